/*
 * Sets up Bugly crash reporting and its Beta upgrade module through a single shared instance. init
 * assigns the Beta options, then calls Bugly.init with the app id and a strategy carrying the
 * channel, so the options are already in place when it runs. doUpdateNow starts the upgrade module
 * directly and asks for an upgrade check at once.
 */
package com.galnero.utils;

import android.content.Context;
import android.os.Environment;

import com.galnero.R;
import com.galnero.ui.activity.MainActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;

public class BugLyHelper {
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String APP_CHANNEL = "DEBUG";

    private BugLyHelper() {

    }

    /**
     * The holder class creates the instance on the first call, and class initialization runs only
     * once.
     */
    public static BugLyHelper getInstance() {
        return BugLyHelperHolder.Instance;
    }

    private static class BugLyHelperHolder {
        private static final BugLyHelper Instance = new BugLyHelper();
    }

   /**
    * With these values, automatic checks repeat every 60,000 ms, the first upgrade request waits
    * 3,000 ms, downloads go to the public Downloads folder, and the custom dialog is shown only on
    * MainActivity.
    */
   public void init(Context context) {
        /**
         * true表示app启动自动初始化升级模块；
         * false不会自动初始化；开发者如果想在某一时刻初始化并使用升级模块，则需要手动初始化。
         */
        Beta.autoInit = true;
        /**
         * true表示自动检查更新；
         * false不会自动检查更新，需要手动调用checkUpgrade方法检查更新。
         */
        Beta.autoCheckUpgrade = true;
        /**
         * 设置是否显示通知
         */
        Beta.enableNotification = true;
        /**
         * 初始化后，自动检查更新的周期，单位：毫秒
         */
        Beta.upgradeCheckPeriod = 60 * 1000;
        /**
         * 设置升级信息的请求延时时间，单位：毫秒
         */
        Beta.initDelay = 3 * 1000;
        /**
         * 设置通知栏大图标
         */
        Beta.largeIconId = R.drawable.ic_launcher;
        /**
         * 设置通知栏小图标
         */
        Beta.smallIconId = R.drawable.ic_launcher;
        /**
         * 弹窗的背景图
         */
        Beta.defaultBannerId = R.drawable.ic_launcher;
        /**
         * 设置sd卡的Download为更新资源存储目录
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /**
         * 设置自定义升级对话框
         */
        Beta.upgradeDialogLayoutId = R.layout.dialog_bugly_download;
        /**
         * 有数据匹配时是否仍然提示
         */
        Beta.showInterruptedStrategy = true;
        /**
         * 设置是否开启自动下载
         */
        Beta.autoDownloadOnWifi = true;
        /**
         * 是否显示策略信息
         */
        Beta.canShowApkInfo = true;
        /**
         * 设置显示更新对话框的页面
         */
        Beta.canShowUpgradeActs.add(MainActivity.class);
        BuglyStrategy strategy = new BuglyStrategy();
        // Reports use the channel string from APP_CHANNEL.
        strategy.setAppChannel(APP_CHANNEL);
        // 初始化Bugly
        Bugly.init(context, APP_ID, false, strategy);
    }

    public void doUpdateNow(Context context) {
        // Starts the upgrade module before the check is requested.
        Beta.init(context, true);
        // 检测升级
        Beta.checkUpgrade();
    }
}

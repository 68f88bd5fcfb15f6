/*
 * Sets the Bugly Beta upgrade options when the application starts, then starts the Bugly SDK with
 * them. The Beta fields are static settings that Bugly.init reads, so every assignment here comes
 * before that call. The two anonymous listeners only write debug log lines, under one tag, as
 * downloads and upgrade checks progress, and change no state.
 */
package com.galnero;

import android.os.Environment;
import android.util.Log;

import com.galnero.ui.activity.MainActivity;
import com.bellelia.library.OghApp;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class BuglyApplication extends OghApp {
    /**
     * Passed to Bugly.init below as its app id argument.
     */
    public final static String APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * One log tag for every callback in this class, so all download and upgrade events can be
     * filtered together in logcat.
     */
    private static final String TAG = "OnUILifecycleListener";

    @Override
    public void onCreate() {
        // Lets the parent application finish its own setup before the Bugly settings below are
        // applied.
        super.onCreate();

        /***** Beta高级设置 *****/
        /**
         * true表示app启动自动初始化升级模块；
         * false不会自动初始化
         */
        Beta.autoInit = true;
        /**
         * true表示初始化时自动检查升级
         * false表示不会自动检查升级,需要手动调用Beta.checkUpgrade()方法
         */
        Beta.autoCheckUpgrade = true;
        /**
         * 设置启动延时为1分钟，APP启动1分钟后初始化SDK，避免影响APP启动速度；
         */
        Beta.initDelay = 1 * 60 * 1000;
        /**
         * 设置通知栏大图标，largeIconId为项目中的图片资源；
         */
        Beta.largeIconId = R.drawable.ic_launcher;
        /**
         * 设置状态栏小图标，smallIconId为项目中的图片资源id;
         */
        Beta.smallIconId = R.drawable.ic_launcher;
        /**
         * 设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源Id;
         * 当后台配置的banner拉取失败时显示此banner，默认不设置则展示“loading“;
         */
        Beta.defaultBannerId = R.drawable.ic_launcher;
        /**
         * 安装包下载到公共下载目录
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /**
         * 下载被中断时不再弹出下载弹窗
         */
        Beta.showInterruptedStrategy = false;
        /**
         * 设置自定义升级对话框UI布局，upgradeDialogLayoutId为自定义布局ID
         * 注意：因为要按照固定模式适配，因此指定的layout必须符合以下规范：
         * 1、指定的layoutId任然使用你原来的id即可；
         * 2、在你的自定义布局中必须要包含一下id所对应的控件，名字和类型必须一致，否则可能出现异常；
         * beta_title：标题; beta_upgrade_info：升级信息; beta_upgrade_feature：新特性
         * beta_upgrade_cancel：取消按钮; beta_upgrade_ok：确定按钮
         * beta_checking_update_msg：检查新版本提示框信息(如“正在检查新版本”)
         * beta_download_success_msg:下载完成安装包后界面备注信息;
         * beta_download_success_button：下载完成安装包后界面安装按钮
         */
        Beta.upgradeDialogLayoutId = R.layout.dialog_bugly_download;
        // Registers MainActivity as an activity on which the upgrade dialog may appear.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // Download callbacks only log a fixed line each; the DownloadTask they receive is not
        // read, and on failure neither are the code and message arguments.
        Beta.downloadListener = new DownloadListener() {

            @Override
            public void onReceive(DownloadTask downloadTask) {
                Log.d(TAG, "downloadListener receive apk file");
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                Log.d(TAG, "downloadListener download apk file success");
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int code, String message) {
                Log.d(TAG, "downloadListener download apk file fail");
            }
        };

        // Upgrade-state callbacks also only log a fixed line; the boolean each one receives is
        // ignored.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeFailed(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrade fail");
            }

            @Override
            public void onUpgradeSuccess(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrade success");
            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrade has no new version");
            }

            @Override
            public void onUpgrading(boolean b) {
                Log.d(TAG, "upgradeStateListener upgrading");
            }

            @Override
            public void onDownloadCompleted(boolean b) {
                Log.d(TAG, "upgradeStateListener download apk file success");
            }
        };

        // 初始化Bugly SDK，第三个参数为调试模式开关
        Bugly.init(getApplicationContext(), APP_ID, true);
    }
}

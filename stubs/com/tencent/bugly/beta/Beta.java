// Plain stand-in for Bugly upgrades (app-store service): keeps the settings it is given; an upgrade check always finds no new
// version (upgradeStateListener.onUpgradeNoVersion), so there is no upgrade info and no download.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoInit;
    public static boolean autoCheckUpgrade;
    public static boolean autoDownloadOnWifi;
    public static boolean canShowApkInfo;
    public static boolean enableNotification;
    public static boolean showInterruptedStrategy;
    public static long initDelay;
    public static long upgradeCheckPeriod;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static int upgradeDialogLayoutId;
    public static File storageDir;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static DownloadListener downloadListener;
    public static UpgradeStateListener upgradeStateListener;

    public static void init(Context context, boolean debug) {
    }

    public static void checkUpgrade() {
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgradeNoVersion(true);
        }
    }

    /** No new version, so null. */
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }

    /** No upgrade, so no download task: null. */
    public static DownloadTask getStrategyTask() {
        return null;
    }

    public static DownloadTask startDownload() {
        return null;
    }

    public static void cancelDownload() {
    }

    public static void registerDownloadListener(DownloadListener listener) {
    }

    public static void unregisterDownloadListener() {
    }
}

package com.galnero.third.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.utils.FileUtil;
import com.galnero.utils.StringUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares a web link to QQ or Qzone through the Tencent SDK. When no photo path is given, the
 * cached launcher icon is used instead.
 */
public class QQShareUtil {
    /** 实例化这个类的活动 */
    private Activity mActivity;
    /** Logo在缓存目录中的文件名 */
    private final String LOGO_DDB = "dadabus_logo";
    /** QQ分享的方式 */
    private static final int PLATFORM_QQ = 2;
    /** Qzone分享的方式 */
    private static final int PLATFORM_QZONE = 3;
    /** 腾讯开放平台的APP_ID */
    private static final String TX_APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;

    /**
     * @param activity
     *            当前展示的活动
     */
    public QQShareUtil(Activity activity) {
        mActivity = activity;
        // Writes the launcher icon to the cache on every construction, so share() always has a
        // local image to fall back to.
        FileUtil.saveDrawableToCache(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher),GApp.PHOTO_PATH
                + File.separator + LOGO_DDB);
        // mTencent is an instance field, so it is always null here and each QQShareUtil creates
        // its own Tencent instance.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(TX_APP_ID, GApp.instance().getApplicationContext());
        }
    }

    /**
     * 分享到QQ
     *
     * @param type those can see the share record in the list.
     * @param photoPath the path of photo.
     * @param webURL the web url wants to share
     * @param title the title of the share.
     * @param summary the summary of the share.
     */
    public void shareQQ(int type, String photoPath, String webURL, String title,
                        String summary, IUiListener listener) {
        this.share(PLATFORM_QQ, type, photoPath, webURL, title, summary,listener);
    }

    /**
     * 分享到空间
     *
     * @param photoPath the path of photo.
     * @param webURL the web url wants to share
     * @param title the title of the share.
     * @param summary the summary of the share.
     */
    public void shareQZone(String photoPath, String webURL, String title,
                           String summary, IUiListener listener) {
        // Qzone ignores type. -1 only fills the slot, because share() hard-codes req_type 1 for
        // Qzone.
        this.share(PLATFORM_QZONE, -1, photoPath, webURL, title, summary,listener);
    }

    /**
     * @param platform
     *            the platform wants to share on.
     * @param type
     *            those can see the share record in the list.
     * @param photoPath
     *            the path of photo.
     * @param webURL
     *            the web url wants to share
     * @param title
     *            the title of the share.
     * @param summary
     *            the summary of the share.
     */
    private void share(int platform, int type, String photoPath,
                       String webURL, String title, String summary,IUiListener listener) {
        try {
            Bundle bundle = new Bundle();
            bundle.clear();
            // An empty path falls back to the logo file written by the constructor.
            if (StringUtil.isEmptyString(photoPath)) {
                photoPath = GApp.PHOTO_PATH + File.separator + LOGO_DDB;
            }
            switch (platform) {
                case PLATFORM_QQ:
                    // QQ takes req_type from the caller and a single image path string, unlike
                    // Qzone below.
                    bundle.putInt("req_type", type);
                    bundle.putString("title", title); // 标题
                    bundle.putString("summary", summary); // 摘要
                    bundle.putString("targetUrl", webURL);
                    bundle.putString("imageUrl", photoPath);
                    bundle.putString("appName", GApp.instance().getResources().getString(R.string.app_name));
                    mTencent.shareToQQ(mActivity, bundle,listener);
                    break;
                case PLATFORM_QZONE:
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", title);// 标题
                    bundle.putString("summary", summary); // 摘要
                    bundle.putString("targetUrl", webURL);
                    // Qzone expects imageUrl as a list, so the single path is wrapped in one.
                    ArrayList<String> imgUrls = new ArrayList<String>();
                    imgUrls.add(photoPath);
                    bundle.putStringArrayList("imageUrl", imgUrls);
                    mTencent.shareToQzone(mActivity, bundle,listener);
                    break;
                // Any other platform value builds nothing and shares nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions are only printed, so the listener hears nothing about the failure.
            e.printStackTrace();
        }
    }
}

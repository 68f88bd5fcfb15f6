package com.galnero;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.galnero.common.data.CacheFromSDUtil;
import com.galnero.common.data.PrefManager;
import com.galnero.entity.EventBusNotifyReLogin;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpContext;
import com.galnero.utils.DialogXHelper;
import com.galnero.utils.SpUtil;
import com.lzy.okgo.OkGo;
import com.ph.http.PConfig;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.http.server.ReleaseServer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application: sets up the HTTP clients, dialogs, toasts and the face liveness settings, and
 * keeps the activities that are alive.
 */
public class GApp extends Application {
    private static GApp instance;
    private final List<Activity> activities = new ArrayList<>();

    /** Face liveness actions, whether they come in random order, whether prompts are spoken. */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static boolean isLivenessRandom = true;
    public static boolean isOpenSound = true;

    /** Folder of saved pictures (no trailing separator) and of cached ad images (with one). */
    public static String PHOTO_PATH;
    public static String AD_IMAGE_PATH;

    public static GApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        PHOTO_PATH = new File(getCacheDir(), "photo").getPath();
        AD_IMAGE_PATH = new File(getCacheDir(), "ad").getPath() + File.separator;
        new File(PHOTO_PATH).mkdirs();
        new File(AD_IMAGE_PATH).mkdirs();
        CacheFromSDUtil.initFileDir(new File(getCacheDir(), "data").getPath(), versionCode(), 20 * 1024 * 1024);

        // The splash stores a value here once the user has accepted the terms.
        initHttp(!TextUtils.isEmpty(PrefManager.getPrefString(Global.IS_FIRST_SPLASH, "")));
        DialogXHelper.getInstance().init(this);
        livenessList = new ArrayList<>(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth));
        ToastUtils.init(this);
    }

    private int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Sets up OkGo's client; once the user has accepted the terms (agreed), PHttp too.
     */
    public static void initHttp(boolean agreed) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        OkGo.getInstance().init(instance).setOkHttpClient(client);
        if (agreed) {
            PHttpInit();
        }
    }

    /**
     * Sets up PHttp on OkGo's client, with the app's server and the request headers of now.
     */
    public static void PHttpInit() {
        PConfig config = PConfig.with(OkGo.getInstance().getOkHttpClient()).setServer(new ReleaseServer());
        for (int i = 0; i < 3; i++) {
            config.addHeader(HttpContext.getHeader(true, i), HttpContext.getHeader(false, i));
        }
        config.into();
    }

    /**
     * Whether a new-API answer says that the login is no longer valid (code "403"). If the user was
     * logged in, the saved login is cleared, the message shown, and the screens told
     * (EventBusNotifyReLogin) to show the logged-out state.
     */
    public static boolean newApiJudgeNoLogin(String code, String message) {
        if (!"403".equals(code)) {
            return false;
        }
        if (UserInfo.hasLogin()) {
            UserInfo.clearUserInfo();
            ToastUtils.show(TextUtils.isEmpty(message) ? "登录已失效，请重新登录" : message);
            EventBus.getDefault().post(new EventBusNotifyReLogin(1));
        }
        return true;
    }

    /**
     * Finishes the live activities whose class has this simple name.
     */
    public static void destroyActivity(String simpleName) {
        for (Activity activity : new ArrayList<>(instance.activities)) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public UserInfo getUserInfo() {
        if (!UserInfo.hasLogin()) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.userId = UserInfo.getUserId();
        userInfo.name = UserInfo.getName();
        userInfo.mobile = SpUtil.getInstance().getString(UserInfo.MOBILE_TAG);
        return userInfo;
    }
}

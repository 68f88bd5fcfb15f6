/*
 * Launch screen that waits 800 ms, then either shows a first-run consent dialog or goes straight
 * on to the lead or main screen. onCreate starts analytics with the install channel, records the
 * display size, queues the delayed message and starts WebViewService. When the message arrives,
 * mHandler reads the IS_FIRST_SPLASH preference. An empty value means the dialog has not been
 * accepted yet, so initDialog shows a WebView page. Accepting stores the flag and calls
 * jumpNextActivity; closing opens HomeXyExitPop, which either reshows the dialog or ends the app.
 */
package com.galnero.ui.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.galnero.GApp;
import com.galnero.Global;
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.ChannelUtil;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.network.HttpAddress;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.services.WebViewService;
import com.galnero.ui.view.HomeXyExitPop;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页
 */
public class SplashActivity extends FragmentActivity implements UrlHttpListener<String> {

    /**
     * The what-code of the only message mHandler acts on; onDestroy also removes pending messages
     * by this code.
     */
    private final static int HANDLER_WHAT_MAIN = 2;//跳转至主页面
    private PopupWindow popHomeXyExit;
    private WebView webView; // webView控件
    private TextView tvOk;
    private TextView tvClose;
    private TextView tv_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        // The channel name goes into the analytics configuration so sessions are grouped by
        // install channel.
        String mChannelName = ChannelUtil.getChannel(this, "errorChannel");//获取渠道
        //初始化友盟
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this), mChannelName));
        initScreenInfo();//获取屏幕宽和高
        initData();// 延时跳转
        startService(new Intent(this, WebViewService.class));
    }


    /****
     * 弹窗
     */
    private void initDialog() {
        // The layout is bound each time the dialog is shown, so webView and the text-view fields
        // are reassigned on every call, including a reshow after the exit popup.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_splash_dialog) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                webView = (WebView) v.findViewById(R.id.webView);
                tvOk = (TextView) v.findViewById(R.id.tv_ok);
                tvClose = (TextView) v.findViewById(R.id.tv_close);
                tv_no = (TextView) v.findViewById(R.id.tv_no);
                // The accepted flag is stored before navigating, so later launches find
                // IS_FIRST_SPLASH non-empty and skip this dialog.
                tvOk.setOnClickListener(v12 -> {
                    GApp.PHttpInit();
                    dialog.dismiss();
                    PrefManager.setPrefString(Global.IS_FIRST_SPLASH, "IsFirstSplash");
                    jumpNextActivity(true);
                });
                // Closing does not move on; the exit popup decides whether the dialog comes back
                // or the app ends.
                tvClose.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    showExitXy();
                });
                //WebView设置
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);  //支持js
                settings.setLoadWithOverviewMode(true);     // 缩放至屏幕的大小
                settings.setUseWideViewPort(false);          //不使用宽视口
                settings.setSupportZoom(false);            //不支持缩放
                settings.setAllowFileAccess(true);  //允许访问文件
                settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
                settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
                settings.setDefaultTextEncodingName("utf-8");//设置编码格式
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            String title = "服务协议";
                            if (url.contains("agreement")) {
                                title = "隐私政策";
                            }
                            WebViewActivity.startThisActivity(SplashActivity.this, title, url);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
                webView.loadUrl(HttpAddress.FIRST);
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black40));
    }

    /**
     * 弹窗
     */
    private void showExitXy() {
        // The popup instance is kept in a field and its PopupWindow in popHomeXyExit.
        homeXyExitPop = new HomeXyExitPop(this);
        popHomeXyExit = homeXyExitPop.showPop(new HomeXyExitPop.ClickCallback() {
            @Override
            public void clickTrue() {
                // The dialog is rebuilt after a 300 ms delay through a new Handler on the calling
                // thread's looper, so initDialog binds fresh views.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //重新弹出弹窗
                        initDialog();
                    }
                }, 300);

            }

            @Override
            public void clickFalse() {
                try {
                    // The activity is finished first, then background processes of this package
                    // are killed; any exception here is ignored so ending the app cannot crash it.
                    finish();
                    ActivityManager am = (ActivityManager) SplashActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(SplashActivity.this.getPackageName());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Every key-down event is consumed, including back, so the user cannot leave this screen with
     * keys while it waits or while the dialog is up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


    // 免责声明
    private HomeXyExitPop homeXyExitPop;

    /**
     * 初始化屏幕相关信息
     */
    private void initScreenInfo() {
        // The shorter side is always stored as width and the longer as height, whatever the
        // orientation: a 2400x1080 landscape reading gives screenWidth 1080 and screenHeight 2400.
        // Equal sides take the else branch and give the same value to both.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        if (dm.widthPixels < dm.heightPixels) {
            Global.screenWidth = dm.widthPixels;
            Global.screenHeight = dm.heightPixels;
        } else {
            Global.screenWidth = dm.heightPixels;
            Global.screenHeight = dm.widthPixels;
        }
    }

    //初始化数据 方法
    private void initData() {

        // The delay gives the splash time on screen before mHandler decides where to go.
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_MAIN, 800);
    }


    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so handleMessage can show dialogs and start activities.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // An empty preference means the consent dialog was never accepted; any stored value
            // skips it.
            if (msg.what == HANDLER_WHAT_MAIN) {
                // 跳转
                if (PrefManager.getPrefString(Global.IS_FIRST_SPLASH, "").equals(""))
                    initDialog();
                else
                    jumpNextActivity(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops handleMessage from showing the dialog or starting an
        // activity after this activity is gone; the field is then nulled.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_WHAT_MAIN);
            mHandler = null;
        }
        // webView is set only after the dialog has been bound, so it may still be null here.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 跳转
     */
    private void jumpNextActivity(boolean init) {
        // The lead screen is shown while HAS_SHOW_LEAD is empty. init is passed through unchanged.
        // 推送打开: 通知内容经引导页交给主页 (MainActivity.handlerNormalNotice)
        if (getIntent().hasExtra("cn.jpush.android.EXTRA"))
            getIntent().putExtra(MainActivity.INTENT_KEY_TYPE, MainActivity.INTENT_KEY_TYPE_NORMAL_NOTICE)
                    .putExtra(MainActivity.INTENT_KEY_DATA, getIntent().getStringExtra("cn.jpush.android.EXTRA"));
        if (PrefManager.getPrefString(Global.HAS_SHOW_LEAD, "").equals(""))
            LeadActivity.start(this, init);
        else
            MainActivity.start(this, init);
    }

    @Override
    public void onSuccess(ResultData response, int method, int resultTag) {
    }

    @Override
    public void onFailure(int method, String msg, int resultTag, int errorCode, BaseError error) {
    }
}

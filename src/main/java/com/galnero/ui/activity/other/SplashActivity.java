/*
 * Shows the launch screen and decides where the app goes next. After an 800 ms delay the handler
 * reads IS_FIRST_SPLASH: if nothing is stored, a non-cancelable dialog shows the agreement page in
 * a WebView; otherwise it moves straight on. Agreeing stores consent, starts HTTP setup and
 * continues, while closing first shows an exit popup and a second close ends the activity. The
 * next screen is LeadActivity until the guide has been marked seen, then MainActivity.
 */
package com.galnero.ui.activity.other;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.network.HttpAddress;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.view.HomeXyExitPop;
import com.galnero.utils.Apputils;
import com.galnero.utils.Global;

/**
 * The type Splash activity.
 * 启动页
 */
public class SplashActivity extends FragmentActivity implements UrlHttpListener<String> {

    /**
     * The only message the handler reacts to; onDestroy removes it so a pending delayed message
     * cannot fire after the activity is gone.
     */
    private static final int HANDLER_WHAT_MAIN = 0x02;
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_MAIN:
                    String str = PrefManager.getPrefString(Global.IS_FIRST_SPLASH, "");
                    // An empty value means no agreement was stored on an earlier launch, so the
                    // consent dialog is shown instead of continuing.
                    if (str.equals("")) {
                        initDialog();
                    } else {
                        // Later launches continue with isTourist set to true, the same value
                        // passed after agreeing.
                        jumpNextActivity(true);
                    }

                    break;
            }
        }
    };

    private TextView tvOk, tvClose;
    /**
     * Records whether close was pressed once: the first press opens the exit popup, the second
     * finishes the activity.
     */
    private boolean hasCalcel = false;
    private WebView webView;

    private HomeXyExitPop homeXyExitPop;
    private PopupWindow popHomeXyExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        initScreenInfo();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_WHAT_MAIN);
            mHandler = null;
        }

        if (webView != null) {
            // Stops loading and detaches the client so no further link taps reach
            // shouldOverrideUrlLoading before the reference is dropped.
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView = null;
        }
    }

    /**
     * 延时后进入下一步.
     */
    private void initData() {
        // The splash stays 800 ms before the consent check or the jump to the next screen.
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_MAIN, 800);
    }

    /**
     * 初始化获取屏幕的宽高.
     */
    private void initScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Same portrait normalisation as LeadActivity: shorter side as width, longer side as
        // height, whatever the rotation.
        if (dm.widthPixels < dm.heightPixels) {
            /*竖屏宽*/
            Global.screenWidth = dm.widthPixels;
            /*竖屏高*/
            Global.screenHeight = dm.heightPixels;
        } else {
            /*竖屏宽*/
            Global.screenWidth = dm.heightPixels;
            /*竖屏高*/
            Global.screenHeight = dm.widthPixels;
        }
    }

    // 启动页屏蔽所有按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, back included, so the splash and its dialog cannot be left by key
        // presses.
        return true;
    }

    private void initDialog() {
        // setCancelable(false) below keeps outside touches from closing the dialog, so only its
        // two buttons end it.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_splash_dialog) {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onBind(CustomDialog dialog, View v) {
                webView = v.findViewById(R.id.webView);
                tvOk = v.findViewById(R.id.tv_ok);
                tvClose = v.findViewById(R.id.tv_close);
                tvOk.setOnClickListener(view -> {
                    // 记录地图服务授权
                    Apputils.mapPermissAggree(SplashActivity.this, true);
                    Apputils.mapPermissAggreePop(SplashActivity.this, true, true);
                    // 标记已同意，下次启动不再弹窗
                    PrefManager.setPrefString(Global.IS_FIRST_SPLASH, "ok");
                    // HTTP setup runs only after consent; the dialog is dismissed before moving
                    // on.
                    GApp.initHttp(true);
                    dialog.dismiss();
                    jumpNextActivity(true);
                });

                tvClose.setOnClickListener(view -> {
                    if (hasCalcel) {
                        finish();
                    } else {
                        hasCalcel = true;
                        showExitXy();
                    }
                });

                WebSettings webSettings = webView.getSettings();
                // 支持Javascript
                webSettings.setJavaScriptEnabled(true);
                // 页面缩放至适应屏幕
                webSettings.setLoadWithOverviewMode(true);
                //不使用wideViewPort
                webSettings.setUseWideViewPort(false);
                //缩放比例
                webSettings.setSupportZoom(false);
                //允许文件访问
                webSettings.setAllowFileAccess(true);
                // 允许JS自动打开窗口
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // 自动加载图片
                webSettings.setLoadsImagesAutomatically(true);
                // 设置默认编码
                webSettings.setDefaultTextEncodingName("utf-8");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            // Links containing "agreement" open under the privacy-policy title,
                            // every other link under the service-agreement title.
                            if (url.contains("agreement")) {//根据链接关键字选择标题
                                WebViewActivity.startXyWebActivity(SplashActivity.this, "隐私政策", url);
                            } else {
                                WebViewActivity.startXyWebActivity(SplashActivity.this, "服务协议", url);
                            }
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                        return true;//链接由新页面打开
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });

                // Loaded after the client is attached, so link taps in the page are intercepted
                // from the first load.
                webView.loadUrl(HttpAddress.FIRST);
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black40));
    }

    private void showExitXy() {
        homeXyExitPop = new HomeXyExitPop(SplashActivity.this);
        popHomeXyExit = homeXyExitPop.showPop(new HomeXyExitPop.ClickCallback() {
            @Override
            public void clickFalse() {
                try {
                    // Declining in the exit popup finishes the splash and asks the system to kill
                    // this package's background processes; any exception from this is swallowed.
                    SplashActivity.this.finish();
                    ActivityManager aManager = (ActivityManager) SplashActivity.this
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    aManager.killBackgroundProcesses(getPackageName());
                } catch (Exception mE) {
                }
            }

            @Override
            public void clickTrue() {

            }
        });
    }

    @Override
    public void onSuccess(ResultData result, int what, int request) {
    }

    @Override
    public void onFailure(int failType, String message, int what, int openWhat, BaseError error) {
    }

    /**
     * 启动下一个页面.
     */
    private void jumpNextActivity(boolean isTourist) {
        // LeadActivity writes HAS_SHOW_LEAD when its skip button is tapped, so until then every
        // launch goes through the guide.
        if (PrefManager.getPrefString(Global.HAS_SHOW_LEAD, "").equals("")) {
            LeadActivity.start(this, isTourist);
        } else {
            MainActivity.start(this, isTourist);
        }
    }
}

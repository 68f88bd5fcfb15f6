/*
 * Shows web content through a WebViewFragment found by tag in the layout, under a native title bar
 * whose back and right buttons the page can take over. Static starters build the intent: each
 * passes the URL through checkUrl and sets extras that onCreate reads to choose the status bar
 * color, the title text, whether the title bar is hidden and whether share buttons appear. Pages
 * then drive the bar through EventBus events: title bar visibility per URL path, a share payload,
 * and left and right buttons bound to JsCallback objects. initStart clears those bindings whenever
 * the fragment reports a new page load. A back press goes to the left callback when one is set,
 * otherwise to the fragment, and finishes the activity only when neither consumes it.
 */
package com.galnero.ui.activity.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.utils.UmengEventUp;
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.event.SetNaLeftButtonEvent;
import com.galnero.event.SetNavRightButton;
import com.galnero.event.SetTitleLayoutEvent;
import com.galnero.event.ShowShareMenuEvent;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.fragment.WebViewFragment;
import com.galnero.ui.view.safewebview.JsCallback;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.Global;
import com.ph.toast.ToastUtils;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_URL = "url";
    protected static final String NEED_DEAL_H5_ZXING = "need_deal_h5_zxing";
    protected static final String NEED_SHARE_NET_H5 = "need_share_net_h5";

    protected static final String TICKET_BARCOLOR = "ticket_barcolor";
    protected String title = "";
    protected String url = null;

    protected static final String KEY_GONE = "gone";
    protected static final String KEFU_VISIBLE = "kefu_title";
    protected static final String NEED_HIDE_SHARE="needHideShare";
    /**
     * From KEY_GONE; when true, setTitleLayoutVisible hides the title bar on every page start
     * unless customer service mode shows it again.
     */
    protected boolean gone = false;
    protected boolean kefu_title = false;
    protected boolean ticket_barcolor = false;
    private boolean needHideShare;
    private View titleLayout;
    public TextView tvTitle;
    public TextView tvBack;
    public TextView tvShare;
    public ImageView ivShare;
    public ImageView ing_share;
    public ImageView browser_back;
    private LinearLayout webRoot;
    public LinearLayout ll_kefu_title;
    public JsCallback mLeftJsCallback;
    public JsCallback mRightJsCallback;
    public WebViewFragment webviewFragment;

    /**
     * True between onPause and onResume; while true, SetTitleLayoutEvent is ignored.
     */
    private boolean isVisible ;

    /**
     * Share payload from ShowShareMenuEvent; the right button uses it only when mRightJsCallback
     * is null, and initStart clears it on each page load.
     */
    public String mShareJson;
    /**
     * URL parts before '?' whose pages asked to hide the title bar; checked on each page start.
     */
    private HashSet<String> titleHideSet = new HashSet<>();
    /**
     * Set by RefreshPayStateChangeEvent; when true, leaving through onBackPressed sets RESULT_OK
     * for the caller.
     */
    private boolean isRefreshLastPage=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);
        title = intent.getStringExtra(KEY_TITLE);
        gone = intent.getBooleanExtra(KEY_GONE, false);
        kefu_title = intent.getBooleanExtra(KEFU_VISIBLE, false);
        ticket_barcolor = intent.getBooleanExtra(TICKET_BARCOLOR, false);
        // The light status bar flag needs API 23, so below that the status bar is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0 才能修改
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // kefu_title takes priority over ticket_barcolor; with both false the bar is white as
            // well.
            if(kefu_title){
                getWindow().setStatusBarColor(Color.WHITE);
            }else if(ticket_barcolor){     //  绿色 #25B94A
                getWindow().setStatusBarColor(Color.parseColor("#25B94A"));
            }else{
                getWindow().setStatusBarColor(Color.WHITE);
            }
        }
        // initView has to run first because initData uses webviewFragment and the views it finds.
        initView();
        initData();

        // Registered after the views exist, since every handler touches titleLayout, ivShare or
        // tvBack; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Only startNetH5Activity sets this extra, and only its presence is checked, not its
        // value.
        if (getIntent().hasExtra(NEED_SHARE_NET_H5)){
            ing_share.setVisibility(View.VISIBLE);
            ing_share.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {


                    if (!Util.isWXAppInstalledAndSupported(WebViewActivity.this)) {
                        ToastUtils.show("您的设备当前未安装微信");
                    }
                }
            });

        }

    }

    private void initView() {
        setContentView(R.layout.activity_webview);
        // The fragment comes from activity_webview under the tag webviewFragment, so it is
        // available right after setContentView; setIsXy gets true only when the URL equals
        // HttpAddress.MENU exactly.
        webviewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("webviewFragment");
        webviewFragment.setIsXy(url.equals(HttpAddress.MENU));


        tvTitle = (TextView) findViewById(R.id.webviewTitleTextView);
        ll_kefu_title = (LinearLayout) findViewById(R.id.ll_kefu_title);


        ing_share = findViewById(R.id.ing_share);
        ivShare = (ImageView) findViewById(R.id.ivShare);

        // Both presence and value matter: the icon is hidden only when the extra is true.
        if(getIntent().hasExtra(NEED_HIDE_SHARE)){
            needHideShare = getIntent().getBooleanExtra(NEED_HIDE_SHARE,false);
            if(needHideShare){
                ivShare.setVisibility(View.GONE);
            }
        }

        titleLayout = findViewById(R.id.titleLayout);
        tvBack = (TextView) findViewById(R.id.webviewBackBtn);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvBack.setOnClickListener(this);
        browser_back = findViewById(R.id.browser_back);
        browser_back.setOnClickListener(this);
        webRoot = (LinearLayout) findViewById(R.id.webRoot);

        // One listener serves the icon and the text button: a page-set right callback wins,
        // otherwise a stored share payload opens the fragment's share dialog, and with neither the
        // click does nothing.
        final View.OnClickListener onClickListener = view -> {
            if (mRightJsCallback != null) {
                mRightJsCallback.setPermanent(true);
                try {
                    mRightJsCallback.apply("");
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            } else if (mShareJson != null) {
                webviewFragment.shareDialog(mShareJson);
            }
        };
        ivShare.setOnClickListener(onClickListener);
        tvShare.setOnClickListener(onClickListener);


    }

    public void initData() {
        setTitle(title);

        // When the fragment handles the URL itself and returns true, the activity closes without
        // loading anything or attaching the listener.
        if (webviewFragment.performUrlEvent(url)) {
            finishSelf();
            return;
        }

        // Launches from startXyWebActivity add the fragment's extra JavaScript bridge and force
        // setIsXy(true), overriding the MENU comparison from initView.
        if (getIntent().hasExtra(NEED_DEAL_H5_ZXING)){
            webviewFragment.addNetH5Jks();
            webviewFragment.setIsXy(true);
        }

        webviewFragment.loadUrl(url);
        webviewFragment.showLoadingLayout();
        // Every load start resets page-driven bar state through initStart, and page titles replace
        // the intent title through setTitle.
        webviewFragment.setOnWebViewEventListener(new WebViewFragment.OnWebViewEvent() {
            @Override
            public void onWebLoadingStart(String url) {
                initStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Uses the WebView's current getTitle rather than the title parameter.
                setTitle(view.getTitle());
            }
        });

    }

    /**
     * Drops everything a previous page set: the left label goes back to the default, both
     * callbacks and the share payload are cleared, and the share icon stays hidden until a new
     * event shows it. Bar visibility is then recomputed for the field url, the URL the activity
     * was started with, not the one now loading.
     */
    public void initStart() {
        tvBack.setText("返回");
        mLeftJsCallback = null;
        tvShare.setText("");
        mRightJsCallback = null;
        mShareJson = null;
        ivShare.setVisibility(View.GONE);
        setTitleLayoutVisible(url);
        setKeFTitleVisible();
    }

    /**
     * In customer service mode the fixed label replaces any page or intent title.
     */
    public void setTitle(String title) {
        if(kefu_title){
            tvTitle.setText("客服");
        }else{
            tvTitle.setText(title);
        }

    }

    public void setTitleTextView(TextView titleTextView) {
        this.tvTitle = titleTextView;
    }

    /**
     * A visible bar is hidden when this URL's main part is in titleHideSet; otherwise the bar is
     * shown, then hidden again if gone is set. Example: gone false, bar GONE and the part in the
     * set, the first test fails on visibility, so the else branch shows the bar.
     */
    private void setTitleLayoutVisible(String currentUrl) {
        if (titleLayout == null) return;
        String urlMainPart = getUrlMainPart(currentUrl);
        if ((titleLayout.getVisibility() == View.VISIBLE) && titleHideSet.contains(urlMainPart)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            if (titleLayout.getVisibility() != View.VISIBLE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (gone) {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    //设置客服title的显示
    private void setKeFTitleVisible() {
        // Runs after setTitleLayoutVisible, so customer service mode shows the bar even though
        // start() always passes gone as true.
        if (!kefu_title) return;
        titleLayout.setVisibility(View.VISIBLE);
        ivShare.setVisibility(View.GONE);
    }

    private static String getUrlMainPart(String url) {
        if (TextUtils.isEmpty(url)) return null;
        url = url.trim().toLowerCase();
        String slice_url[] = url.split("[?]");
        if ((url.length() > 0) && (slice_url.length > 1) && (slice_url[0] != null)) {
            return slice_url[0];
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The text back button goes through onBackPressed so page callbacks and fragment handling
        // apply; browser_back closes the activity directly.
        if (v.getId() == R.id.webviewBackBtn) {
            hideKeyboard();
            onBackPressed();
        }
        if (v.getId() == R.id.browser_back) {
            hideKeyboard();
            finishSelf();
        }
        if (v.getId() == R.id.tvShare || v.getId() == R.id.ivShare) {
            if (mRightJsCallback != null) {
                mRightJsCallback.setPermanent(true);
                try {
                    mRightJsCallback.apply();
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            } else if (mShareJson != null) {
                webviewFragment.shareDialog(mShareJson);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A page-set left callback takes priority and never finishes the activity itself.
        // Otherwise the fragment may consume the press, and only when it returns false does the
        // activity finish, with RESULT_OK set first when isRefreshLastPage is true.
        if (mLeftJsCallback == null) {
            if (!webviewFragment.onBackPressed()) {
                if (isRefreshLastPage) {
                    setResult(Activity.RESULT_OK);
                }
                finishSelf();
            }
        } else {
            if (isRefreshLastPage) {
                setResult(Activity.RESULT_OK);
            }
            mLeftJsCallback.setPermanent(true);
            try {
                mLeftJsCallback.apply();
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    public void finishSelf() {
        // Repeated calls that FastClickUtils counts as fast are dropped, so a second finish right
        // after the first does nothing; the fragment's web content is destroyed before finish.
        if (FastClickUtils.isFastClick()) return;
        if (webviewFragment != null) {
            webviewFragment.destoryWeb();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = false;
        // Analytics are skipped while the IS_FIRST_SPLASH preference is empty; onPause uses the
        // same check, so start and end events stay paired.
        if (Apputils.isEmpty(PrefManager.getPrefString(Global.IS_FIRST_SPLASH, ""))) return;
        UmengEventUp.pageAnalyse("联系客服", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = true;
        if (Apputils.isEmpty(PrefManager.getPrefString(Global.IS_FIRST_SPLASH, ""))) return;
        UmengEventUp.pageAnalyse("联系客服", false);
    }

    @Override
    public void onDestroy() {
        // The hidden-path set is cleared and EventBus unregistered before the base class tears
        // down.
        titleHideSet.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*** 控制头部标题栏显示与否 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetTitleLayoutEvent eventData) {
        // While paused the event is dropped, so a background page cannot change the bar.
        if (isVisible) {
            return;
        }
        // The choice is stored per main part of the fragment's current URL, so
        // setTitleLayoutVisible applies it again on later page starts under that path.
        if (eventData.visible) {
            String urlMainPart = getUrlMainPart(webviewFragment.getUrl());
            titleHideSet.remove(urlMainPart);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleHideSet.add(getUrlMainPart(webviewFragment.getUrl()));
            titleLayout.setVisibility(View.GONE);
        }
    }

    /*** 显示分享按钮 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowShareMenuEvent eventData) {
        // An empty payload hides the icon and shows a toast but leaves any earlier mShareJson in
        // place.
        if (!TextUtils.isEmpty(eventData.json)) {
            mShareJson = eventData.json;
            ivShare.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show("json数据为空");
            ivShare.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetNaLeftButtonEvent eventData) {
        // An empty title restores the default label; the callback is stored even when null, which
        // hands back presses to the fragment again.
        if (!TextUtils.isEmpty(eventData.title)) {
            tvBack.setText(eventData.title);
        } else {
            tvBack.setText("返回");
        }
        mLeftJsCallback = eventData.jsCallback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SetNavRightButton eventData) {
        // Three cases: an icon URL, a text title, or neither. With an icon, the callback is bound
        // only inside onResourceReady, once Glide delivers the image. With a title, only the text
        // and callback change, not the icon's visibility. With neither, the icon is hidden and the
        // callback cleared, but tvShare keeps its text.
        if (!TextUtils.isEmpty(eventData.iconURL)) {
            Glide.with(this)
                    .load(eventData.iconURL)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @NonNull Transition<? super Drawable> transition) {
                    ivShare.setVisibility(View.VISIBLE);
                    ivShare.setImageDrawable(resource);
                    mRightJsCallback = eventData.callback;
                }
            });
        } else if (!TextUtils.isEmpty(eventData.title)) {
            tvShare.setText(eventData.title);
            mRightJsCallback = eventData.callback;
        } else {
            ivShare.setVisibility(View.GONE);
            mRightJsCallback = null;
        }
    }

    /**
     * 跳转Web页,处理H5二维码
     */
    public static void startXyWebActivity(Activity context, String title, String url) {
        // Like startThisActivity, but NEED_DEAL_H5_ZXING makes initData add the extra bridge and
        // force setIsXy(true).
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(NEED_DEAL_H5_ZXING, true);
        // CLEAR_TOP closes any activities above an existing instance of this activity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转Web页
     */
    public static void startThisActivity(Activity context, String title, String url) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转NetH5页面
     */
    public static void startNetH5Activity(Activity context, String title, String url) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(NEED_SHARE_NET_H5, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转Web页
     */
    public static void startThisActivityForResult(BaseFragment fragment, String title, String url, int requestCode) {
        // Started from a fragment for a result; RESULT_OK comes back when isRefreshLastPage was
        // set before leaving.
        url = checkUrl(url);
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * 跳转Web页
     */
    public static void startThisActivity(Context context, String title, String url) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        // NEW_TASK is added because the caller may pass a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 跳转Web页 隐藏分享按钮
     */
    public static void startThisActivityGoneShare(Context context, String title, String url) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(NEED_HIDE_SHARE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转Web页
     */
    public static void startThisActivity(Context context, String title, String url, boolean gone) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_GONE, gone);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    /**
     * 打开webview ticket
     * ticket_barcolor
     */
    public static void startTicket(Context context, String url, boolean barcolor) {
        // Ticket pages always hide the title bar through KEY_GONE and pass no title, so setTitle
        // starts from null; barcolor picks the green status bar.
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_GONE, true);
        intent.putExtra(TICKET_BARCOLOR, barcolor);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 打开webview 联系客服
     * kefu_title
     */
    public static void start(Context context, String url, boolean kefu_title) {
        // Also sets gone, but with kefu_title true setKeFTitleVisible shows the bar again on every
        // page start.
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_GONE, true);
        intent.putExtra(KEFU_VISIBLE, kefu_title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only URLs whose host contains HttpAddress.HOST_BASE go through HttpContext.addCommond; an
     * unparsable URL is logged and returned unchanged.
     */
    private static String checkUrl(String url) {
        try {
            URL parsedUrl = new URL(url);
            if (parsedUrl.getHost().contains(HttpAddress.HOST_BASE)) {
                url = HttpContext.addCommond(url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Walks private fields by reflection, from WebView.mWebViewCore to mBrowserFrame to the static
     * sConfigCallback, and writes the given WindowManager into its mWindowManager. Returns early
     * when the static value is null; when any field is missing the exception is caught and
     * printed, and nothing changes.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 隐藏键盘 */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active, using webRoot's window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(webRoot.getWindowToken(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent payStateChangeEvent){
        // A null event or one without isRefundTicket clears the flag, so the latest event decides.
        if (payStateChangeEvent != null && payStateChangeEvent.isRefundTicket){
            isRefreshLastPage = true;
        } else {
            isRefreshLastPage = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 returning RESULT_OK triggers the fragment's retry; other codes and
        // results are ignored.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==100){
                webviewFragment.onRetryClick();
            }
        }
    }
}

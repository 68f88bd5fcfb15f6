/*
 * Hosts a WebViewFragment under a title bar. Launch extras set up that bar, and EventBus events
 * posted while a page runs change it. onCreate reads the extras and colours the status bar.
 * initView then binds the views, and initData either lets the fragment handle the URL and
 * finishes, or loads it and resets the bar through initStart each time a page starts loading. Taps
 * on the back and right-hand buttons first run a JS callback that an event registered, and
 * otherwise fall back to the fragment's own back or share handling. The static start methods build
 * the launching Intent after passing the URL through checkUrl.
 */
package com.galnero.ui.activity;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnero.R;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.event.SetNaLeftButtonEvent;
import com.galnero.event.SetNavRightButton;
import com.galnero.event.SetTitleLayoutEvent;
import com.galnero.event.ShowShareMenuEvent;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.fragment.WebViewFragment;
import com.galnero.ui.view.safewebview.JsCallback;
import com.ph.toast.ToastUtils;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends FragmentActivity implements View.OnClickListener {
    public TextView tvBack;
    public TextView tvShare;
    public TextView tvTitle;

    public ImageView browser_back;
    public WebViewFragment webviewFragment;
    /**
     * Extra keys read in onCreate; WelcomeActivity writes the literal strings "title" and "url",
     * so these two values must stay in step with it.
     */
    protected static final String KEY_URL = "url";
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_GONE = "gone";
    protected static final String KEFU_VISIBLE="kefu_title";
    protected static final String TICKET_BARCOLOR="ticket_barcolor";

    protected String title = "";
    protected String url = null;
    /**
     * When true, setTitleLayoutVisible ends with the title bar hidden on every load start;
     * startTicket and start always put true here.
     */
    protected boolean gone = false;
    /**
     * Drives both the status bar colour and the visibility of ll_kefu_title, while ticket_barcolor
     * below only changes the status bar colour.
     */
    protected boolean kefu_title = false;
    protected boolean ticket_barcolor = false;
    private View titleLayout;  //标题栏
    /**
     * Lowercased URL parts before '?' for pages that asked to hide the title bar. A URL without
     * '?' maps to null, which the set also stores, so all such pages share one entry.
     */
    private HashSet<String> titleHideSet = new HashSet<>();
    /**
     * Set by SetNaLeftButtonEvent and SetNavRightButton and cleared on each load start; while
     * non-null they replace the default back and share behaviour.
     */
    public JsCallback mLeftJsCallback, mRightJsCallback;
    /**
     * JSON from the last non-empty ShowShareMenuEvent, used for the share dialog only when no
     * right-hand JS callback is set.
     */
    public String mShareJson;
    public ImageView ivShare;
    private View addTitle;
    public LinearLayout ll_kefu_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the application's WindowManager to the reflected WebView config callback;
        // onDestroy passes null to release it again.
        setConfigCallback((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);
        title = intent.getStringExtra(KEY_TITLE);
        gone = intent.getBooleanExtra(KEY_GONE, false);
        kefu_title = intent.getBooleanExtra(KEFU_VISIBLE, false);
        ticket_barcolor = intent.getBooleanExtra(TICKET_BARCOLOR, false);
        // The light status bar flag and colour are applied only on API 23 and up; both the kefu
        // and ticket launches get the same colour, and every other launch gets white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (kefu_title) {
                getWindow().setStatusBarColor(Color.parseColor("#00C483"));
            } else if (ticket_barcolor) {
                getWindow().setStatusBarColor(Color.parseColor("#00C483"));
            } else {
                getWindow().setStatusBarColor(0xFFffffff);
            }
        }

        // initView must run before initData, which uses webviewFragment and tvTitle; the EventBus
        // registration made here is undone in onDestroy.
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setContentView(R.layout.activity_webview);
        // findFragmentByTag returns null when no fragment has this tag, and initData uses the
        // result without a check, so the layout must provide a fragment tagged "webviewFragment".
        webviewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("webviewFragment");
        tvTitle = (TextView) findViewById(R.id.webviewTitleTextView);
        ll_kefu_title = (LinearLayout) findViewById(R.id.ll_kefu_title);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        titleLayout = findViewById(R.id.titleLayout);  //标题布局
        tvBack = (TextView) findViewById(R.id.webviewBackBtn);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvBack.setOnClickListener(this);
        browser_back = (ImageView) findViewById(R.id.browser_back);
        browser_back.setOnClickListener(this);
        webRoot = (LinearLayout) findViewById(R.id.webRoot);
        addTitle = findViewById(R.id.addTitle);

        //分享操作
        View.OnClickListener onClickListener = view -> {
            if (mRightJsCallback != null) {
                mRightJsCallback.setPermanent(true);  // 设为非临时回调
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
        // A true result means the fragment handled the URL itself, so the activity closes without
        // loading; the return keeps loadUrl off a finishing activity.
        if (webviewFragment.performUrlEvent(url)) {
            finish();
            return;
        }
        webviewFragment.loadUrl(url);
        webviewFragment.showLoadingLayout();
        webviewFragment.setOnWebViewEventListener(new WebViewFragment.OnWebViewEvent() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onWebLoadingStart(String url) {
                // Every new page load resets the title bar, so buttons set up by the previous page
                // never carry over.
                initStart();
            }


            //动态标题更新
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Takes the title from the WebView itself rather than the title argument.
                setTitle(view.getTitle());
            }
        });
    }

    /**
     * Restores the defaults before each page: default back label, no JS callbacks, no share JSON
     * and a hidden share icon. tvShare gets empty text, but its visibility is left as it is.
     */
    public void initStart() {
        tvBack.setText("返回");
        mLeftJsCallback = null;

        tvShare.setText("");
        mRightJsCallback = null;
        mShareJson = null;
        ivShare.setVisibility(View.GONE);

        // Passes the launch URL field, not the URL of the page now loading, so the title-hide
        // lookup always uses the key of the first URL.
        setTitleLayoutVisible(url);
        setKeFTitleVisible();
    }

    /**
     * An overload taking String, so String calls land here and write to tvTitle instead of the
     * window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    private LinearLayout webRoot;

    /**
     * Redirects later setTitle calls to the given view.
     */
    public void setTitleTextView(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    /**
     * 根据参数设置标题栏
     * 当url对应的整体除去参数的部分一致且没有手动设置不显示的话就不现实标题栏
     * 当webview不从标题栏启动的时候不应该影响其他打开头的标题显示
     *
     * @param url 需要打开的网址
     */
    private void setTitleLayoutVisible(String url) {
        // With no title layout in the view tree, visibility is left alone.
        if (titleLayout == null) return;
        // The title is hidden only when it is showing and its key was added by a
        // SetTitleLayoutEvent with visible set to false. Otherwise it is shown, unless the launch
        // asked for gone.
        if (titleLayout.getVisibility() == View.VISIBLE && titleHideSet.contains(getUrlMainPart(url))) {
            //当前是展示并且在头集中的
            titleLayout.setVisibility(View.GONE);
        } else {
            if (titleLayout.getVisibility() != View.VISIBLE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            // Runs after the line above, so gone always wins over the set, and the bar may flash
            // visible for one step first.
            if (gone) {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setKeFTitleVisible() {
        // ll_kefu_title simply mirrors the kefu_title launch extra.
        if (ll_kefu_title == null) return;
        if (!kefu_title) {
            ll_kefu_title.setVisibility(View.GONE);
        } else if (kefu_title) {
            ll_kefu_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取除掉参数的头地址
     *
     * @param url 需要处理的地址
     * @return 处理好的顶
     */
    private static String getUrlMainPart(String url) {
        if (TextUtils.isEmpty(url)) return null;
        url = url.trim().toLowerCase();
        String[] split = url.split("[?]");
        if (url.length() > 0 && split.length > 1) {
            if (split[0] != null) {
                return split[0];
            }
        }
        return null;
    }


    @Override
    public void onClick(View view) {
        // Three separate checks rather than else-ifs; a view has one id, so at most one branch
        // runs per tap.
        if (view.getId() == R.id.webviewBackBtn) {
            hideKeyboard();
            // Goes through onBackPressed so a left JS callback or the fragment's own back handling
            // gets the first say.
            onBackPressed();
        }
        if (view.getId() == R.id.browser_back) {
            hideKeyboard();
            // Closes at once, skipping the fragment's back handling, the left JS callback and the
            // RESULT_OK that onBackPressed may set.
            finish();
        }
        if (view.getId() == R.id.tvShare || view.getId() == R.id.ivShare) {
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


    /**
     * 监听返回按钮，主要是控制是否需要返回上一次浏览过的页面
     */
    @Override
    public void onBackPressed() {
        // Without a left callback, the fragment gets the first chance; only when it returns false
        // does the activity finish. With a callback, the result may be set but the activity stays
        // open and the page's callback decides what happens.
        if (mLeftJsCallback == null) {
            if (!webviewFragment.onBackPressed()) {
                if (isRefreshLastPage) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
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

    ///////////////////////////////////////////////////////////////////////////
    // Life cycle
    ///////////////////////////////////////////////////////////////////////////

    private boolean isVisible;

    @Override
    protected void onResume() {
        super.onResume();
        // isVisible is false between onResume and onPause and true between onPause and onResume;
        // onEvent(SetTitleLayoutEvent) ignores events while it is true.
        isVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = true;
    }

    @Override
    public void onDestroy() {
        // Empties the per-page hide keys, drops the WindowManager reference held by the reflected
        // callback and stops event delivery before the activity is torn down.
        titleHideSet.clear();
        setConfigCallback(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    // event
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetTitleLayoutEvent event) {
        if (isVisible) return;
        if (event.visible) {
            // The key comes from the fragment's current URL, whereas setTitleLayoutVisible looks
            // up the key of the launch URL.
            titleHideSet.remove(getUrlMainPart(webviewFragment.getUrl()));
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleHideSet.add(getUrlMainPart(webviewFragment.getUrl()));
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowShareMenuEvent event) {
        // An empty JSON shows a toast and hides the icon but keeps any earlier mShareJson, so the
        // share buttons can still open the old dialog.
        if (TextUtils.isEmpty(event.json)) {
            ToastUtils.show("json数据为空");
            ivShare.setVisibility(View.GONE);
        } else {
            mShareJson = event.json;
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左上角返回按钮的文字和回调
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetNaLeftButtonEvent event) {
        if (!TextUtils.isEmpty(event.title)) {
            tvBack.setText(event.title);
        } else {
            tvBack.setText("返回");
        }
        // Assigned even when the event carries no callback, which brings back the fragment's
        // default back handling.
        mLeftJsCallback = event.jsCallback;
    }

    /**
     * 设置右上角按钮的样式和回调
     *
     * @param event setNavBtnEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SetNavRightButton event) {
        // Glide loads the icon asynchronously, and the callback is stored only in onResourceReady;
        // until then, or if loading fails, taps use the previous callback or share JSON.
        if (!TextUtils.isEmpty(event.iconURL)) {  //从网络加载出来的图片
            Glide.with(this).load(event.iconURL)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            ivShare.setVisibility(View.VISIBLE);
                            ivShare.setImageDrawable(drawable);
                            mRightJsCallback = event.callback;  //点击之后的反馈
                        }
                    });
            //用文字显示的
        } else if (!TextUtils.isEmpty(event.title)) {
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setText(event.title);
            mRightJsCallback = event.callback;
        } else {
            ivShare.setVisibility(View.GONE);
            tvShare.setVisibility(View.GONE);
            mRightJsCallback = null;
        }
    }

    /**
     * 启动webview的方法集合
     *
     * @param activity activity
     * @param url      url
     */
    public static void startThisActivity(Activity activity, String title, String url) {
        // CLEAR_TOP makes an existing WebViewActivity in the task come back to the top in place of
        // stacking a second one.
        url = checkUrl(url);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 启动webview的方法集合
     *
     * @param baseFragment base
     * @param title        title
     * @param url          url
     * @param requestCode  result
     */
    public static void startThisActivityForResult(BaseFragment baseFragment, String title, String url, int requestCode) {
        // No flags, so the result reaches the fragment; onBackPressed sets RESULT_OK only after a
        // refund RefreshPayStateChangeEvent.
        url = checkUrl(url);
        Intent intent = new Intent(baseFragment.getActivity(), WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    public static void startThisActivity(Context context, String title, String url) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        // NEW_TASK is needed because the Context given may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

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
     * The title bar is always hidden here; the boolean parameter only picks the ticket status bar
     * colour. No title extra is set, so the title text starts out empty.
     */
    public static void startTicket(Context context, String url, boolean gone) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_GONE, true);
        intent.putExtra(TICKET_BARCOLOR, gone);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Same as startTicket, except the boolean shows the kefu title layout and picks its status bar
     * colour.
     */
    public static void start(Context context, String url, boolean gone) {
        url = checkUrl(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_GONE, true);
        intent.putExtra(KEFU_VISIBLE, gone);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 链接的host包含当前服务器地址时补充公共参数
     *
     * @param url 链接
     */
    private static String checkUrl(String url) {
        // Only URLs whose host contains HttpAddress.HOST_BASE as a substring are passed through
        // HttpContext.addCommond; unparsable URLs come back unchanged.
        try {
            URL parsedUrl = new URL(url);

            String host = parsedUrl.getHost();
            if (host.contains(HttpAddress.HOST_BASE)) {
                url = HttpContext.addCommond(url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public void setConfigCallback(WindowManager windowManager) {
        try {
            // Follows the field types by reflection down to the static sConfigCallback; on
            // runtimes without these fields the exception is only printed and nothing changes.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            // With no config callback instance there is nothing to update.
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

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only while the input method is active, using webRoot's window
        // token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(webRoot.getWindowToken(), 0);
        }
    }

    /**
     * Set by RefreshPayStateChangeEvent and read only in onBackPressed to decide whether to return
     * RESULT_OK.
     */
    private boolean isRefreshLastPage = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event) {
        // The latest event wins: a null event or one without isRefundTicket clears the flag again.
        if (event != null && event.isRefundTicket) {
            isRefreshLastPage = true;
        } else {
            isRefreshLastPage = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 makes the fragment retry its page.
        if (resultCode == RESULT_OK && requestCode == 100) {
            webviewFragment.onRetryClick();
        }
    }
}

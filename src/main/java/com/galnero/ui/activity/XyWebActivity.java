/*
 * Shows a web page in a WebView under a title bar, taking the page URL and the title from the
 * launching Intent's extras. Link clicks inside the page are intercepted. Links containing "/kefu"
 * open customer service, http and https links load in the same WebView, and tel links open the
 * dialer. Any other link is consumed without loading. The back key steps back through the page
 * history before closing the activity, and onDestroy stops the WebView and empties it.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.ui.view.LollipopFixedWebView;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.FastClickUtils;

/**
 * 协议详情
 */

public class XyWebActivity extends AppCompatActivity {

    /**
     * Intent extra keys: callers put the page URL under LINK_URL and the title under
     * LINK_URL_TITLE before starting this activity.
     */
    public static final String LINK_URL = "link_url";
    public static final String LINK_URL_TITLE = "link_url_title";
    private TextView backBtn;
    private TextView titleTextView;

    private LollipopFixedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setImmersionStateMode(this);
        Apputils.setLightMode(this);
        setContentView(R.layout.activity_xy_web);

        Intent intent=getIntent();
        String title=intent.getStringExtra(LINK_URL_TITLE);
        String url=intent.getStringExtra(LINK_URL);

        backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtils reports as a fast click are dropped, so a quick double
                // tap does not reach finish twice.
                if(FastClickUtils.isFastClick()){
                    return;
                }
                finish();
            }
        });
        titleTextView=(TextView)findViewById(R.id.titleTextView);
        titleTextView.setText(title);

        webView = (LollipopFixedWebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A URL that Uri.parse gives no scheme is reported as handled, so nothing is
                // loaded for it.
                String protocol = Uri.parse(url).getScheme();
                if(protocol == null){
                    return true;
                }
                // This check runs before the scheme switch, so an https link whose URL contains
                // "/kefu" opens customer service instead of loading the page.
                if(url.contains("/kefu")){
                    CustomerServiceUtil.start(XyWebActivity.this);
                    return true;
                }

                // Every path returns true. http and https are loaded by hand into this same
                // WebView, and schemes other than http, https and tel are dropped.
                switch (protocol){
                    case "http":
                    case "https":
                        view.loadUrl(url);
                        break;
                    case "tel":
                        dialing(view, url);
                        break;
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * ACTION_DIAL opens the dialer with the tel: number filled in but does not place the call.
     * FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is not an Activity.
     */
    protected void dialing(WebView view, String url) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN and is always consumed. It steps back in the page history
        // when there is one, otherwise it closes the screen. All other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) { // 表示按返回键
                webView.goBack();
                return true; // 已处理
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            // The client is detached first so that loading about:blank below does not pass through
            // shouldOverrideUrlLoading or call into this destroyed activity.
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            // onPause applies only to this WebView, not to every WebView in the process.
            webView.onPause();
            webView = null;
        }
    }
}

/*
 * Shows the page named by the LINK_URL extra in a WebView with JavaScript enabled. The screen
 * title is the page's own title, or the LINK_URL_TITLE extra when the page has none. Every link
 * the page follows passes through shouldOverrideUrlLoading. That method sends customer-service
 * links to CustomerServiceUtil, reloads http and https links in the same view, hands tel links to
 * the dialer and drops the rest. The back key walks the WebView history before closing, and
 * onDestroy stops and empties the view.
 */
package com.galnero.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.ui.view.LollipopFixedWebView;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;

public class XyWebActivity extends AppCompatActivity {

    /**
     * Intent extra keys a caller must use to pass the fallback title and the address to load.
     */
    public final static String LINK_URL_TITLE = "link_url_title";
    public final static String LINK_URL = "link_url";
    private TextView backBtn;
    private TextView  titleTextView;
    private LollipopFixedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setImmersionStateMode(XyWebActivity.this);
        Apputils.setLightMode(this);
        setContentView(R.layout.activity_xy_web);
        Intent intent = this.getIntent();
        final String titleOut = intent.getStringExtra(LINK_URL_TITLE);
        String linkUrl = intent.getStringExtra(LINK_URL);
        backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        webView = (LollipopFixedWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles arrive as the page loads, so the extra only fills in for pages whose
                // title is empty.
                if(titleTextView != null)
                    titleTextView.setText(Apputils.isEmpty(title)?titleOut:title);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                // A string without a scheme, such as a relative path, is consumed here and never
                // loaded.
                if (scheme == null) {
                    return true;
                }if(url.contains("/kefu")){
                    CustomerServiceUtil.start(XyWebActivity.this);
                    return true;
                }
                switch (scheme) {
                    case "http":
                    case "https": {
                        view.loadUrl(url);
                        break;
                    }
                    case "tel":{
                        dialing(view,url);
                        break;
                    }
                }
                // Returning true for every URL means the WebView never navigates by itself, and
                // schemes outside the switch are silently ignored.
                return true;
            }
        });
        webView.loadUrl(linkUrl);
    }

    protected void dialing(final WebView view, final String url) {
        final Context context = view.getContext();
        if (null == context) return;
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches consume the back key, so the superclass never handles it here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一个页面
                return true;
            }else{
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
            // Stopping the load and dropping the client keeps further link callbacks from reaching
            // this finished activity.
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView = null;
        }
    }

}

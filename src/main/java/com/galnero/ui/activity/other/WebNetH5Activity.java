/*
 * Hosts one full-screen WebView that loads the URL from the launching intent, shows each page's
 * title in the header, and lets page scripts open an image popup through a JavaScript bridge
 * registered as "isAndroid". Back navigation, from the header button or the hardware back key,
 * first walks the WebView history and closes the activity only when no history is left. A flag set
 * on that back path is read in onPageStarted, so landing on one fixed URL during a back step
 * causes one more step back. The share button opens a tips popup whose confirm action checks that
 * the sharing app is installed and then shares the URL the activity was started with.
 */
package com.galnero.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.galnero.R;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.view.LollipopFixedWebView;
import com.galnero.ui.view.SharePermissTipsPop;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.share.ShareUtils;
import com.galnero.widget.ZxingShowPop;
import com.ph.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WebNetH5Activity extends AppCompatActivity {

    protected static final String KEY_URL = "url";

    /**
     * Taken from the intent extra once in onCreate; the share action reuses it, so it is the first
     * URL loaded, not the page currently shown.
     */
    protected  String url = null;

    private LollipopFixedWebView webView;

    private TextView tv_title;

    /**
     * Set by goBackWeb before each history step and cleared in onPageStarted only when the fixed
     * URL is reached.
     */
    public boolean isGoBack = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_web_net_h5);

        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webview);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置WebView属性,能够执行Javascript脚本
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the requested URL in this same WebView rather than leaving it to another
                // app.
                webView.loadUrl(url);

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A back step that lands on this URL goes back once more; the flag is cleared
                // first, so only one extra step is taken per back press.
                if (isGoBack && url.equals("https://qiye.aliyun.com/alimail/")){
                    isGoBack = false;
                    if (webView.canGoBack()){
                        webView.goBack();
                    }
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Only non-null titles replace the header text; otherwise the previous title
                // stays.
                if (title != null) {
                    tv_title.setText(title);
                }
            }
        });

        canNoWebLongClick();

        // Page scripts reach IjkJs methods through a global object named isAndroid; it is added
        // before loadUrl so the first page already has it.
        webView.addJavascriptInterface(new IjkJs(),"isAndroid");

        url = getIntent().getStringExtra(KEY_URL);
        webView.loadUrl(url);
        findViewById(R.id.img_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                goBackWeb();
            }
        });

        findViewById(R.id.ivShare).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {


                SharePermissTipsPop sharePermissTipsPop = new SharePermissTipsPop();
                // This lambda is the popup's confirm action; without the sharing app installed it
                // only shows a toast and shares nothing.
                sharePermissTipsPop.showPop(()->{
                    if (!Util.isWXAppInstalledAndSupported(WebNetH5Activity.this)) {
                        ToastUtils.show("您的设备当前未安装微信");
                        return;
                    }

                    ShareUtils.shareBusinessNet(WebNetH5Activity.this,url);
                },"");
                sharePermissTipsPop.show(getSupportFragmentManager(),"showshare");



            }
        });
    }



    /**
     * Starts this activity with the URL in the KEY_URL extra, the only extra onCreate reads.
     */
    public static void toWebActivity(Activity context, String url){
        Intent intent = new Intent();
        intent.setClass(context, WebNetH5Activity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press-down of back is consumed; every other key or action goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            goBackWeb();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Stops loading, detaches the client, drops history and cache and loads about:blank before
        // the reference is released.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl( "about:blank");
            webView = null;
        }
    }


    /**
     * 供网页调用的Js接口
     */
    public class IjkJs {
        @JavascriptInterface
        public void downLoadUrl(String imgUrl) {
            ZxingShowPop zxingShowPop = new ZxingShowPop();
            zxingShowPop.setImgUrl(imgUrl);

            zxingShowPop.show(getSupportFragmentManager(),"showzxing");
        }
    }


    private void canNoWebLongClick() {
    }

    /**
     * Marks isGoBack before stepping back so onPageStarted can react to the page it lands on; with
     * no history left the activity closes.
     */
    private void goBackWeb(){
        if (webView.canGoBack()){
            isGoBack = true;
            webView.goBack();
        } else {
            finish();
        }
    }

}

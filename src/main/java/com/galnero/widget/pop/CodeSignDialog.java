/*
 * Hosts a WebView dialog that loads the H5 password page from the configured base address. It then
 * waits for that page to report a result through a JavaScript bridge named isPassword.
 * showCodeSign creates the fragment, stores the callback and shows it. When the page calls
 * slidingVerification, the status string is logged and passed to ClickCallback.canSendCode, and
 * the dialog closes. Back presses and outside taps cannot cancel it, so within this class only
 * that bridge call closes it.
 */
package com.galnero.widget.pop;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.network.HttpAddress;

public class CodeSignDialog extends DialogFragment {
    private ClickCallback clickCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Made non-cancelable, with a transparent window background, so only the layout's own
        // drawing is visible.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = inflater.inflate(R.layout.layout_sign, container, false);

        //wevview
        WebView webview = inflate.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);      //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // Remote debugging of WebView content is turned on only when the app carries
        // FLAG_DEBUGGABLE. This is a static setting that applies across the whole process.
        WebView.setWebContentsDebuggingEnabled((inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The page reaches this object as window.isPassword, and only methods marked
        // @JavascriptInterface are callable from it.
        webview.addJavascriptInterface(new testJsInterface(), "isPassword");//JS接口

        webview.setWebViewClient(new WebViewClient() {
            //重写 shouldOverrideUrlLoading 实现类似 拦截的功能
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Below API 19, image loading is held back until onPageFinished switches it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);//19以上加载图片
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finishes loading, forcing the page body background to
                // white over the transparent dialog.
                webview.loadUrl("javascript:function getSub(){" + "document.getElementsByTagName('body')[0].style.background='#ffffff'" + "};getSub();");
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        // The page path is appended to the H5 base URL taken from HttpAddress.
        String url = HttpAddress.BaseUrlSet.getBaseUrl_H5() + "/page/password.html";
        webview.loadUrl(url);
        return inflate;
    }

    public interface ClickCallback {
        void canSendCode(String verify);
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }


    /**
     * 显示签名弹窗
     *
     * @param appCompatActivity 所在的父类
     * @param mClickCallback    回调
     */
    public static CodeSignDialog showCodeSign(AppCompatActivity appCompatActivity, ClickCallback mClickCallback) {
        // Returns the shown fragment so the caller keeps a handle to it. The tag showsign
        // identifies it in the fragment manager.
        CodeSignDialog fragment = new CodeSignDialog();
        fragment.setClickCallback(mClickCallback);
        fragment.show(appCompatActivity.getSupportFragmentManager(), "showsign");
        return fragment;
    }


    public class testJsInterface {
        @JavascriptInterface
        public void slidingVerification(String status) {
            Log.e("getVerifyResult: ", status);
            // Without a callback, the result is only logged and the dialog stays open.
            if (clickCallback != null) {
                clickCallback.canSendCode(status);
                dismiss();
            }
        }
    }

}

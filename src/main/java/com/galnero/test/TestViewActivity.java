/*
 * Hosts a DDBWebView, built from the application context, inside the flMain container and loads a
 * web page with a plain WebViewClient. onDestroy detaches and destroys the view before the
 * activity goes.
 */
package com.galnero.test;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galnero.R;
import com.galnero.common.utils.LogUtil;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.DDBWebView;

public class TestViewActivity extends BaseActivity {
    private FrameLayout flMain;
    private DDBWebView web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textview);
        flMain = findViewById(R.id.flMain);
        web = new DDBWebView(getApplicationContext());
        flMain.addView(web);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl("http://www.baidu.com");

    }

    @Override
    protected void onDestroy() {
        releaseWebViews();
        super.onDestroy();
    }


    /**
     * Removes the view from flMain before destroy(). An IllegalArgumentException from these calls
     * is swallowed, and web is nulled after the try either way, so a second call only logs.
     */
    public synchronized void releaseWebViews() {
        if (null != web) {
            try {
                web.removeAllViews();
                flMain.removeView(web);
                web.setTag(null);
                web.destroy();
            } catch (IllegalArgumentException e) {
            }
            web = null;
        }
        LogUtil.show("chaoyue web=" + (web == null));

    }


}

/*
 * Builds the app's WebView on the Lollipop-safe base and applies one fixed set of WebSettings from
 * both constructors, so a view made in code and one inflated from XML get the same configuration.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * The app's H5 container: JavaScript, DOM storage, zoom and file access switched on the way the
 * pages of WebViewFragment need them.
 */
public class DDBWebView extends LollipopFixedWebView {

    public DDBWebView(Context context) {
        super(context);
        init();
    }

    public DDBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // Together with overview mode on the next line, a page is laid out against a wide viewport
        // and first shown zoomed out to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setGeolocationEnabled(true);
    }
}

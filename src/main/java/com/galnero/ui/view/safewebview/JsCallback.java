package com.galnero.ui.view.safewebview;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * A JS function handed to a native method of the bridge. apply() calls it back in its page through
 * the injected object's callback(index, permanent, args...). A callback that is not permanent can
 * be applied once.
 */
public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;
    private boolean permanent;
    private boolean used;

    public JsCallback(WebView webView, String injectedName, int index) {
        this.webViewRef = new WeakReference<>(webView);
        this.injectedName = injectedName;
        this.index = index;
    }

    public void apply(Object... args) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of this callback is gone");
        }
        if (used && !permanent) {
            throw new JsCallbackException("a callback that is not permanent can be applied once");
        }
        used = true;
        StringBuilder js = new StringBuilder("javascript:").append(injectedName).append(".callback(")
                .append(index).append(",").append(permanent ? 1 : 0);
        for (Object arg : args) {
            js.append(",").append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
        }
        webView.loadUrl(js.append(");").toString());
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}

/*
 * Exposes chosen static methods of a class to page JavaScript through prompt(). The constructor
 * indexes the methods and builds the script, and onProgressChanged loads that script once per page
 * load. Each call the script makes arrives in onJsPrompt, which runs call and hands back its JSON
 * answer as the return value of prompt().
 */
package com.galnero.ui.view.safewebview;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bridge from a page's JavaScript to the public static methods of a class, without
 * addJavascriptInterface: once a page has loaded past 25%, an object named injectedName is
 * injected whose functions send {method, args} through prompt(); onJsPrompt calls the method
 * (first parameter the WebView) and answers {code, result}. A JS function argument arrives as a
 * {@link JsCallback}.
 */
public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    /**
     * Keyed "name/count", with the count leaving out the WebView, so overloads that differ in
     * argument count can both be reached. Two methods with the same name and count share a key,
     * and the one found later replaces the other.
     */
    private final Map<String, Method> methods = new LinkedHashMap<>();
    private final String injectJs;
    private boolean isInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        StringBuilder names = new StringBuilder();
        for (Method m : injectedCls.getDeclaredMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())
                    && types.length > 0 && types[0] == WebView.class) {
                methods.put(m.getName() + "/" + (types.length - 1), m);
                names.append(names.length() > 0 ? "," : "").append(JSONObject.quote(m.getName()));
            }
        }
        // The script returns early if the object already exists. Each function argument is pushed
        // onto queue and sent as {callback: its index}. callback(i, p, ...) calls queue[i] with
        // the remaining arguments and deletes it unless p is set. A reply whose code is not 200 is
        // thrown as a JS error.
        injectJs = "javascript:(function(w){if(w." + injectedName + ")return;var o={queue:[],"
                + "callback:function(i,p){var f=o.queue[i];if(!p)delete o.queue[i];"
                + "f.apply(w,Array.prototype.slice.call(arguments,2));}};"
                + "[" + names + "].forEach(function(n){o[n]=function(){var a=[];"
                + "for(var i=0;i<arguments.length;i++){var v=arguments[i];"
                + "if(typeof v=='function'){o.queue.push(v);v={callback:o.queue.length-1};}a.push(v);}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:n,args:a})));"
                + "if(r.code!=200)throw '" + injectedName + " call error: '+r.result;return r.result;};});"
                + "w." + injectedName + "=o;})(window)";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress at 25 or below means a new load is starting, so the flag is cleared; the first
        // report above 25 injects. For example, reports of 10, 30, 60 and 100 load the script
        // once, at 30.
        if (newProgress <= 25) {
            isInjected = false;
        } else if (!isInjected) {
            isInjected = true;
            view.loadUrl(injectJs);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning true with confirm suppresses the dialog and makes the answer the value of
        // prompt(). Any other prompt the page makes comes here too and gets a code 500 answer when
        // its text does not parse as a call.
        result.confirm(call(view, message));
        return true;
    }

    /** Runs one call sent by the injected object; answers {"code":200,"result":…} or code 500. */
    public String call(WebView view, String message) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject call = new JSONObject(message);
            JSONArray args = call.optJSONArray("args");
            int n = args == null ? 0 : args.length();
            // For example, {"method":"show","args":[1,"a"]} looks up "show/2"; a call without args
            // is looked up as zero arguments.
            Method method = methods.get(call.getString("method") + "/" + n);
            if (method == null) {
                throw new NoSuchMethodException(call.getString("method") + " with " + n + " arguments");
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[n + 1];
            values[0] = view;
            for (int i = 0; i < n; i++) {
                // Parameter types are indexed one past the argument because slot 0 of both holds
                // the WebView.
                values[i + 1] = toJava(view, types[i + 1], args.isNull(i) ? null : args.get(i));
            }
            Object result = method.invoke(null, values);
            answer.put("code", 200);
            answer.put("result", result == null ? JSONObject.NULL : result);
        } catch (Exception e) {
            try {
                answer.put("code", 500);
                // When the method itself throws, invoke wraps the exception, and getCause reports
                // the original.
                answer.put("result", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (Exception ignored) {
            }
        }
        return answer.toString();
    }

    private Object toJava(WebView view, Class<?> type, Object value) {
        if (type == JsCallback.class) {
            // The script sends a function as {callback: index}; JsCallback passes that index back
            // to the object's callback.
            return value == null ? null : new JsCallback(view, injectedName, ((JSONObject) value).optInt("callback"));
        }
        if (type == boolean.class || type == Boolean.class) {
            // Non-boolean values go through parseBoolean, so only the text "true", in any case,
            // gives true.
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        if (type == int.class || type == Integer.class) {
            // A null or non-numeric argument for a number parameter throws here, and call answers
            // code 500.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        // Any other parameter type gets the string form, so an object or array argument arrives as
        // its JSON text.
        return value == null ? null : String.valueOf(value);
    }

    /** Called by WebViews before Android 5.0 to choose a file; subclasses answer it. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }
}

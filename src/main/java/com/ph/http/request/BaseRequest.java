/*
 * Builds and sends one HTTP call. Subclasses turn the URL, the shared headers and the Api's
 * non-null fields into an OkHttp request, and request() enqueues it on the configured client.
 * Setup errors, such as a missing config or a bad URL, are posted as onFail without onStart or
 * onEnd. Each network outcome is posted to the main thread, dropped if the owner is destroyed by
 * then, and otherwise followed by onEnd. The result type is read from the listener class's generic
 * interface, so the listener's class must name a concrete type argument.
 */
package com.ph.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.ph.http.PConfig;
import com.ph.http.config.IRequestApi;
import com.ph.http.config.IRequestServer;
import com.ph.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * One PHttp request: the Api object's fields are its params. request() sends it on PConfig's
 * client and hands the answer, parsed by Gson into the listener's type, to the listener on the
 * main thread: onStart, then onSucceed or onFail (an HTTP status outside 2xx, a network error or
 * JSON that does not fit), then onEnd.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();

    /**
     * A main-thread handler, also used by subclasses to post upload progress.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final LifecycleOwner owner;
    private String host;
    protected IRequestApi api;

    protected BaseRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * Sends this request to host instead of PConfig's server; "" means the Api gives a whole URL.
     */
    public R server(String host) {
        this.host = host;
        return (R) this;
    }

    public R api(IRequestApi api) {
        this.api = api;
        return (R) this;
    }

    protected String url() {
        // An explicit host wins, even ""; with "" the Api path alone is the URL.
        if (host != null) {
            return host + api.getApi();
        }
        IRequestServer server = PConfig.getInstance().getServer();
        return server.getHost() + server.getPath() + api.getApi();
    }

    /**
     * The Api's fields that hold a value, by name.
     */
    protected Map<String, Object> fields() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Walks from the Api's class up to Object, so inherited fields are sent too. A superclass
        // field with the same name as a subclass field overwrites the subclass field's value.
        for (Class<?> c = api.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Skips static constants and synthetic fields, such as an inner class's outer
                // reference.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(api);
                    // Null fields are left out, so an unset param is not sent at all.
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked; inside request() it is caught and reported as onFail.
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    protected abstract okhttp3.Request build(String url, Headers headers, OnHttpListener<?> listener);

    public void request(OnHttpListener<?> l) {
        final OnHttpListener<Object> listener = (OnHttpListener<Object>) l;
        final Type type = resultType(l);
        Call call;
        try {
            PConfig config = PConfig.getInstance();
            Headers.Builder headers = new Headers.Builder();
            for (Map.Entry<String, String> e : config.getHeaders().entrySet()) {
                // Skips null keys and values, which Headers.Builder would reject.
                if (e.getKey() != null && e.getValue() != null) {
                    headers.add(e.getKey(), e.getValue());
                }
            }
            call = config.getClient().newCall(build(url(), headers.build(), listener));
        } catch (RuntimeException e) {
            // Posted so that onFail still arrives on the main thread. It bypasses deliver, so
            // there is no owner check and no onEnd.
            handler.post(() -> listener.onFail(e));
            return;
        }
        // onStart runs on the caller's thread, before the call is enqueued.
        listener.onStart(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, listener, () -> listener.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException that carries the code and URL,
                        // so it ends as onFail.
                        throw new IOException("HTTP " + response.code() + " " + response.request().url());
                    }
                    // For example, a listener typed OnHttpListener<ParkBean> gets a ParkBean. With
                    // Object.class, Gson yields its own generic maps, lists or primitives.
                    Object result = GSON.fromJson(response.body().string(), type);
                    deliver(call, listener, () -> listener.onSucceed(result));
                } catch (Exception e) {
                    deliver(call, listener, () -> listener.onFail(e));
                } finally {
                    // Closes the response on every path, whether it succeeded, failed or threw.
                    response.close();
                }
            }
        });
    }

    private void deliver(Call call, OnHttpListener<Object> listener, Runnable outcome) {
        handler.post(() -> {
            // The owner is checked when the post runs on the main thread, not when the answer
            // arrived. A destroyed owner skips both the outcome and onEnd.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            outcome.run();
            listener.onEnd(call);
        });
    }

    private static Type resultType(OnHttpListener<?> listener) {
        // Scans the listener's class and its superclasses for the first parameterized interface
        // and takes its first type argument. A raw implementation finds none and falls back to
        // Object.class.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}

/*
 * Holds one app-wide Volley RequestQueue and builds string GET, form POST and multipart upload
 * requests on it, using a shared timeout and a User-Agent header. Callers set the timeout and
 * agent through the singleton, and each request built afterwards reads them. Tagged requests can
 * be cancelled together.
 */
package com.galnero.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galnero.GApp;
import com.galnero.common.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VolleyManager {

    private RequestQueue mRequestQueue;
    /**
     * newInstance returns this one instance after the first call, despite its name.
     */
    private static VolleyManager mVolleyManager;
    /**
     * Per-attempt timeout in ms, read as each request is built, so a change affects only later
     * requests.
     */
    private int connectTime = 15 * 1000;
    private String userAgent;

    private VolleyManager() {

        // The application context keeps the queue from holding on to any activity.
        mRequestQueue = Volley.newRequestQueue(GApp.instance().getApplicationContext());
    }

    public void setConnnectTimeOut(int connectTimeOut) {
        connectTime = connectTimeOut;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public static VolleyManager newInstance() {
        if (mVolleyManager == null) {
            mVolleyManager = new VolleyManager();
        }
        return mVolleyManager;
    }

    private <T> Request<T> add(Request<T> request) {
        return mRequestQueue.add(request);
    }

    public void cancelAll(String tag) {
        mRequestQueue.cancelAll(tag);
    }

    public StringRequest stringGetRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener , String tag) {
        StringRequest request = new UserAgentStringRequest(url, responseListener, errorListener);
        // One retry with backoff 1.0 gives up to two attempts, each with the same timeout, e.g.
        // 15000 ms each.
        request.setRetryPolicy(new DefaultRetryPolicy(connectTime, 1, 1.0f));

        // The request is left untagged when tag is null or empty, so cancelAll cannot reach it.
        if(!TextUtils.isEmpty(tag)){
            request.setTag(tag);
        }
        add(request);
        return request;
    }

    public StringRequest stringPostRequest(String url, final Map<String, String> params, Response.Listener<String> responseListener, Response.ErrorListener errorListener , String tag) {
        StringRequest request = new UserAgentStringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these as the POST body.
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(connectTime, 1, 1.0f));
        if(!TextUtils.isEmpty(tag)){
            request.setTag(tag);
        }
        add(request);
        return request;
    }

    public VolleyMultipartRequest multipartRequest(String url, final Map<String, String> params, File file, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() throws AuthFailureError {
                Map<String, DataPart> params = new HashMap<>();

                // The whole file is read into memory and sent as part avatar, named avatar.jpg
                // with type image/jpeg, whatever the file holds.
                params.put("avatar", new DataPart("avatar.jpg", FileUtil.readFileByte(file.getPath()), "image/jpeg"));

                return params;
            }
        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(connectTime, 1, 1.0f));
        //add to queue
        add(multipartRequest);

        return multipartRequest;
    }


    /**
     * Non-static, so getHeaders reads the manager's current userAgent when the request is sent.
     */
    private class UserAgentStringRequest extends StringRequest {
        public UserAgentStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        public UserAgentStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            // The map holds only User-Agent, taken from the last setUserAgent call.
            headers.put("User-Agent", userAgent);
            return headers;
        }
    }
}

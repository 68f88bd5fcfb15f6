/*
 * Builds HTTP requests on the shared VolleyManager queue and hands the results to a
 * ResultListener. send first merges the common params into the URL query. A GET then adds its
 * params to the query and goes through checkCacheRequest, which may answer from an SD cache before
 * falling back to stringRequest. A POST puts its non-null params into the form body instead.
 * postFile does the same for a multipart upload, and download hands a file fetch to
 * DownloadManager. Instance state is only the common params and cache settings; timeout and user
 * agent are written into the VolleyManager singleton and so apply to every queued request.
 */
package com.galnero.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnero.common.data.CacheFromSDUtil;
import com.galnero.common.network.BaseHttp;
import com.galnero.common.network.DownlaodListener;
import com.galnero.common.network.RequestParams;
import com.galnero.common.network.ResultListener;
import com.galnero.common.network.multithreaddownload.CallBack;
import com.galnero.common.network.multithreaddownload.DownloadException;
import com.galnero.common.network.multithreaddownload.DownloadManager;
import com.galnero.common.network.multithreaddownload.DownloadRequest;
import com.galnero.common.utils.LogUtil;
import com.galnero.common.utils.TimeUtil;
import com.galnero.utils.DecodeUtil;
import com.galnero.utils.SchemeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseVolleyHttpUtils implements BaseHttp {

    /**
     * Params added to the URL query of every request; null means none are added.
     */
    private RequestParams commonParams;
    /**
     * When true, GET answers are read from and written to the SD cache; stays false until
     * setShouldCache is called.
     */
    private boolean isCache = false;
    private long cacheMaxAgeMilliSecond;
    /**
     * Query keys stripped before a URL is hashed into a cache key, so requests that differ only in
     * position or these times share one cache entry.
     */
    private static final String[] cacheReplaceParams = {"lat", "lng", "gps_sampling_time", "cache_time"};

    /**
     * Timeout and user agent go to the VolleyManager singleton, so the most recently constructed
     * instance sets them for every request built afterwards.
     */
    public BaseVolleyHttpUtils(int connectTimeOut, String userAgentString) {
        VolleyManager.newInstance().setConnnectTimeOut(connectTimeOut);
        VolleyManager.newInstance().setUserAgent(userAgentString);
    }

    public BaseVolleyHttpUtils(String userAgentString) {
        // Default connect timeout of 15000 ms.
        this(15000, userAgentString);
    }

    /**
     * The max age is compared with server time minus the stored time; with 60000, an entry up to
     * one minute old is served.
     */
    public void setShouldCache(boolean isCache, long cacheMaxAgeMilliSecond) {
        this.isCache = isCache;
        this.cacheMaxAgeMilliSecond = cacheMaxAgeMilliSecond;
    }

    public void setCommonParams(RequestParams commonParams) {
        this.commonParams = commonParams;
    }

    public void get(String url, RequestParams params, ResultListener listener) {
        send(HttpMethod.GET, url, params, listener);
    }

    public void post(String url, RequestParams params, ResultListener listener) {
        send(HttpMethod.POST, url, params, listener);
    }

    @Override
    public void send(HttpMethod method, String url, RequestParams params,final ResultListener listener) {
        send(method, url, params, listener,null);
    }

    public void send(HttpMethod method, String url, RequestParams params,final ResultListener listener,String tag) {
        // A common param is skipped when the request params already hold its key, so the caller's
        // value wins; with null or empty params every common param is added. Common params always
        // travel in the query, even for POST.
        if (commonParams != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : commonParams.getParams().entrySet()) {
                if (params != null && params.getParams() != null && params.getParams().size() > 0) {
                    if (!params.getParams().containsKey(entry.getKey())) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                } else {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = builder.build().toString();
        }

        String targetUrL = url;
        // Request params are appended to the query: url "a?x=1" with param y=2 becomes
        // "a?x=1&y=2". The body map handed on is null because a GET sends none.
        if (method == HttpMethod.GET) {
            Uri.Builder builder = Uri.parse(targetUrL).buildUpon();
            if (params != null && params.getParams() != null && params.getParams().size() > 0) {
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                targetUrL = builder.build().toString();
            }
            LogUtil.show("URL REQUEST get url=" + targetUrL);
            checkCacheRequest(method, targetUrL, null, listener,tag);
        } else if (method == HttpMethod.POST) {
            // POST sends the params as a form body; entries with a null value are left out of the
            // body but still appear in the log line.
            Map<String, String> map = new HashMap<String, String>();
            StringBuffer sb = new StringBuffer(targetUrL);
            if (params != null && params.getParams() != null && params.getParams().size() > 0) {
                sb.append("------>");
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    if (entry.getValue() != null) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                    sb.append("&");
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                }
            }
            LogUtil.show("URL REQUEST post url=" + sb.toString());
            // Goes straight to the queue, so POST answers are never served from or written to the
            // cache.
            VolleyManager.newInstance().stringPostRequest(targetUrL, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.show("URL onResponse =" + response);
                    listener.onSuccess(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.show("URL onErrorResponse =" + error.getMessage() );
                    // Stays -1 when the error carries no network response or a status of 0;
                    // otherwise it is the HTTP status.
                    int code = -1;
                    if(error.networkResponse != null && error.networkResponse.statusCode != 0){
                        code = error.networkResponse.statusCode;
                    }

                    listener.onFailure(code, error.getMessage() , error);
                }
            },tag);
        }
    }

    private void checkCacheRequest(final HttpMethod method, final String url, final Map<String, String> map, final ResultListener listener, final String tag) {
        if (isCache) {
            // The key is the MD5 of the URL with cacheReplaceParams removed, the same key
            // stringRequest writes under.
            CacheFromSDUtil.getCache(DecodeUtil.getMD5Str(SchemeUtil.removeParams(url, cacheReplaceParams)), new CacheFromSDUtil.CacheListener() {
                @Override
                public void onGetCache(String cache) {
                    if (!TextUtils.isEmpty(cache)) {
                        try {
                            // Stored text has the form "<server time>_<body>", so the first "_"
                            // separates the age stamp from the answer.
                            int timeIndex = cache.indexOf("_");
                            if (timeIndex != -1) {
                                Long curTime = Long.valueOf(cache.substring(0, timeIndex));
                                // With stored time 1000, server time 1500 and max age 600, 500 ≤
                                // 600, so the body after "_" is delivered and no request is sent.
                                if (TimeUtil.getServerTime() - curTime <= cacheMaxAgeMilliSecond) {
                                    listener.onSuccess(cache.substring(timeIndex + 1));
                                    LogUtil.show("URL onResponse from cache =" + cache);
                                } else {
                                    // The stale entry is deleted before refetching; a successful
                                    // fetch writes a fresh one.
                                    CacheFromSDUtil.deleteCache(DecodeUtil.getMD5Str(SchemeUtil.removeParams(url, cacheReplaceParams)));

                                    stringRequest(method, url, map, listener, tag);
                                }
                            }
                        } catch (Exception e) {
                            // A time part that is not a number lands here, and the request goes to
                            // the network instead.
                            e.printStackTrace();

                            stringRequest(method, url, map, listener, tag);
                        }
                    } else {
                        stringRequest(method, url, map, listener, tag);
                    }
                }
            });
        } else {
            stringRequest(method, url, map, listener, tag);
        }
    }

    /**
     * Handles GET, the only method checkCacheRequest is reached with.
     */
    private void stringRequest(HttpMethod method, final String targetUrL, Map<String, String> map, final ResultListener listener, String tag) {
        if (method == HttpMethod.GET) {
            VolleyManager.newInstance().stringGetRequest(targetUrL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.show("URL onResponse =" + response);
                    listener.onSuccess(response);
                    // The listener is called before the cache write; the stored text is prefixed
                    // with the current server time and "_" so checkCacheRequest can judge its age
                    // later.
                    if (isCache) {
                        String filePath = SchemeUtil.removeParams(targetUrL, cacheReplaceParams);
                        String content = TimeUtil.getServerTime() + "_" + response;

                        CacheFromSDUtil.saveCache(DecodeUtil.getMD5Str(filePath), content);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.show("URL onErrorResponse =" + error.getMessage());
                    int code = -1;
                    if(error.networkResponse != null && error.networkResponse.statusCode != 0){
                        code = error.networkResponse.statusCode;
                    }

                    listener.onFailure(code, error.getMessage() , error);
                }
            }, tag);
        }
    }

    /**
     * Uploads a file as a multipart POST. Common params go into the query as in send, and non-null
     * params go into form fields. No tag is set, so cancelAll cannot target it.
     */
    public void postFile(String url, final File file, RequestParams params,final ResultListener listener) {
        if (commonParams != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : commonParams.getParams().entrySet()) {
                if (params != null && params.getParams() != null && params.getParams().size() > 0) {
                    if (!params.getParams().containsKey(entry.getKey())) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                } else {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = builder.build().toString();
        }

        String targetUrL = url;
        {
            Map<String, String> map = new HashMap<String, String>();
            StringBuffer sb = new StringBuffer(targetUrL);
            if (params != null && params.getParams() != null && params.getParams().size() > 0) {
                sb.append("------>");
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    if (entry.getValue() != null) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                    sb.append("&");
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                }
            }
            LogUtil.show("URL REQUEST post file url=" + sb.toString());
            VolleyManager.newInstance().multipartRequest(targetUrL, map, file, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.show("Response =\n" + response);
                    listener.onSuccess(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.show("ErrorResponse =\n" + error.getMessage());
                    int code = -1;
                    if(error.networkResponse != null && error.networkResponse.statusCode != 0){
                        code = error.networkResponse.statusCode;
                    }

                    listener.onFailure(code, error.getMessage() , error);
                }
            });
        }
    }

    @Override
    public void download(String url, File path, boolean isCache, DownlaodListener downlaodListener) {

    }

    /**
     * 下载file
     *
     * @param url
     * @param path
     * @param isCache
     * @param listener
     */
    @Override
    public void download(String url, String path,  boolean isCache, final DownlaodListener listener) {
        final String targetPath = path;
        // The file name is everything after the last "/" of the URL, e.g. "files/app.apk" gives
        // "app.apk"; the finished file is reported at path + "/" + that name.
        String name = url.substring(url.lastIndexOf("/") + 1, url.length());
        File file = new File(targetPath);
        DownloadRequest request = new DownloadRequest.Builder()
                .setUri(url)
                .setFolder(file)
                .setTitle(name)
                .build();

        DownloadManager.getInstance().download(request,url,
                new CallBack() {

                    @Override
                    public void onStarted() {
                        listener.onStart();
                    }

                    @Override
                    public void onConnecting() {

                    }

                    @Override
                    public void onConnected(long total, boolean isRangeSupport) {

                    }

                    @Override
                    public void onProgress(long finished, long total, int progress) {
                        // Progress is passed on as onLoading(total, progress, true); the finished
                        // byte count is not forwarded.
                        listener.onLoading(total , progress , true);
                    }

                    @Override
                    public void onDownloadPaused() {

                    }

                    @Override
                    public void onDownloadCanceled() {

                    }

                    @Override
                    public void onCompleted() {
                        // The File is rebuilt from the folder and the name taken from the URL, not
                        // read back from the download request.
                        listener.onSuccess(new File(targetPath + "/" + name));
                    }

                    @Override
                    public void onFailed(DownloadException e) {
                        // Only the exception's text reaches the listener.
                        listener.onFailure(e.toString());
                    }
                });
    }
}

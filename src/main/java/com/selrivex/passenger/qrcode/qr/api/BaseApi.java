/*
 * Sends HTTP requests through the xutils client and turns each reply into one call on an
 * ApiCallBack. Every method first builds a query map holding a millisecond timestamp under "time"
 * and an authtoken computed from "android" and that same timestamp. It then merges the caller's
 * params over that map and hands it to apiUrl.getUrl to form the URL. get sends that URL alone,
 * while post and uploadFile also send a UTF-8 multipart body, and uploadFile puts the file in as
 * the first part. Replies are parsed with Gson into a MessageWrap, whose success flag decides
 * between onSuccess and onFailed.
 */
package com.selrivex.passenger.qrcode.qr.api;

import com.google.gson.Gson;
import com.selrivex.passenger.qrcode.qr.utils.LogUtils;
import com.selrivex.passenger.qrcode.xutils.common.Callback;
import com.selrivex.passenger.qrcode.xutils.common.util.KeyValue;
import com.selrivex.passenger.qrcode.xutils.http.RequestParams;
import com.selrivex.passenger.qrcode.xutils.http.body.MultipartBody;
import com.selrivex.passenger.qrcode.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers see three kinds of failure code: the server's own code when a reply says it was not
 * successful, 0 for transport errors and cancellation, and -1 when building or starting the
 * request throws, the only case that also passes the exception.
 */
public class BaseApi {
    /**
     * params may be null; any key it shares with the generated ones wins because putAll runs last,
     * e.g. params {"time": 5} sends time=5 while authtoken still comes from the current clock.
     */
    public static void get(ApiUrl apiUrl, Map<String, Object> params, ApiCallBack apiCallBack) {
        try {
            Map<String, Object> urlParams = new HashMap<>();
            long time = System.currentTimeMillis();
            urlParams.put("time", time);
            urlParams.put("authtoken", AuthtokenUtils.generateAuthToken("android", time));
            if (params != null) urlParams.putAll(params);
            RequestParams requestParams = new RequestParams(apiUrl.getUrl(urlParams));
            requestParams.setConnectTimeout(30000);
            requestParams.setReadTimeout(30000);
            x.http().get(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.i("uploadImage", response);
                    // isSuccess alone picks the branch, and results are forwarded only on success.
                    MessageWrap messageWrap = new Gson().fromJson(response, MessageWrap.class);
                    if (messageWrap.isSuccess()) {
                        if (apiCallBack != null) {
                            apiCallBack.onSuccess(messageWrap.getCode(), messageWrap.getMessage(), messageWrap.getResults());
                        }
                    } else {
                        if (apiCallBack != null) {
                            // A reply the server marks unsuccessful lands here, not in onError,
                            // and carries the server's code and message with no exception.
                            apiCallBack.onFailed(messageWrap.getCode(), messageWrap.getMessage(), null);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.i("uploadImage", "onError", throwable);
                    if (apiCallBack != null) {
                        // Only the throwable's message is passed on, not the throwable itself.
                        apiCallBack.onFailed(0, throwable.getMessage(), null);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    // Cancellation also reports code 0, so callers cannot tell it from a transport
                    // error by code alone.
                    if (apiCallBack != null) {
                        apiCallBack.onFailed(0, e.getMessage(), null);
                    }
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            // Reached when anything before the request is handed off throws, e.g. apiUrl.getUrl or
            // the token call; with a null callback the error is not even logged.
            if (apiCallBack != null) {
                LogUtils.d("uploadImage", "Call error", e);
                apiCallBack.onFailed(-1, e.toString(), e);
            }
        }
    }

    /**
     * Same query handling as get, but bodyParams become multipart form parts; a null map yields an
     * empty multipart body rather than an error.
     */
    public static void post(ApiUrl apiUrl, Map<String, Object> params, Map<String, Object> bodyParams, ApiCallBack apiCallBack) {
        try {
            Map<String, Object> urlParams = new HashMap<>();
            long time = System.currentTimeMillis();
            urlParams.put("time", time);
            urlParams.put("authtoken", AuthtokenUtils.generateAuthToken("android", time));
            if (params != null) urlParams.putAll(params);
            RequestParams requestParams = new RequestParams(apiUrl.getUrl(urlParams));
            List<KeyValue> keyValueList = new ArrayList<>();
            if (bodyParams != null) {
                for (String key : bodyParams.keySet()) {
                    Object obj = bodyParams.get(key);
                    // Entries with null values are left out entirely, so a key mapped to null is
                    // not sent even as an empty field.
                    if (obj == null) continue;
                    keyValueList.add(new KeyValue(key, obj));
                }
            }
            requestParams.setRequestBody(new MultipartBody(keyValueList, "UTF-8"));
            requestParams.setMultipart(true);
            requestParams.setConnectTimeout(30000);
            requestParams.setReadTimeout(30000);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {

                    LogUtils.i("uploadImage", response);
                    MessageWrap messageWrap = new Gson().fromJson(response, MessageWrap.class);
                    if (messageWrap.isSuccess()) {
                        if (apiCallBack != null) {
                            apiCallBack.onSuccess(messageWrap.getCode(), messageWrap.getMessage(), messageWrap.getResults());
                        }
                    } else {
                        if (apiCallBack != null) {
                            apiCallBack.onFailed(messageWrap.getCode(), messageWrap.getMessage(), null);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.i("uploadImage", "onError", throwable);
                    if (apiCallBack != null) {
                        apiCallBack.onFailed(0, throwable.getMessage(), null);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                    if (apiCallBack != null) {
                        apiCallBack.onFailed(0, e.getMessage(), null);
                    }

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            if (apiCallBack != null) {
                LogUtils.d("uploadImage", "Call error", e);
                apiCallBack.onFailed(-1, e.toString(), e);
            }
        }
    }

    /**
     * Same flow as post, but the multipart list starts with the file itself.
     */
    public static void uploadFile(ApiUrl apiUrl, Map<String, Object> params, Map<String, Object> bodyParams, File file, ApiCallBack apiCallBack) {
        try {
            Map<String, Object> urlParams = new HashMap<>();
            long time = System.currentTimeMillis();
            urlParams.put("time", time);
            urlParams.put("authtoken", AuthtokenUtils.generateAuthToken("android", time));
            if (params != null) urlParams.putAll(params);
            RequestParams requestParams = new RequestParams(apiUrl.getUrl(urlParams));
            List<KeyValue> keyValueList = new ArrayList<>();
            // The part is named after the file, e.g. a file called scan.jpg goes up as part
            // "scan.jpg"; a null file throws here and ends in onFailed(-1, ...). A body key equal
            // to the file name adds a second part, since the list keeps duplicates.
            keyValueList.add(new KeyValue(file.getName(), file));
            if (bodyParams != null) {
                for (String key : bodyParams.keySet()) {
                    Object obj = bodyParams.get(key);
                    if (obj == null) continue;
                    keyValueList.add(new KeyValue(key, obj));
                }
            }
            requestParams.setRequestBody(new MultipartBody(keyValueList, "UTF-8"));
            requestParams.setMultipart(true);
            requestParams.setConnectTimeout(30000);
            requestParams.setReadTimeout(30000);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {

                    LogUtils.i("uploadImage", response);
                    MessageWrap messageWrap = new Gson().fromJson(response, MessageWrap.class);
                    if (messageWrap.isSuccess()) {
                        if (apiCallBack != null) {
                            apiCallBack.onSuccess(messageWrap.getCode(), messageWrap.getMessage(), messageWrap.getResults());
                        }
                    } else {
                        if (apiCallBack != null) {
                            apiCallBack.onFailed(messageWrap.getCode(), messageWrap.getMessage(), null);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.i("uploadImage", "onError", throwable);
                    if (apiCallBack != null) {
                        apiCallBack.onFailed(0, throwable.getMessage(), null);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                    if (apiCallBack != null) {
                        apiCallBack.onFailed(0, e.getMessage(), null);
                    }

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            if (apiCallBack != null) {
                LogUtils.d("uploadImage", "Call error", e);
                apiCallBack.onFailed(-1, e.toString(), e);
            }
        }
    }
}

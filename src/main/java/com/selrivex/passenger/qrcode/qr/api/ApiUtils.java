/*
 * Wraps the BaseApi upload, GET and POST calls in callbacks that turn a successful payload into
 * returnType. Each wrapper writes the raw result out with Gson and parses it back as returnType. A
 * conversion error is only logged, and the caller still gets onSuccess, with a null result.
 * BaseApi failures pass through with reason, message and result unchanged, and a null callBack
 * means neither outcome reaches anyone, though the request is still made.
 */
package com.selrivex.passenger.qrcode.qr.api;

import com.google.gson.Gson;
import com.selrivex.passenger.qrcode.qr.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public class ApiUtils {
    public static void uploadFile(ApiUrl url, Map<String, Object> params, File file, final Type returnType, final ApiCallBack callBack){
        // The second argument is passed as null, as postApi also does.
        BaseApi.uploadFile(url, null, params, file, new ApiCallBack() {
            @Override
            public void onSuccess(int reason, String msg, Object result) {
                if(callBack != null){
                    try{
                        Gson gson = new Gson();
                        LogUtils.d("uploadFile", "succ result = "+result);
                        Object resultObj = null;
                        if(result != null){
                            try{
                                // Gson round trip: the result becomes JSON and is read back as
                                // returnType; a null result skips it and is reported as null.
                                String json = gson.toJson(result);
                                resultObj = gson.fromJson(json, returnType);
                            }catch (Exception e){
                                LogUtils.w("uploadFile", "parse error", e);
                            }
                        }
                        callBack.onSuccess(reason, msg, resultObj);
                    }catch(Exception e){
                        LogUtils.d("uploadFile", "parse error", e);
                        callBack.onFailed(reason, e.toString(), e);
                    }

                }
            }

            @Override
            public void onFailed(int reason, String msg, Object result) {
                if(callBack != null){
                    callBack.onFailed(reason, msg, result);
                    LogUtils.d("PostApi", "failed result = "+result);
                }
            }
        });
    }

    /**
     * Same conversion and error rules as uploadFile, applied to BaseApi.get.
     */
    public static void getApi(ApiUrl apiUrl, Map<String, Object> params, final Type returnType, final ApiCallBack callBack){
        BaseApi.get(apiUrl, params, new ApiCallBack() {
            @Override
            public void onSuccess(int reason, String msg, Object result) {
                if(callBack != null){
                    try{
                        Gson gson = new Gson();
                        LogUtils.d("GetApi", "succ result = "+result);
                        Object resultObj = null;
                        if(result != null){
                            try{
                                String json = gson.toJson(result);
                                resultObj = gson.fromJson(json, returnType);
                            }catch (Exception e){
                                LogUtils.w("GetApi", "parse error", e);
                            }
                        }
                        callBack.onSuccess(reason, msg, resultObj);
                    }catch(Exception e){
                        LogUtils.d("GetApi", "parse error", e);
                        callBack.onFailed(reason, e.toString(), e);
                    }

                }
            }

            @Override
            public void onFailed(int reason, String msg, Object result) {
                if(callBack != null){
                    callBack.onFailed(reason, msg, result);
                    LogUtils.d("GetApi", "failed result = "+result);
                }
            }
        });
    }

    /**
     * Same conversion and error rules as uploadFile, applied to BaseApi.post with null as its
     * second argument.
     */
    public static void postApi(ApiUrl apiUrl, Map<String, Object> params, final Type returnType, final ApiCallBack callBack){
        BaseApi.post(apiUrl, null, params, new ApiCallBack() {
            @Override
            public void onSuccess(int reason, String msg, Object result) {
                if(callBack != null){
                    try{
                        Gson gson = new Gson();
                        LogUtils.d("PostApi", "succ result = "+result);
                        Object resultObj = null;
                        if(result != null){
                            try{
                                String json = gson.toJson(result);
                                resultObj = gson.fromJson(json, returnType);
                            }catch (Exception e){
                                LogUtils.w("PostApi", "parse error", e);
                            }
                        }
                        callBack.onSuccess(reason, msg, resultObj);
                    }catch(Exception e){
                        LogUtils.d("PostApi", "parse error", e);
                        callBack.onFailed(reason, e.toString(), e);
                    }

                }
            }

            @Override
            public void onFailed(int reason, String msg, Object result) {
                if(callBack != null){
                    callBack.onFailed(reason, msg, result);
                    LogUtils.d("PostApi", "failed result = "+result);
                }
            }
        });
    }
}

/*
 * Receives the outcome of a UrlHttpManager request, with the caller's token returned in both
 * callbacks.
 */
package com.galnero.network;

import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;

public interface UrlHttpListener <T> {

    void onSuccess(ResultData result , int requestCode  ,int resultcode);


    void onFailure(int statusCode, String errorMessage , int requestCode , int resultcode , BaseError error);
}

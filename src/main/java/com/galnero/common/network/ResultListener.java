package com.galnero.common.network;

/**
 * Outcome of one BaseHttp request: the body text, or the HTTP status (-1 when none) and the error.
 */
public interface ResultListener {
    void onSuccess(String result);

    void onFailure(int statusCode, String errorMessage, Exception error);
}

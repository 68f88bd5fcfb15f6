package com.ph.http.listener;

import okhttp3.Call;

/**
 * Outcome of one PHttp request, on the main thread. The answer is parsed into the type argument of
 * the listener, e.g. new OnHttpListener&lt;ParkApi.ParkBean&gt;() {...}.
 */
public interface OnHttpListener<T> {
    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}

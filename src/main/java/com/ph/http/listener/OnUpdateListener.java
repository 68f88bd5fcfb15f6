package com.ph.http.listener;

/**
 * An OnHttpListener that is also told how much of the upload was sent, in percent.
 */
public interface OnUpdateListener<T> extends OnHttpListener<T> {
    void onProgress(int progress);
}

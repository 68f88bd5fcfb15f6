package com.galnero.common.network;

import com.galnero.network.HttpMethod;

import java.io.File;

/**
 * An HTTP client the app's old API calls go through.
 */
public interface BaseHttp {
    void send(HttpMethod method, String url, RequestParams params, ResultListener listener);

    void download(String url, File path, boolean isCache, DownlaodListener downlaodListener);

    void download(String url, String path, boolean isCache, DownlaodListener listener);
}

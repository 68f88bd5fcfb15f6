package com.galnero.network;

import android.net.Uri;

import com.galnero.common.network.DownlaodListener;
import com.galnero.common.network.RequestParams;
import com.galnero.common.network.multithreaddownload.CallBack;
import com.galnero.common.network.multithreaddownload.DownloadException;
import com.galnero.common.network.multithreaddownload.DownloadManager;
import com.galnero.common.network.multithreaddownload.DownloadRequest;
import com.galnero.utils.SpUtil;

import java.io.File;
import java.util.Map;

/**
 * What every request to the app's servers carries: three header pairs (the login token saved by
 * UserInfo.saveUserInfo, the source "1" and px "0", the same three that the H5 pages get in their
 * query), the same pairs as common params, and file downloads.
 */
public class HttpContext {
    private static final String[] HEADER_KEYS = {"app_token", "source", "px"};

    /**
     * Header pair index (0 to 2): its name when isKey, else its value.
     */
    public static String getHeader(boolean isKey, int index) {
        if (isKey) {
            return HEADER_KEYS[index];
        }
        String[] values = {SpUtil.getInstance().getString("token"), "1", "0"};
        return values[index];
    }

    /**
     * The first two header pairs (token and source), read the same way as getHeader.
     */
    public static String getHeaderKeyValue(boolean isKey, int index) {
        return getHeader(isKey, index);
    }

    /**
     * Puts the common params (the header pairs) into params.
     */
    public static void setFormatParams(RequestParams params) {
        for (int i = 0; i < HEADER_KEYS.length; i++) {
            params.put(HEADER_KEYS[i], getHeader(false, i));
        }
    }

    /**
     * The params as an encoded query string: a=1&b=2.
     */
    public static String getRequestParamsStr(RequestParams params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * The url with the common params added to its query.
     */
    public static String addCommond(String url) {
        RequestParams params = new RequestParams();
        setFormatParams(params);
        return url + (url.contains("?") ? "&" : "?") + getRequestParamsStr(params);
    }

    /**
     * Downloads url into the folder path, under the last segment of the url as its name.
     */
    public void download(String url, String path, boolean isCache, DownlaodListener listener) {
        final String name = url.substring(url.lastIndexOf('/') + 1);
        DownloadRequest request = new DownloadRequest.Builder().setUri(url).setFolder(new File(path)).setTitle(name).build();
        DownloadManager.getInstance().download(request, url, new CallBack() {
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
                listener.onLoading(total, progress, true);
            }

            @Override
            public void onCompleted() {
                listener.onSuccess(new File(path, name));
            }

            @Override
            public void onDownloadPaused() {
            }

            @Override
            public void onDownloadCanceled() {
            }

            @Override
            public void onFailed(DownloadException e) {
                listener.onFailure(e.toString());
            }
        });
    }
}

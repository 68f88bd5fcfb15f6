package com.galnero.common.network;

import java.io.File;

/**
 * Progress and outcome of one file download.
 */
public interface DownlaodListener {
    void onStart();

    /**
     * progress is the percentage done of total bytes.
     */
    void onLoading(long total, int progress, boolean isDownloading);

    void onSuccess(File file);

    void onFailure(String message);
}

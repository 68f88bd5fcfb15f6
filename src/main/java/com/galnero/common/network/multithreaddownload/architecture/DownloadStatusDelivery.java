package com.galnero.common.network.multithreaddownload.architecture;

/**
 * Hands a download's status to its CallBack.
 */
public interface DownloadStatusDelivery {

    void post(DownloadStatus status);
}

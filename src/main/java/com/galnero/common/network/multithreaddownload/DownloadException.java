/*
 * A checked error given to CallBack.onFailed, either built for a non-2xx reply or wrapping any
 * other failure.
 */
package com.galnero.common.network.multithreaddownload;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}

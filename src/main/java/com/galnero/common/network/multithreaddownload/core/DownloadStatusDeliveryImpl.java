/*
 * Delivers download status changes to callbacks on a Handler's thread. post wraps each status in a
 * runnable and hands it to an executor that forwards it to the handler, and the runnable later
 * switches on the status code to call the matching CallBack method. The callback is taken from the
 * status when it is posted, not when the runnable runs.
 */
package com.galnero.common.network.multithreaddownload.core;

import android.os.Handler;

import com.galnero.common.network.multithreaddownload.CallBack;
import com.galnero.common.network.multithreaddownload.DownloadException;
import com.galnero.common.network.multithreaddownload.architecture.DownloadStatus;
import com.galnero.common.network.multithreaddownload.architecture.DownloadStatusDelivery;

import java.util.concurrent.Executor;

public class DownloadStatusDeliveryImpl implements DownloadStatusDelivery {

    private Executor mDownloadStatusPoster;

    /**
     * The executor only forwards to handler.post, so callbacks run on the handler's looper thread
     * in the order they were posted.
     */
    public DownloadStatusDeliveryImpl(final Handler handler) {
        mDownloadStatusPoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void post(DownloadStatus status) {
        mDownloadStatusPoster.execute(new DownloadStatusDeliveryRunnable(status));
    }

    private static class DownloadStatusDeliveryRunnable implements Runnable {

        private final DownloadStatus mDownloadStatus;

        private final CallBack mCallBack;

        public DownloadStatusDeliveryRunnable(DownloadStatus status) {
            mDownloadStatus = status;
            // The callback is captured now, so changing the status's callback after post does not
            // affect this delivery.
            mCallBack = status.getCallBack();
        }

        @Override
        public void run() {
            // Codes 102 to 108 map in turn to connecting, connected, progress, completed, paused,
            // canceled and failed; any other code calls nothing.
            switch (mDownloadStatus.getStatus()) {
                case 102:
                    mCallBack.onConnecting();
                    break;
                case 103:
                    mCallBack.onConnected(
                            mDownloadStatus.getLength(),
                            mDownloadStatus.isAcceptRanges());
                    break;
                case 104:
                    mCallBack.onProgress(
                            mDownloadStatus.getFinished(),
                            mDownloadStatus.getLength(),
                            mDownloadStatus.getPercent());
                    break;
                case 105:
                    mCallBack.onCompleted();
                    break;
                case 106:
                    mCallBack.onDownloadPaused();
                    break;
                case 107:
                    mCallBack.onDownloadCanceled();
                    break;
                case 108:
                    // The stored exception is cast to DownloadException before it is passed on, so
                    // a status with code 108 must carry that type or null.
                    mCallBack.onFailed((DownloadException) mDownloadStatus.getException());
                    break;
            }
        }

    }
}

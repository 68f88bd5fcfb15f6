/*
 * A mutable holder with one getter and setter per field and no checks. Every field starts at
 * Java's default of 0, false or null until it is set, and nothing in this class ties a status code
 * to the fields that should be filled. The status values are the ones listed in the class comment.
 */
package com.galnero.common.network.multithreaddownload.architecture;

import com.galnero.common.network.multithreaddownload.CallBack;

/**
 * One step of a download: status 102 connecting, 103 connected, 104 progress, 105 completed,
 * 106 paused, 107 canceled, 108 failed, with the numbers and CallBack that step reports to.
 */
public class DownloadStatus {
    private int status;
    private long length;
    private long finished;
    /**
     * A whole percentage, the same kind of value as the progress argument of CallBack.onProgress.
     */
    private int percent;
    private boolean acceptRanges;
    /**
     * Typed as Exception, which is wider than the DownloadException that CallBack.onFailed
     * accepts, so it must be cast or wrapped before it is passed on.
     */
    private Exception exception;
    /**
     * The listener that this step is reported to; this class only stores it and never calls it.
     */
    private CallBack callBack;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isAcceptRanges() {
        return acceptRanges;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}

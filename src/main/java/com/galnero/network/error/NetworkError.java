/*
 * A BaseError subtype that differs from its siblings only by class, so handlers can catch it
 * apart; each constructor passes message and cause straight on.
 */
package com.galnero.network.error;

/**
 * 网络错误
 */
public class NetworkError extends BaseError {

    public NetworkError() {
        super();
    }

    public NetworkError(String detailMessage) {
        super(detailMessage);
    }

    public NetworkError(Throwable throwable) {
        super(throwable);
    }

    public NetworkError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

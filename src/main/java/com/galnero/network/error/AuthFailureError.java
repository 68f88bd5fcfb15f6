/*
 * A BaseError subtype with no state or behaviour of its own; catching it by type is its only use,
 * and each constructor forwards message and cause unchanged.
 */
package com.galnero.network.error;

/**
 * 访问错误
 */
public class AuthFailureError extends BaseError {

    public AuthFailureError() {
        super();
    }

    public AuthFailureError(String detailMessage) {
        super(detailMessage);
    }

    public AuthFailureError(Throwable throwable) {
        super(throwable);
    }

    public AuthFailureError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

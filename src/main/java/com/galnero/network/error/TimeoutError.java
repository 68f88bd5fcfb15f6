/*
 * A BaseError subtype that carries nothing beyond its class; catch blocks can single it out, and
 * each constructor forwards message and cause unchanged.
 */
package com.galnero.network.error;

public class TimeoutError extends BaseError {

    public TimeoutError() {
        super();
    }

    public TimeoutError(String detailMessage) {
        super(detailMessage);
    }

    public TimeoutError(Throwable throwable) {
        super(throwable);
    }

    public TimeoutError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

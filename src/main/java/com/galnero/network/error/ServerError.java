/*
 * A BaseError subtype with no extra state, distinguished from sibling errors purely by class; all
 * constructors forward message and cause to BaseError.
 */
package com.galnero.network.error;

/**
 * 服务错误
 */
public class ServerError extends BaseError {

    public ServerError() {
        super();
    }

    public ServerError(String detailMessage) {
        super(detailMessage);
    }

    public ServerError(Throwable throwable) {
        super(throwable);
    }

    public ServerError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

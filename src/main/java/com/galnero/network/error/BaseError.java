/*
 * Common checked exception for the error types in this package; because it extends Exception,
 * callers must catch or declare it, and constructors forward unchanged.
 */
package com.galnero.network.error;

/**
 * 异常基类
 */
public class BaseError extends Exception {

    public BaseError() {
        super();
    }

    public BaseError(String detailMessage) {
        super(detailMessage);
    }

    public BaseError(Throwable throwable) {
        super(throwable);
    }

    public BaseError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

/*
 * A BaseError subtype that adds no fields or logic; its four constructors hand message and cause
 * to BaseError, so only the type differs.
 */
package com.galnero.network.error;

/**
 * 解析错误
 */
public class ParseError extends BaseError {

    public ParseError() {
        super();
    }

    public ParseError(String detailMessage) {
        super(detailMessage);
    }

    public ParseError(Throwable throwable) {
        super(throwable);
    }

    public ParseError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

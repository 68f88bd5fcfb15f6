/*
 * Result callback with two outcomes, each carrying a numeric reason, a message and a payload
 * object.
 */
package com.selrivex.passenger.qrcode.qr.api;

public interface ApiCallBack {
    public void onSuccess(int reason, String msg, Object result);
    public void onFailed(int reason, String msg, Object result);
}

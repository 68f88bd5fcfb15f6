package com.selrivex.passenger.base.net;

import java.io.Serializable;

/**
 * Envelope of the old API: ret 0 is success, msg the server's text, data the payload.
 */
public class ResponseDataModel<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int ret;
    public int code;
    public String msg;
    public T data;
    public String server_time;

    public String getMsg() {
        return msg;
    }
}

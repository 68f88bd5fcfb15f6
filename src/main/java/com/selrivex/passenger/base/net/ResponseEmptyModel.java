/*
 * Holds only a message and a status code, and converts itself into a ResponseDataModel that
 * carries those two values.
 */
package com.selrivex.passenger.base.net;

import java.io.Serializable;

public class ResponseEmptyModel implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    /**
     * 消息提示
     */
    public String msg;
    /**
     * 返回状态码
     */
    public int code;

    /**
     * Sets only code and msg on the new object; nothing else is copied.
     */
    public ResponseDataModel toLzyResponse() {
    	ResponseDataModel ResponseDataModel = new ResponseDataModel<>();
        ResponseDataModel.code = code;
        ResponseDataModel.msg = msg;
        return ResponseDataModel;
    }
}

/*
 * Holds one HTTP result: a status code, a parser object, the raw response text, and a message and
 * extra object that callers set afterwards.
 */
package com.galnero.common.network;

/**
 * http请求的结果数据
 */
public class ResultData {
    // 数据解析错误
    public final static int NET_DATA_PARSE_ERROR = -2;
    // 未知错误
    public final static int UNKNOWN_ERROR = -1;
    // 成功
    public final static int SUCCESS = 0;
    /**
     * The default of UNKNOWN_ERROR is always replaced by the constructor's code.
     */
    public int code = UNKNOWN_ERROR;
    public Object mParser = null;
    private final String dataStr;
    private String msg;
    private Object extraObj;

    public ResultData(int code, Object obj, String dataStr) {
        this.code = code;
        this.mParser = obj;
        this.dataStr = dataStr;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The cast is unchecked under erasure, so a wrong parser type fails where the caller assigns
     * the result rather than inside this try; a null mParser gives null.
     */
    public <E extends JsonParser> E inflater() {
        E obj = null;
        try {
            if (mParser != null) {
                obj = (E) mParser;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return obj;
    }

    /**
     * Only SUCCESS (0) counts as success; both negative error codes and any other value count as
     * failure.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public void setExtraObj(Object obj) {
        this.extraObj = obj;
    }

    public Object getExtraObj() {
        return extraObj;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDataStr() {
        return dataStr;
    }
}

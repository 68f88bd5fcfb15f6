package com.selrivex.passenger.bean;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to following or unfollowing a line. The new API answers {code, message, data, timestamp}
 * ("0" is success), the old one {ret, msg} (0 is success).
 */
public class CollectionLineBean {

    public String code;
    public Object data;
    public String message;
    public String timestamp;

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Builds the body {"shiftId": shiftId}.
     */
    public static String getApiJson(String shiftId) {
        JSONObject json = new JSONObject();
        try {
            json.put("shiftId", shiftId);
            LogUtil.showLogE("测试参数", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

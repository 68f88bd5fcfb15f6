/*
 * Builds an authorization request with the channel fixed to "1" and the given code, and models the
 * response, which reports whether authorization exists and the user id.
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuthBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO {

        public boolean hasAuth;
        public int userId;

    }

    public static String getApiJson(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", "1");
            json.put("code", code);
            LogUtil.showLogE("测试参数", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

/*
 * Builds the JSON body for a mobile login with a verification code and holds the result envelope,
 * whose DataDTO carries the user's profile and appToken.
 */
package com.galnero.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    /**
     * Returns JSON text with mobile, verificationCode and a fixed source of "1". If a put throws
     * JSONException, the trace is printed and the text of the object built so far is still
     * returned.
     */
    public static String getApiJson(String mobile, String verificationCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("verificationCode", verificationCode);
            jsonObject.put("source", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static class DataDTO {
        public String avatar;
        public long createTime;
        public String mobile;
        public String name;
        public String nickName;
        public String appToken;
        public int id;
        public int sex;
        public Object source;
        public String wxOpenId;
    }
}

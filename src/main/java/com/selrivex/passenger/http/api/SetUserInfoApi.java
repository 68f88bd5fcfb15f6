package com.selrivex.passenger.http.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改会员资料：头像、昵称、性别
 */
public class SetUserInfoApi {

    /**
     * The body of URL_SET_MEMBER_INFO. sex is the text of the number (1 or 2). A null value drops
     * its key.
     */
    public static String getApiJson(String avatar, String name, String sex) {
        JSONObject json = new JSONObject();
        try {
            json.put("avatar", avatar);
            json.put("name", name);
            json.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class SetUserInfoBean {
        public String code;
        public String message;
        public String timestamp;
        public Object data;
    }
}

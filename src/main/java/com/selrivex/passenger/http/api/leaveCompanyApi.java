package com.selrivex.passenger.http.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出企业
 */
public class leaveCompanyApi {

    /**
     * The body of LEAVE_COMPANY: the id of the enterprise to leave.
     */
    public static String getApiJson(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class leaveCompanyBean {
        public String code;
        public String message;
        public String timestamp;
        public Object data;
    }
}

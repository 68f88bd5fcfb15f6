package com.selrivex.passenger.http.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫企业邀请码加入企业
 */
public class JoinCompanyApi {

    /**
     * The body of JOIN_COMPANY_OKGO. id, sign and timestamp come unchanged from the invitation QR
     * code; name and department are what the user typed.
     */
    public static String getApiJson(String id, String name, String department, String mobile, String sign, String timestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("department", department);
            json.put("mobile", mobile);
            json.put("sign", sign);
            json.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class JoinCompanyBean {
        public String code;
        public String message;
        public String timestamp;
        public Object data;
    }
}

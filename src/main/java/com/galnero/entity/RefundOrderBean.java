package com.galnero.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Answer to a commute ticket refund request; getApiJson builds its body.
 */
public class RefundOrderBean {
    public String code;
    public String message;
    public String timestamp;
    public Object data;

    /**
     * The dates (yyyy-MM-dd) of the tickets to refund, under "startDates".
     */
    public static String getApiJson(List<String> startDates) {
        JSONObject json = new JSONObject();
        try {
            json.put("startDates", new JSONArray(startDates));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

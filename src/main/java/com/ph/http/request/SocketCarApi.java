/*
 * Holds five request parameters passed to the constructor and turns them into a JSON body for a
 * fixed heartbeat endpoint, which getApi returns.
 */
package com.ph.http.request;

import com.ph.http.config.IRequestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:接口参数
 */
public class SocketCarApi implements IRequestApi {
    private String url;
    private String simcard;
    private String channel;
    private String type;
    private String vehicleId;

    public SocketCarApi(String url, String simcard, String channel, String type, String vehicleId) {
        this.url = url;
        this.simcard = simcard;
        this.channel = channel;
        this.type = type;
        this.vehicleId = vehicleId;
    }


    @Override
    public String getApi() {
        return "https://api.example:8085/rtvs/api/heartbeat";
    }

    /**
     * Builds a JSONObject whose keys match the field names. If a put throws JSONException, the
     * stack trace is printed and the literal "{}" is returned instead.
     */
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("simcard", simcard);
            jsonObject.put("channel", channel);
            jsonObject.put("type", type);
            jsonObject.put("vehicleId", vehicleId);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";

    }
}

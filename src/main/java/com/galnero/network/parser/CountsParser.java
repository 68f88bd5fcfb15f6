/*
 * Reads data.type and data.count into public fields. Both are 0 when absent, and a missing data
 * object leaves earlier values unchanged.
 */
package com.galnero.network.parser;

import org.json.JSONObject;

public class CountsParser extends JsonParser {

    public int type;
    public int count;
    @Override
    public void parser(JSONObject responseObject) throws Exception {

        if (responseObject == null || responseObject.equals("")) return;

        JSONObject dataObj = responseObject.optJSONObject("data");
        if (dataObj == null) return;

        type = dataObj.optInt("type");
        count = dataObj.optInt("count", 0);


    }
}

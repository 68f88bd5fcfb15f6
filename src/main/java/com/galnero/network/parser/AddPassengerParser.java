/*
 * Reads data.id into the public id field. optLong yields 0 when the key is absent or unparseable,
 * and a missing data object leaves id unchanged.
 */
package com.galnero.network.parser;

import org.json.JSONObject;

public class AddPassengerParser extends JsonParser {
    public long id;
    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(null == responseObject || responseObject.equals("")){
            return;
        }
        JSONObject rootObj = responseObject.optJSONObject("data");
        if(rootObj == null) return;
        id = rootObj.optLong("id");
    }
}

/*
 * Turns the passenger_list array under data into PassengerInfo objects built from id, name, card
 * and mobile. The list stays null when passenger_list is absent and is replaced on each call.
 */
package com.galnero.network.parser;

import com.galnero.entity.PassengerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassengerListParser extends JsonParser {

    public ArrayList<PassengerInfo> passengerList;

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null || "".equals(obj))
            return;

        JSONObject dataObject = obj.optJSONObject("data");
        JSONArray jsonArray = dataObject.optJSONArray("passenger_list");
        if (jsonArray == null) {
            return;
        }
        passengerList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemObject = jsonArray.optJSONObject(i);
            // A missing id reads as 0 and missing strings as "", following org.json's opt
            // defaults.
            int id = itemObject.optInt("id");
            String name = itemObject.optString("name");
            String card = itemObject.optString("card");
            String mobile = itemObject.optString("mobile");
            PassengerInfo info = new PassengerInfo(id,name,card,mobile);
            passengerList.add(info);
        }
    }


}

/*
 * Decodes a socket message into GPS positions. The 16-character head carries a command code in its
 * last six characters, and only command 000004 has its JSON body parsed into a single
 * CurrentGPSInfo. Every other case returns an empty list, never null.
 */
package com.galnero.network.parser;

import android.text.TextUtils;

import com.galnero.entity.CurrentGPSInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusLocationParser {
    public static ArrayList<CurrentGPSInfo> onSocketResponse(String head, String response) {
        ArrayList<CurrentGPSInfo> infoList = new ArrayList<>();
        if (TextUtils.isEmpty(head) || head.length() != 16 || TextUtils.isEmpty(response)) {
            return infoList;
        }

        // substring(10, 16) takes the characters at positions 10 through 15.
        String command = head.substring(10, 16);

        if (command.equals("000004")) {

            try {

                // If the body is not valid JSON, the exception is caught below and the returned
                // list stays empty.
                JSONObject jsonObject = new JSONObject(response);

                CurrentGPSInfo info = new CurrentGPSInfo();
                info.togetherLineId = jsonObject.optString("carNo");
                info.lat = jsonObject.optDouble("lat");
                info.lon = jsonObject.optDouble("lon");
                info.direction = jsonObject.optDouble("direction");
                info.speed = jsonObject.optDouble("speed");
                // The value is scaled by 1000 before it is stored, so 1700 becomes 1700000.
                info.reportingTime = jsonObject.optLong("reportingTime") * 1000;
                infoList.add(info);
            } catch (Exception e){

            }

        }
        return infoList;
    }
}

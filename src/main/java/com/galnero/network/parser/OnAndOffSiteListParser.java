/*
 * Reads the boarding and alighting sites and the route path points from a response. Site entries
 * get trimmed coordinates, short time strings and their first image, and go into onAndOffList.
 * Path entries are copied more simply into pathList. Both lists are created with the parser and
 * only appended to, so parsing twice on one instance adds to the earlier results.
 */
package com.galnero.network.parser;

import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.utils.DoubleAgent;
import com.galnero.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnAndOffSiteListParser extends JsonParser {

    public ArrayList<OnAndOffSiteInfo> onAndOffList = new ArrayList<>();
    public ArrayList<OnAndOffSiteInfo> pathList = new ArrayList<>();
    public boolean isShowVirtualMap;

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null || "".equals(obj)) {
            return;
        }
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj == null) {
            return;
        }
        // virtual_map defaults to 2 when missing, so the flag is true only for an explicit 1.
        isShowVirtualMap = dataObj.optInt("virtual_map",2)  == 1;

        JSONArray jsonArray = dataObj.optJSONArray("site_info_list");
        if (jsonArray != null) {
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject itemObject = jsonArray.optJSONObject(i);
                OnAndOffSiteInfo into = new OnAndOffSiteInfo();
                into.id = itemObject.optLong("id");
                into.name = itemObject.optString("name");
                String lat = itemObject.optString("lat");
                String lng = itemObject.optString("lng");
                if (lat != null) {
                    // Coordinates longer than nine characters are cut before parsing, so
                    // "31.2304567891" becomes "31.230456", keeping six decimals when the integer
                    // part has two digits.
                    if (lat.length() > 9) {
                        lat = lat.substring(0, 9);
                    }
                    into.lat = DoubleAgent.parseDouble(lat);
                }
                if (lng != null) {
                    if (lng.length() > 9) {
                        lng = lng.substring(0, 9);
                    }
                    into.lng = DoubleAgent.parseDouble(lng);
                }
                into.type = itemObject.optInt("type");

                try {
                    // The null fallback makes a missing key give null, which the emptiness check
                    // then skips. "07:45:00" becomes "07:45", and a value of exactly five
                    // characters is kept whole.
                    String startTimeStr = itemObject.optString("start_time", null);
                    if (!StringUtil.isEmptyString(startTimeStr) && startTimeStr.length() >= 5) {
                        into.timeStr = startTimeStr.substring(0, 5);
                    }
                    String timeStr = itemObject.optString("site_time", null);
                    if (!StringUtil.isEmptyString(timeStr) && timeStr.length() >= 5) {
                        into.siteTimeStr =  timeStr.substring(0, 5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray imageList = itemObject.optJSONArray("image_list");
                if(imageList != null && imageList.length() > 0){
                    // Only the first image in image_list is used; further images are ignored.
                    JSONObject imageListObj = imageList.optJSONObject(0);
                    into.imageUrl = imageListObj.optString("image_url");
                    into.imageDetail = imageListObj.optString("detail");
                }
                onAndOffList.add(into);
            }
        }

        JSONArray pathInfoList = dataObj.optJSONArray("path_info_list");
        if (pathInfoList != null) {
            for (int i = 0, length = pathInfoList.length(); i < length; i++) {
                JSONObject itemObject = pathInfoList.optJSONObject(i);
                OnAndOffSiteInfo into = new OnAndOffSiteInfo();
                into.id = itemObject.optLong("id");
                into.name = itemObject.optString("name");
                // Path points are read with optDouble directly, so they are not cut to nine
                // characters and a missing value becomes NaN.
                into.lat = itemObject.optDouble("lat");
                into.lng = itemObject.optDouble("lng");
                into.type = itemObject.optInt("type");
                pathList.add(into);
            }
        }

    }

}

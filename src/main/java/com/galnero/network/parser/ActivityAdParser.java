/*
 * Turns a response into a list of ads. It reads data.activity_list and builds one ActivityAdInfo
 * per entry, copying the string fields and deriving createDate from create_time. The result is
 * left in the public dataList field for the caller to read after parser returns.
 */
package com.galnero.network.parser;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.ActivityAdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAdParser extends JsonParser {
    /**
     * Stays null when data or activity_list is absent. An empty activity_list gives an empty list,
     * so callers can tell the two cases apart.
     */
    public List<ActivityAdInfo> dataList;
    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(responseObject == null || responseObject.equals("")) return;

        JSONObject root = responseObject.optJSONObject("data");
        if(root != null) {
            JSONArray dataArray = root.optJSONArray("activity_list");
            if (dataArray != null) {
                dataList = new ArrayList<>();
                int len = dataArray.length();
                ActivityAdInfo info;
                JSONObject tmpObj;
                for (int i = 0; i < len; i++) {
                    info = new ActivityAdInfo();
                    tmpObj = dataArray.optJSONObject(i);

                    info.id = tmpObj.optString("id");
                    info.title = tmpObj.optString("title");
                    info.adDesc = tmpObj.optString("ad_desc");
                    info.imageUrl = tmpObj.optString("image_url");
                    info.targetUrl = tmpObj.optString("target_url");
                    info.createTime = tmpObj.optString("create_time");
                    // createTime keeps the raw server string, and createDate holds the form that
                    // TimeUtil.getServerDate parses from it.
                    info.createDate = TimeUtil.getServerDate(info.createTime);

                    dataList.add(info);
                }
            }
        }
    }
}

/*
 * Reads the data.ad array of a response into RecommendInfo items, each with id, name, target and
 * image URLs, open type and image size. The list is built locally and assigned to the public
 * activityList only after every entry is read.
 */
package com.galnero.network.parser;

import com.galnero.entity.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFlowParser extends JsonParser {

    /**
     * Left untouched when data or ad is missing or ad is empty, so it may still hold the list from
     * an earlier parse on the same instance.
     */
    public List<RecommendInfo> activityList;
    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(null == responseObject || responseObject.equals("")){
            return;
        }
        JSONObject dataObject = responseObject.optJSONObject("data");
        if(dataObject == null) return;
        JSONArray adModuleObject = dataObject.optJSONArray("ad");
        if(null != adModuleObject && adModuleObject.length() > 0){
            JSONObject adModuleObject_0;
            List<RecommendInfo> tmpList = new ArrayList<RecommendInfo>(adModuleObject.length());
            for(int i = 0; i < adModuleObject.length(); i++){
                adModuleObject_0 = adModuleObject.optJSONObject(i);

                RecommendInfo moduleInfo = new RecommendInfo();
                // itemType 7 sets these records apart from the itemType 1 line records that
                // CompanyLinesParser builds into the same RecommendInfo type.
                moduleInfo.itemType = 7;
                moduleInfo.activityId = adModuleObject_0.optInt("id");
                moduleInfo.activityTitle = adModuleObject_0.optString("name");
                moduleInfo.targetUrl = adModuleObject_0.optString("target_url");
                moduleInfo.imgUrl = adModuleObject_0.optString("image_url");
                moduleInfo.openType = adModuleObject_0.optInt("open_type");
                moduleInfo.imgWidth = adModuleObject_0.optInt("width");
                moduleInfo.imgHeight = adModuleObject_0.optInt("height");

                tmpList.add(moduleInfo);
            }
            // Because it is assigned only after the loop, a failure partway through leaves any
            // earlier activityList in place instead of a half-filled one.
            activityList = tmpList;
        }
    }
}

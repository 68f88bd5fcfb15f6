/*
 * Fills siteList from data.site_list, turning each array element into a NearSiteInfo with its id,
 * name, coordinates and count. When site_list is missing the method returns before siteList is
 * replaced, so any earlier list stays.
 */
package com.galnero.network.parser;

import com.galnero.entity.NearSiteInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearSiteListParser extends JsonParser {
    public ArrayList<NearSiteInfo> siteList;

    @Override
    public void parser(JSONObject jsonObject) throws Exception {
        if (jsonObject != null && !"".equals(jsonObject)) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray jsonArray = data.optJSONArray("site_list");
            if (jsonArray == null) {
                return;
            }
            siteList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                NearSiteInfo nearSiteInfo = new NearSiteInfo();
                JSONObject siteObj = jsonArray.optJSONObject(i);
                //数据解析
                nearSiteInfo.siteId = siteObj.optLong("site_id");
                nearSiteInfo.siteName = siteObj.optString("site_name");
                nearSiteInfo.lng = siteObj.optDouble("site_lng");
                nearSiteInfo.lat = siteObj.optDouble("site_lat");
                nearSiteInfo.count = siteObj.optInt("count");
                siteList.add(nearSiteInfo);
            }
        }
    }
}

/*
 * Turns an ad-list JSON response into AdvertiseInfo objects by reading data.ad_list and copying
 * each entry's fields through setters. The result is exposed through the public imgList field once
 * parser returns.
 */
package com.galnero.network.parser;

import com.galnero.entity.AdvertiseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告列表解析类
 *
 */
@SuppressWarnings("rawtypes")
public class AdListParser extends JsonParser {

    /**
     * Stays null when the input is null or ad_list is absent; an empty array yields an empty list.
     */
    public ArrayList<AdvertiseInfo> imgList;

    @Override
    public void parser(JSONObject jsonObj) throws Exception {
        if (jsonObj == null) {
            return;
        }
        JSONArray jsonArray = jsonObj.optJSONObject("data").optJSONArray("ad_list");
        if (jsonArray == null) {
            return;
        }
        // A fresh list is made on each successful call, so results from an earlier parse are
        // replaced rather than appended to.
        imgList = new ArrayList<>();
        JSONObject tempObj;
        for (int i = 0; i < jsonArray.length(); i++) {
            // optInt and optString fall back to 0 and an empty string for absent keys, so a
            // missing width or name gives those defaults instead of an exception.
            tempObj = jsonArray.optJSONObject(i);
            int id = tempObj.optInt("id");
            String name = tempObj.optString("name");
            String image_url = tempObj.optString("image_url");
            String target_url = tempObj.optString("target_url");
            int open_type = tempObj.optInt("open_type");
            int width = tempObj.optInt("width");
            int height = tempObj.optInt("height");
            int channel_id = tempObj.optInt("channel_id");
            int city_id = tempObj.optInt("city_id");
            String ad_desc = tempObj.optString("ad_desc");
            String start_time = tempObj.optString("start_time");
            String end_time = tempObj.optString("end_time");
            int priority = tempObj.optInt("priority");

            AdvertiseInfo info = new AdvertiseInfo();
            info.setId(id);
            info.setName(name);
            info.setImageUrl(image_url);
            info.setTargetUrl(target_url);
            info.setOpenType(open_type);
            info.setWidth(width);
            info.setHeight(height);
            info.setChannelId(channel_id);
            info.setCityId(city_id);
            info.setAdDesc(ad_desc);
            info.setStartTime(start_time);
            info.setEndTime(end_time);
            info.setPriority(priority);
            imgList.add(info);
        }
    }
}

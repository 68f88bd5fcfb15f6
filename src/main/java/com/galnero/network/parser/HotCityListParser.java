/*
 * Reads the data.city_list array of a response into hotCityList, one new HotCityInfo per element
 * with is_open, page_url, code and name copied as strings. If data is absent the method returns
 * early and hotCityList keeps whatever value it already had.
 */
package com.galnero.network.parser;

import com.galnero.entity.HotCityInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCityListParser extends JsonParser {
    public List<HotCityInfo> hotCityList;
    private HotCityInfo hotCityInfo;

    @Override
    public void parser(JSONObject jsonObject) throws Exception {
        if (jsonObject != null && !"".equals(jsonObject)) {

            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            if (jsonObject1 == null) {
                return;
            }
            // getJSONArray throws a JSONException when city_list is missing or is not an array,
            // and parser passes that exception on to its caller.
            JSONArray jsonArray = jsonObject1.getJSONArray("city_list");
            if (jsonArray != null) {
                hotCityList = new ArrayList<>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    hotCityInfo = new HotCityInfo();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                    // optString yields an empty string for a missing key, so absent fields become
                    // empty text rather than null.
                    hotCityInfo.isOpen = jsonObject2.optString("is_open");
                    hotCityInfo.pageUrl = jsonObject2.optString("page_url");
                    hotCityInfo.code = jsonObject2.optString("code");
                    hotCityInfo.name = jsonObject2.optString("name");
                    hotCityList.add(hotCityInfo);
                }

            }


        }
    }
}

/*
 * Parses the start and end conditions of a response, each giving a show_type and a city_list.
 * getParserList turns a city_list into one inner list per city, holding a CityAreaInfo for each of
 * its areas. parser fills all four public fields, or none of them when either condition is
 * missing.
 */
package com.galnero.network.parser;

import com.galnero.entity.CityAreaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaListParser extends JsonParser {
    public int startShowType;
    public int endShowType;
    /**
     * The outer index is the city and the inner list holds its areas. Cities with no areas are
     * dropped, so outer positions need not match positions in city_list.
     */
    public ArrayList<ArrayList<CityAreaInfo>> startList;
    public ArrayList<ArrayList<CityAreaInfo>> endList;
    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(responseObject == null || responseObject.equals("")){
            return;
        }

        JSONObject dataObject = responseObject.optJSONObject("data");
        JSONObject startObj = dataObject.optJSONObject("start_condition");
        JSONObject endObj = dataObject.optJSONObject("end_condition");

        if(startObj == null || endObj == null){
            return;
        }

        // show_type defaults to 1 when the key is absent.
        startShowType = startObj.optInt("show_type", 1);
        endShowType = endObj.optInt("show_type", 1);

        JSONArray startListArr = startObj.optJSONArray("city_list");
        JSONArray endListArr = endObj.optJSONArray("city_list");

        startList = getParserList(startListArr);
        endList = getParserList(endListArr);
    }

    /**
     * Builds the city-by-area grouping. For example, a city_list of two cities with 3 and 0 areas
     * yields a single inner list of 3 entries.
     */
    private ArrayList<ArrayList<CityAreaInfo>> getParserList(JSONArray startListArr){
        ArrayList<ArrayList<CityAreaInfo>> dataList = new ArrayList<ArrayList<CityAreaInfo>>();
        int len = startListArr.length();
        JSONObject tmpObj;
        String cityCode;
        String cityName;
        CityAreaInfo info;
        for(int i = 0; i < len; i++){
            tmpObj = startListArr.optJSONObject(i);
            cityCode = tmpObj.optString("city_code");
            cityName = tmpObj.optString("city_name");

            JSONArray areaListJsonArr = tmpObj.optJSONArray("area_list");

            ArrayList<CityAreaInfo> areaList = new ArrayList<CityAreaInfo>();
            JSONObject areaObj;
            for(int j = 0; j < areaListJsonArr.length(); j++){
                areaObj = areaListJsonArr.optJSONObject(j);

                info = new CityAreaInfo();
                // The city code and name are repeated on every area, so an area record carries its
                // city without reference to the outer list.
                info.cityCode = cityCode;
                info.cityName = cityName;
                info.areaId = areaObj.optLong("id");
                info.areaName = areaObj.optString("area_name");

                areaList.add(info);
            }
            if(areaList.size() > 0) {
                dataList.add(areaList);
            }
        }
        return dataList;
    }
}

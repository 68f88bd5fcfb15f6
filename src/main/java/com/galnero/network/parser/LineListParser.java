/*
 * Turns a line-search response into a list of LineInfo entries and a list of departure-time
 * filters, and also keeps the count and custom-button values from "data". The static
 * parserLineInfo fills each element of "line_list", and the element then gets its own label list.
 * The "time_range" entries follow a fixed catch-all entry. A list field stays null when its array
 * is absent, and nothing is set when "data" is missing.
 */
package com.galnero.network.parser;

import android.text.TextUtils;

import com.galnero.entity.Labels;
import com.galnero.entity.LineInfo;
import com.galnero.entity.LineTimeRangeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineListParser extends JsonParser {

    public int totalCount;
    public String buttonText;
    public int showCustomButton;
    public ArrayList<LineInfo> list;
    public ArrayList<LineTimeRangeInfo> timeRangeList;
    /**
     * labelsList and labels are scratch fields reused across lines. A fresh list is made for each
     * line that has labels, so no two LineInfo share one.
     */
    private ArrayList<Labels> labelsList;
    private Labels labels;
    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json))
            return;
        JSONObject data = json.optJSONObject("data");
        if(data == null) return;
        totalCount = data.optInt("total_count");
        showCustomButton = data.optInt("show_custom_button");
        buttonText = data.optString("button_text");
        JSONArray lineListJson = data.optJSONArray("line_list");
        if (lineListJson != null) {
            list =  new ArrayList<>();
            for (int i = 0, len = lineListJson.length(); i < len; i++) {
                JSONObject itemJson = lineListJson.optJSONObject(i);
                LineInfo lineInfo = new LineInfo();
                parserLineInfo(lineInfo, itemJson);
                // A line without a "labels" array keeps whatever labelsList its LineInfo starts
                // with.
                JSONArray labelsJson = itemJson.optJSONArray("labels");
                if(labelsJson != null){
                    labelsList = new ArrayList<>();
                    for(int j=0,len2=labelsJson.length();j<len2;j++){
                        labels = new Labels();
                        JSONObject object = labelsJson.optJSONObject(j);
                        labels.labelType = object.optString("label_type");
                        labels.labelContent = object.optString("label_content");
                        labelsList.add(labels);
                    }
                    lineInfo.labelsList = labelsList;
                }
                list.add(lineInfo);
            }
        }
        JSONArray timeListJson = data.optJSONArray("time_range");
        if (timeListJson != null) {
            timeRangeList =  new ArrayList<>();
            // Index 0 of timeRangeList is always a "不限" entry with empty min and max times, so
            // three time ranges from the server give four entries.
            LineTimeRangeInfo all = new LineTimeRangeInfo();
            all.name = "不限";
            all.minTime = "";
            all.maxTime = "";
            timeRangeList.add(all);
            for (int i = 0, len = timeListJson.length(); i < len; i++) {
                JSONObject itemJson = timeListJson.optJSONObject(i);
                LineTimeRangeInfo timeRangeInfo = new LineTimeRangeInfo();
                timeRangeInfo.name = itemJson.optString("name");
                timeRangeInfo.minTime = itemJson.optString("min_time");
                timeRangeInfo.maxTime = itemJson.optString("max_time");
                timeRangeList.add(timeRangeInfo);
            }
        }

    }

    /**
     * Fills lineInfo from one line object, and the parser calls it for each element of
     * "line_list". Being public and static, it needs no parser instance.
     */
    public static void parserLineInfo(LineInfo lineInfo, JSONObject json){
        double latitude;
        String startTimeStr;
        lineInfo.lineId = json.optLong("tog_line_id");
        lineInfo.lineCode = json.optString("line_code");
        // Each of the three times keeps its first five characters, so "07:30:00" becomes "07:30"
        // and a missing key gives "00:00". An empty value, or one of five characters or fewer, is
        // kept as is.
        startTimeStr = json.optString("line_start_time", "00:00:00");
        if (!TextUtils.isEmpty(startTimeStr) && startTimeStr.length() > 5){
            startTimeStr = startTimeStr.substring(0, 5);
        }
        lineInfo.lineStartTimeStr = startTimeStr;
        startTimeStr = json.optString("start_time", "00:00:00");
        if (!TextUtils.isEmpty(startTimeStr) && startTimeStr.length() > 5){
            startTimeStr = startTimeStr.substring(0, 5);
        }
        lineInfo.startTimeStr = startTimeStr;
        startTimeStr = json.optString("end_time", "00:00:00");
        if (!TextUtils.isEmpty(startTimeStr) && startTimeStr.length() > 5){
            startTimeStr = startTimeStr.substring(0, 5);
        }
        lineInfo.endTimeStr = startTimeStr;
        // Missing numeric values here fall back to 0.0.
        lineInfo.distance = json.optDouble("distance", 0.00);
        lineInfo.takeTime = json.optDouble("take_time", 0.00);
        lineInfo.price = json.optDouble("price", 0.00);
        lineInfo.discountPrice = json.optDouble("discount_price", 0.00);
        lineInfo.onSiteId = json.optLong("on_site_id");
        lineInfo.onSiteName = json.optString("on_site_name");
        // The local latitude is only a temporary reused for all four coordinates, longitudes
        // included.
        latitude = json.optDouble("on_site_lng", 0.00);
        lineInfo.onSiteLng = latitude;
        latitude = json.optDouble("on_site_lat", 0.00);
        lineInfo.onSiteLat = latitude;
        lineInfo.offSiteId = json.optLong("off_site_id");
        lineInfo.offSiteName = json.optString("off_site_name");
        latitude = json.optDouble("off_site_lng", 0.00);
        lineInfo.offSiteLng = latitude;
        latitude = json.optDouble("off_site_lat", 0.00);
        lineInfo.offSiteLat = latitude;
        lineInfo.onSiteType = json.optInt("on_site_type");
        lineInfo.offSiteType = json.optInt("off_site_type");
        // joinLineId comes from "line_id", while lineId above comes from "tog_line_id".
        lineInfo.joinLineId = json.optString("line_id");
        lineInfo.lineType = json.optInt("line_type");
        lineInfo.mainLineType = json.optInt("main_line_type");
        lineInfo.preSaleFlag = json.optInt("pre_sale_flag");
        lineInfo.preSaleTip = json.optString("pre_sale_tip");
        lineInfo.lineTypeName = json.optString("line_type_name");
        lineInfo.lineCard = json.optString("line_card");
    }

}

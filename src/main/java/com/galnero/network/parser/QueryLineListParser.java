/*
 * Turns a line-query response into paging values, a custom-button setting, a list of line entries
 * and a list of departure time ranges, all left on public fields for the caller to read after
 * parser returns. parser reads the "data" object and hands each element of "line_list" to
 * parserLineInfo for the flat fields, then adds that line's labels and item type itself. The
 * time-range list starts with a fixed unrestricted entry ahead of the ranges sent by the server.
 * Fields are only assigned when their JSON parts are present, so a missing part leaves a field as
 * it was before the call.
 */
package com.galnero.network.parser;

import com.galnero.entity.Labels;
import com.galnero.entity.LineTimeRangeInfo;
import com.galnero.entity.RecommendInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询线路列表信息 解析类
 */
public class QueryLineListParser extends JsonParser {
    public int curPageIndex;
    public int curPageSize;
    public int totalCount;
    public int showCustomButton;
    public String buttonText;
    public ArrayList<RecommendInfo> list;
    public ArrayList<LineTimeRangeInfo> timeRangeList;
    /**
     * labelsList and labels are scratch fields reused for every line; a fresh list is made per
     * line, so each RecommendInfo owns its own label list while the field ends up pointing at the
     * last one.
     */
    private ArrayList<Labels> labelsList;
    private Labels labels;

    @Override
    public void parser(JSONObject jobject) throws Exception {
        if (jobject == null || "".equals(jobject)) {
            return;
        }

        JSONObject dataObj = jobject.optJSONObject("data");
        if (dataObj != null) {
            // These use org.json optInt and optString, so a missing key yields 0 or an empty
            // string rather than an exception.
            curPageIndex = dataObj.optInt("cur_page_index");
            curPageSize = dataObj.optInt("cur_page_size");
            totalCount = dataObj.optInt("total_count");
            showCustomButton = dataObj.optInt("show_custom_button");
            buttonText = dataObj.optString("button_text");

            JSONArray lineArr = dataObj.optJSONArray("line_list");
            if (lineArr != null) {
                // A new list replaces any earlier one whenever line_list is present; without
                // line_list the field keeps its old value, which is null on a new parser.
                list = new ArrayList<RecommendInfo>();
                int length = lineArr.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = lineArr.optJSONObject(i);
                    RecommendInfo info = new RecommendInfo();
                    // parserLineInfo fills only the flat line fields; labels and itemType are set
                    // here afterwards.
                    parserLineInfo(info, obj);
                    // 解析labels字段
                    JSONArray labelsArr = obj.optJSONArray("labels");
                    if (labelsArr != null) {
                        labelsList = new ArrayList<Labels>();
                        int length2 = labelsArr.length();
                        for (int j = 0; j < length2; j++) {
                            labels = new Labels();
                            JSONObject labelsObj = labelsArr.optJSONObject(j);
                            labels.labelType = labelsObj.optString("label_type");
                            labels.labelContent = labelsObj.optString("label_content");
                            labelsList.add(labels);
                        }
                        info.labelsList = labelsList;
                    }
                    // Every entry built from line_list is marked with item type 1.
                    info.itemType = 1;
                    list.add(info);
                }
            }

            /** 解析时间类型* */
            JSONArray timeRange = dataObj.optJSONArray("time_range");
            if (timeRange != null) {
                timeRangeList = new ArrayList<LineTimeRangeInfo>();
                // The first entry is the fixed "不限" option with empty min and max times, so a
                // response with 3 ranges gives a 4-entry list whose index 0 means no time limit.
                LineTimeRangeInfo info = new LineTimeRangeInfo();
                info.name = "不限";
                info.minTime = "";
                info.maxTime = "";
                timeRangeList.add(info);
                for (int i = 0; i < timeRange.length(); i++) {
                    JSONObject obj = timeRange.optJSONObject(i);
                    info = new LineTimeRangeInfo();
                    info.name = obj.optString("name");
                    info.minTime = obj.optString("min_time");
                    info.maxTime = obj.optString("max_time");
                    timeRangeList.add(info);
                }
            }
        }
    }

    // 解析线路信息
    public static void parserLineInfo(RecommendInfo info, JSONObject obj) {
        // Fills the given RecommendInfo in place and returns nothing; the caller creates the
        // object and keeps ownership of it.
        info.lineId = obj.optString("line_id");
        info.Tog_lineId = obj.optLong("tog_line_id");
        info.lineCode = obj.optString("line_code");

        info.can_face_check = obj.optString("can_face_check");

        info.startTime = obj.optString("start_time");
        info.endTime = obj.optString("end_time");
        info.car_no = obj.optString("car_no");// 车牌（车辆编号）

        // These pass 0 as the default, so a missing distance, time, price or coordinate reads as 0
        // rather than NaN, which optDouble gives when no default is passed.
        info.distance = obj.optDouble("distance", 0);
        info.takeTime = obj.optDouble("take_time", 0);
        info.price = obj.optDouble("price", 0);
        info.discountPrice = obj.optDouble("discount_price", 0);

        // Missing site ids read as 0 through optLong.
        info.onSiteId = obj.optLong("on_site_id");
        info.onSiteName = obj.optString("on_site_name");
        info.onSiteLng = obj.optDouble("on_site_lng", 0);
        info.onSiteLat = obj.optDouble("on_site_lat", 0);
        info.offSiteId = obj.optLong("off_site_id");
        info.offSiteName = obj.optString("off_site_name");
        info.offSiteLng = obj.optDouble("off_site_lng", 0);
        info.offSiteLat = obj.optDouble("off_site_lat", 0);

        info.onSiteType = obj.optInt("on_site_type");
        info.offSiteType = obj.optInt("off_site_type");

        // 线路类型
        info.lineType = obj.optInt("line_type");
        // 主要线路类型
        info.mainLineType = obj.optInt("main_line_type");
        info.preSaleFlag = obj.optString("pre_sale_flag");
        info.preSaleTip = obj.optString("pre_sale_tip");

        info.lineTypeName = obj.optString("line_type_name");
        info.lineCard = obj.optString("line_card");
    }

}

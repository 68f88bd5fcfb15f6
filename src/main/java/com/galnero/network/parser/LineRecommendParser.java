/*
 * Builds RecommendInfo entries, each with its labels, from the "rows" array of a response's "data"
 * object. lineList is created only when rows has at least one element, so an absent or empty array
 * leaves it null. No entry gets a labelsList unless its "labels" array is non-empty. Nothing is
 * read when "data" is missing.
 */
package com.galnero.network.parser;

import com.galnero.entity.ActivityRecommendInfo;
import com.galnero.entity.Labels;
import com.galnero.entity.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineRecommendParser extends JsonParser {
    public List<RecommendInfo> lineList;
    public ActivityRecommendInfo activityRecommendInfo;

    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json)) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray rows = data.optJSONArray("rows");
        if (rows != null && rows.length() > 0) {
            lineList = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject changeTicket = rows.optJSONObject(i);
                RecommendInfo recommendInfo = new RecommendInfo();
                // Two identifiers are kept: lineId as the string "line_id" and Tog_lineId as the
                // long "tog_line_id", which is 0 when missing.
                recommendInfo.lineId = changeTicket.optString("line_id");
                recommendInfo.Tog_lineId = changeTicket.optLong("tog_line_id");
                recommendInfo.can_face_check = changeTicket.optString("can_face_check");
                recommendInfo.lineCode = changeTicket.optString("line_code");
                recommendInfo.car_no = changeTicket.optString("car_no");
                // Unlike in LineListParser, start and end times are stored whole, with no
                // five-character cut.
                String startTime = changeTicket.optString("start_time");
                recommendInfo.startTime = startTime;
                recommendInfo.endTime =  changeTicket.optString("end_time");
                recommendInfo.onSiteName = changeTicket.optString("on_site_name");
                recommendInfo.offSiteName = changeTicket.optString("off_site_name");
                // Coordinates, prices, distance and duration fall back to 0.0 when missing.
                recommendInfo.onSiteLat = changeTicket.optDouble("on_site_lat", 0.00);
                recommendInfo.onSiteLng = changeTicket.optDouble("on_site_lng", 0.00);
                recommendInfo.offSiteLat = changeTicket.optDouble("off_site_lat", 0.00);
                recommendInfo.offSiteLng = changeTicket.optDouble("off_site_lng", 0.00);
                recommendInfo.onSiteType = changeTicket.optInt("on_site_type");
                recommendInfo.offSiteType = changeTicket.optInt("off_site_type");
                recommendInfo.price = changeTicket.optDouble("price", 0.00);
                recommendInfo.discountPrice = changeTicket.optDouble("discount_price", 0.00);
                recommendInfo.distance = changeTicket.optDouble("distance", 0.00);
                recommendInfo.takeTime = changeTicket.optDouble("take_time", 0.00);
                recommendInfo.lineCard = changeTicket.optString("line_card");
                // preSaleFlag is read as a string here, where LineListParser reads the same key as
                // an int.
                recommendInfo.preSaleFlag = changeTicket.optString("pre_sale_flag");
                recommendInfo.preSaleTip = changeTicket.optString("pre_sale_tip");
                // itemType is fixed at 1 for every entry built here.
                recommendInfo.itemType = 1;
                recommendInfo.mainLineType = changeTicket.optInt("main_line_type");
                recommendInfo.lineType = changeTicket.optInt("line_type");
                JSONArray labels = changeTicket.optJSONArray("labels");
                if(labels != null && labels.length() > 0){
                    ArrayList<Labels> labelList = new ArrayList<>();
                    // Each label object gives its label_type and label_content as strings.
                    for (int j=0,len=labels.length();j<len;j++) {
                        JSONObject label = labels.optJSONObject(j);
                        Labels temp = new Labels();
                        temp.labelType = label.optString("label_type");
                        temp.labelContent = label.optString("label_content");
                        labelList.add(temp);
                    }
                    recommendInfo.labelsList = labelList;
                }
                // Entries keep the order of rows.
                lineList.add(recommendInfo);
            }
        }
    }

}

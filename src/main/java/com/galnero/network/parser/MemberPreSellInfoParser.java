/*
 * Parses a list of pre-sale lines: the parser reads "total_count" and hands each element of
 * "line_list" to the static getInfo, which fills one MemberPreSellLineInfo. lineList stays null
 * when "line_list" is absent, and it is empty when the array is empty.
 */
package com.galnero.network.parser;

import com.galnero.entity.MemberPreSellLineInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberPreSellInfoParser extends JsonParser {

    public int totalCount;
    public ArrayList<MemberPreSellLineInfo> lineList;
    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json))
            return;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            totalCount = data.optInt("total_count");
            JSONArray lineArray = data.optJSONArray("line_list");
            if (lineArray != null) {
                lineList = new ArrayList<>();
                for (int i = 0, len = lineArray.length(); i < len; i++) {
                    MemberPreSellLineInfo preSellLineInfo = new MemberPreSellLineInfo();
                    getInfo(preSellLineInfo, lineArray.optJSONObject(i));
                    lineList.add(preSellLineInfo);
                }
            }
        }
    }

    /**
     * Fills info from one line object, overwriting its fields. Being public and static, it works
     * without a parser instance.
     */
    public static void getInfo(MemberPreSellLineInfo info, JSONObject json){
        info.lineCode = json.optString("line_code");
        // start_time keeps its first five characters; "07:30:00" becomes "07:30", and a missing
        // key or a value shorter than five characters gives "00:00".
        String startTime = json.optString("start_time", "00:00:00");
        info.startTimeStr = startTime.length() >= 5 ? startTime.substring(0, 5) : "00:00";
        info.distance = json.optDouble("distance", 0.00);
        info.takeTime = json.optDouble("take_time", 0.00);
        info.onSiteId = json.optLong("on_site_id");
        info.onSiteName = json.optString("on_site_name");
        info.offSiteId = json.optLong("off_site_id");
        info.offSiteName = json.optString("off_site_name");
        info.lineCode = json.optString("line_code");
        info.price = json.optDouble("price", 0.00);
        // discount_price is stored in the field discoutPrice.
        info.discoutPrice = json.optDouble("discount_price", 0.00);
        info.onSiteType = json.optInt("on_site_type");
        info.offSiteType = json.optInt("off_site_type");
        // tog_line_id is read as an int here, and is 0 when missing.
        info.togLineId = json.optInt("tog_line_id");
        info.preSaleTip = json.optString("pre_sale_tip");
        info.preSaleDetailTip = json.optString("pre_sale_detail_tip");
        // Missing int fields give 0, and missing strings give an empty string.
        info.preSaleStatus = json.optInt("pre_sale_status");
        info.mainLineType = json.optInt("main_line_type");
        info.lineTypeName = json.optString("line_type_name");

        // Here "labels" is a single object, not an array as in the other line parsers. It yields
        // at most one label, whose type is an int.
        JSONObject labelsObject = json.optJSONObject("labels");
        if(labelsObject != null){
            // Lables is an inner class, so each instance is created through info and is tied to
            // it.
            MemberPreSellLineInfo.Lables labels = info.new Lables();
            labels.lableType = labelsObject.optInt("label_type");
            labels.lableContent = labelsObject.optString("label_content");
            info.lables = labels;
        }
    }

}

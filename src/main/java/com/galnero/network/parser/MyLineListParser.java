/*
 * Turns the user's lines in a response's "data" object into LineInfo entries, and also keeps
 * "total_count". It fills a different set of LineInfo fields than LineListParser.parserLineInfo
 * and maps several keys onto differently named fields. lineList stays null when "line_list" is
 * absent.
 */
package com.galnero.network.parser;

import com.galnero.entity.LineInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLineListParser extends JsonParser {
    public int totalCount;
    public List<LineInfo> lineList;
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
                    LineInfo info = new LineInfo();
                    JSONObject changeLine = lineArray.optJSONObject(i);
                    // joinLineId holds "line_id" as a string.
                    info.joinLineId = changeLine.optString("line_id");
                    // start_time keeps its first five characters, so "07:30:00" becomes "07:30"
                    // and a missing key gives "00:00".
                    info.startTimeStr = changeLine.optString("start_time", "00:00:00").substring(0, 5);
                    info.distance = changeLine.optDouble("distance", 0.00);
                    info.takeTime = changeLine.optDouble("take_time", 0.00);
                    info.onSiteName = changeLine.optString("on_site_name");
                    info.onSiteLng = changeLine.optDouble("on_site_lng", 0.00);
                    info.onSiteLat = changeLine.optDouble("on_site_lat", 0.00);
                    info.offSiteName = changeLine.optString("off_site_name");
                    info.offSiteLng = changeLine.optDouble("off_site_lng", 0.00);
                    info.offSiteLat = changeLine.optDouble("off_site_lat", 0.00);
                    // join_count, join_status and line_opened_number give 0 when missing.
                    info.joinCount = changeLine.optInt("join_count");
                    info.joinStatus = changeLine.optInt("join_status");
                    // infoType takes "open_status", and lineCode below takes "real_line_code"
                    // rather than "line_code".
                    info.infoType = changeLine.optInt("open_status");
                    info.lineCode = changeLine.optString("real_line_code");
                    // price falls back to 0.0, like the coordinates and distance above.
                    info.price = changeLine.optDouble("price",0.00);
                    info.lineOpenedNumber = changeLine.optInt("line_opened_number");
                    info.onSiteType = changeLine.optInt("on_site_type");
                    info.offSiteType = changeLine.optInt("off_site_type");
                    lineList.add(info);
                }
            }
        }
    }
}

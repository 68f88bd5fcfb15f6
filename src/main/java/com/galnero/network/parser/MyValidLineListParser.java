/*
 * Builds a ValidLineInfo for each entry of the line_list array, copying trip, site, company,
 * driver, chat and status fields. Display times are cut to hours and minutes. Start and end
 * instants are built by passing start_date plus the full time to TimeUtil.getServerDate. The list
 * stays null when data or line_list is missing, and it is replaced rather than appended to on each
 * parse.
 */
package com.galnero.network.parser;

import android.text.TextUtils;

import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.NoticeMsgInfo;
import com.galnero.entity.ValidLineInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyValidLineListParser extends JsonParser {

    public ArrayList<ValidLineInfo> list;

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null || "".equals(obj)) {
            return;
        }

        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj == null) {
            return;
        }

        JSONArray jsonArray = dataObj.optJSONArray("line_list");
        if (jsonArray == null) {
            return;
        }

        list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemObject = jsonArray.optJSONObject(i);

            ValidLineInfo vinfo = new ValidLineInfo();

            vinfo.gps_no = itemObject.optString("gps_no");

            vinfo.lineId = itemObject.optLong("tog_line_id");

            vinfo.lineCode = itemObject.optString("line_code");
            //班次
            vinfo.carNumber = itemObject.optString("car_number");
            //发车时间
            String lineStartTimeStr = itemObject.optString("line_start_time","00:00:00");
            if(!TextUtils.isEmpty(lineStartTimeStr) && lineStartTimeStr.length() > 5){
                lineStartTimeStr = lineStartTimeStr.substring(0,5);
            }
            vinfo.lineStartTimeStr = lineStartTimeStr;
            //上车点时间
            String startTimeStr = itemObject.optString("start_time","00:00:00");
            if(!TextUtils.isEmpty(startTimeStr) && startTimeStr.length() > 5){
                startTimeStr = startTimeStr.substring(0,5);
            }
            vinfo.startTimeStr = startTimeStr;
            //下车点时间
            String endTimeStr = itemObject.optString("end_time","00:00:00");
            if(!TextUtils.isEmpty(endTimeStr) && endTimeStr.length() > 5){
                endTimeStr = endTimeStr.substring(0,5);
            }
            vinfo.endTimeStr = endTimeStr;

            String sdate = itemObject.optString("start_date");
            // Uses the untrimmed start_time, so start_date and "07:30:00" are joined by one space
            // and the seconds survive here, though not in startTimeStr.
            vinfo.startTime = TimeUtil.getServerDate(sdate + " " + itemObject.optString("start_time"));
            String endTime = itemObject.optString("end_time");
            if(!TextUtils.isEmpty(endTimeStr)){
                vinfo.endTime = TimeUtil.getServerDate(sdate + " " + endTime);
            }

            vinfo.onSiteId = itemObject.optLong("on_site_id");

            vinfo.offSiteId = itemObject.optLong("off_site_id");

            vinfo.onSiteName = itemObject.optString("on_site_name");

            vinfo.offSiteName = itemObject.optString("off_site_name");

            // optDouble without a fallback yields NaN for a missing coordinate, so callers see NaN
            // rather than 0.
            vinfo.onSiteLat = itemObject.optDouble("on_site_lat");
            vinfo.onSiteLng = itemObject.optDouble("on_site_lng");
            vinfo.offSiteLat = itemObject.optDouble("off_site_lat");
            vinfo.offSiteLng = itemObject.optDouble("off_site_lng");

            vinfo.onSiteType = itemObject.optInt("on_site_type");
            vinfo.offSiteType = itemObject.optInt("off_site_type");

            vinfo.companyId = itemObject.optLong("company_id");
            vinfo.companyName = itemObject.optString("company_name");
            vinfo.driverId = itemObject.optString("driver_id");
            vinfo.driverTemperature = itemObject.optString("driver_temperature");
            vinfo.canFaceCheck = itemObject.optString("can_face_check");//是否支持刷脸

            // Chat open and close times go to TimeUtil.getServerDate as given, without a date
            // prefix.
            vinfo.chatOpenTime = TimeUtil.getServerDate(itemObject.optString("chat_open_time"));
            vinfo.chatCloseTime = TimeUtil.getServerDate(itemObject.optString("chat_close_time"));

            JSONObject noticeObj = itemObject.optJSONObject("notice");
            if (noticeObj != null) {
                NoticeMsgInfo noticeInfo = new NoticeMsgInfo();
                // The stored value is whatever NoticeMsgInfo.parse returns, not necessarily the
                // instance created just above.
                vinfo.noticeMsgInfo = noticeInfo.parse(noticeObj);
            }

            // mileage has no fallback and becomes NaN when missing, whereas take_time defaults to
            // 0.
            vinfo.distance = itemObject.optDouble("mileage");
            vinfo.takeTime = itemObject.optDouble("take_time",0);
            vinfo.orderNumber = itemObject.optString("order_number");
            vinfo.lineStatus = itemObject.optString("line_status");
            vinfo.lineStatusDesc = itemObject.optString("line_status_desc");
            vinfo.lineStatusExt = itemObject.optString("line_status_ext");

            vinfo.driverMobile = itemObject.optString("driver_mobile");
            vinfo.lineType = itemObject.optInt("line_type");
            vinfo.likeCount = itemObject.optInt("like_number");
            // Only a like value of exactly 1 counts as liked; a missing key reads as 0 and gives
            // false.
            vinfo.isLike = itemObject.optInt("like") == 1 ? true : false;
            JSONObject gameConfig = itemObject.optJSONObject("game_config");
            if(gameConfig != null){
                // GameConfig is an inner class of ValidLineInfo and is created only when
                // game_config is an object; otherwise gameConfig is left as it was.
                vinfo.gameConfig = vinfo.new GameConfig();
                vinfo.gameConfig.url = gameConfig.optString("url");
            }
            vinfo.lineTypeName = itemObject.optString("line_type_name");
            list.add(vinfo);
        }
    }

}

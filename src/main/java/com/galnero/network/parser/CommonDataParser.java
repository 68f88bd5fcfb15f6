/*
 * Builds one CommonDataInfo from the data object of a response. It holds scalar flags and
 * settings, page-jump title and URL pairs chosen by type, user-center items, an optional spring
 * date range, an optional notice and the poi_search_types string. A new commonDataInfo is created
 * on each call once data is present, so a call without data leaves the earlier result in place.
 */
package com.galnero.network.parser;

import com.galnero.entity.CommonDataInfo;
import com.galnero.entity.NoticeMsgInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDataParser extends JsonParser {

    public CommonDataInfo commonDataInfo;
    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(null == responseObject || responseObject.equals("")){
            return;
        }

        JSONObject dataObject = responseObject.optJSONObject("data");
        if(dataObject == null) return;

        commonDataInfo = new CommonDataInfo();
        String lineOpenNumber = dataObject.optString("line_opened_number");
        int orderKeepTime = dataObject.optInt("order_keep_time");
        // Each show flag is true only for the string "1". A missing key gives an empty string from
        // optString and therefore false.
        commonDataInfo.showCharter = dataObject.optString("show_charter").equals("1");
        commonDataInfo.showAirport = dataObject.optString("show_airport").equals("1");
        commonDataInfo.showCharteredOrder = dataObject.optString("chartered_order_show").equals("1");
        commonDataInfo.setLineOpenNumber(lineOpenNumber);
        commonDataInfo.setOrderKeepTime(orderKeepTime);
        String customerServicePhone = dataObject.optString("customer_service_phone");
        commonDataInfo.setCustomerServicePhone(customerServicePhone);

        JSONArray pageJumpArr = dataObject.optJSONArray("page_jump_arr");
        if (pageJumpArr != null && pageJumpArr.length() > 0) {
            for (int i=0; i<pageJumpArr.length(); i++) {
                JSONObject jump = pageJumpArr.optJSONObject(i);
                int type = jump.optInt("type");
                String title = jump.optString("title");
                String url = jump.optString("url");
                // Only types 1 to 3 are stored and others are ignored. A repeated type overwrites
                // the earlier pair, so two type-2 entries leave only the second.
                switch (type) {
                    case 1: commonDataInfo.setPageJump1(title); commonDataInfo.setPageJumpUrl1(url); break;
                    case 2: commonDataInfo.setPageJump2(title); commonDataInfo.setPageJumpUrl2(url); break;
                    case 3: commonDataInfo.setPageJump3(title); commonDataInfo.setPageJumpUrl3(url); break;
                }
            }
        }

        JSONArray userCenterArr = dataObject.optJSONArray("user_center_item_list");
        if (userCenterArr != null && userCenterArr.length() > 0) {
            for(int i=0; i<userCenterArr.length(); i++) {
                JSONObject centerItemJson = userCenterArr.optJSONObject(i);

                int type = centerItemJson.optInt("type");
                String title = centerItemJson.optString("title");
                int status = centerItemJson.optInt("status");
                String jumpUrl = centerItemJson.optString("jump_url");
                String iconUrl = centerItemJson.optString("icon_url");
                // UserCenterItem is an inner class, so it is created through the commonDataInfo
                // instance. Items are appended to its userCenterItemList in array order.
                CommonDataInfo.UserCenterItem item = commonDataInfo.new UserCenterItem();
                item.type = type;
                item.title = title;
                item.status = status;
                item.jumpUrl = jumpUrl;
                item.iconUrl = iconUrl;
                commonDataInfo.userCenterItemList.add(item);
            }
        }

        JSONObject springJson = dataObject.optJSONObject("spring_config");
        if (springJson != null) {
            // springConfig is set only when spring_config exists, and both dates are copied as raw
            // strings without parsing.
            commonDataInfo.springConfig = commonDataInfo.new SpringConfig();
            commonDataInfo.springConfig.startDate = springJson.optString("start_date");
            commonDataInfo.springConfig.endDate = springJson.optString("end_date");
        }

        JSONObject noticeJson = dataObject.optJSONObject("notice");
        if (null != noticeJson) {
            NoticeMsgInfo noticeMsgInfo = new NoticeMsgInfo();
            // Reading the notice's own fields is delegated to NoticeMsgInfo.parse.
            noticeMsgInfo.parse(noticeJson);
            commonDataInfo.noticeMsgInfo = noticeMsgInfo;
        }

        // Stored unparsed as the raw string.
        commonDataInfo.poiSearchTypes = dataObject.optString("poi_search_types");

    }
}

/*
 * Reads a company's header data and its lines from a response. The name, logo, banner and four
 * integer fields go straight into public fields. Each line_list entry becomes a RecommendInfo with
 * stops, coordinates, prices, times, sale flags and an optional label list. lineList is created
 * only when line_list has at least one entry.
 */
package com.galnero.network.parser;

import com.galnero.entity.Labels;
import com.galnero.entity.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyLinesParser extends JsonParser{

    public String companyName;
    public String company_logo;
    public String company_banner;
    /**
     * isCompanyEmployee, totalStatus, ticketLimit and personBalance are plain integers from data
     * and are 0 when their keys are absent.
     */
    public int isCompanyEmployee;
    public int totalStatus;
    public int ticketLimit;
    public int personBalance;
    /**
     * Null when line_list is absent or empty. Otherwise it holds one entry per line in server
     * order, each with itemType 1.
     */
    public List<RecommendInfo> lineList;

    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(null == responseObject || responseObject.equals("")){
            return;
        }
        JSONObject dataObject = responseObject.optJSONObject("data");
        if(dataObject == null) return;
        companyName = dataObject.optString("company_name");
        company_logo = dataObject.optString("company_logo");
        company_banner = dataObject.optString("company_banner");
        isCompanyEmployee = dataObject.optInt("is_company_employee");
        personBalance = dataObject.optInt("person_balance");
        ticketLimit = dataObject.optInt("ticket_limit");
        totalStatus = dataObject.optInt("total_status");

        JSONArray lineListArr = dataObject.optJSONArray("line_list");
        if(lineListArr != null && lineListArr.length() > 0){
            lineList = new ArrayList<RecommendInfo>();

            JSONObject lineObj;
            RecommendInfo info;
            for(int i = 0; i < lineListArr.length(); i++){
                lineObj = lineListArr.optJSONObject(i);
                info = new RecommendInfo();
                // line_id is kept as a string, while tog_line_id is read as a long into
                // Tog_lineId.
                info.lineId = lineObj.optString("line_id");

                info.car_no = lineObj.optString("car_no");
                info.Tog_lineId = lineObj.optLong("tog_line_id");
                info.can_face_check = lineObj.optString("can_face_check");
                info.lineCode = lineObj.optString("line_code");
                info.startTime = lineObj.optString("start_time");
                info.endTime = lineObj.optString("end_time");
                info.onSiteName = lineObj.optString("on_site_name");
                info.offSiteName = lineObj.optString("off_site_name");
                // Coordinates and numeric amounts default to 0.0 when missing or unparseable, so a
                // stored 0.0 cannot be told apart from a value that was never sent.
                info.onSiteLat = lineObj.optDouble("on_site_lat", 0.0d);
                info.onSiteLng = lineObj.optDouble("on_site_lng", 0.0d);
                info.offSiteLat = lineObj.optDouble("off_site_lat", 0.0d);
                info.offSiteLng = lineObj.optDouble("off_site_lng", 0.0d);
                info.onSiteType = lineObj.optInt("on_site_type");
                info.offSiteType = lineObj.optInt("off_site_type");
                info.price = lineObj.optDouble("price", 0.0d);
                info.discountPrice = lineObj.optDouble("discount_price", 0.0d);
                info.distance = lineObj.optDouble("distance", 0.0d);
                info.takeTime = lineObj.optDouble("take_time", 0.0d);
                info.lineCard = lineObj.optString("line_card");
                info.preSaleFlag = lineObj.optString("pre_sale_flag");
                info.preSaleTip = lineObj.optString("pre_sale_tip");
                // itemType 1 sets line records apart from the itemType 7 records that
                // ActivityFlowParser creates.
                info.itemType = 1;

                info.mainLineType = lineObj.optInt("main_line_type");
                info.lineType = lineObj.optInt("line_type");

                JSONArray labelsJsonArray = lineObj.optJSONArray("labels");
                // labelsList is assigned only when labels has entries. Otherwise the RecommendInfo
                // keeps whatever value it starts with.
                if(null != labelsJsonArray && labelsJsonArray.length() > 0){
                    ArrayList<Labels> tmpList = new ArrayList<Labels>();
                    JSONObject tmpObj;
                    Labels labels;
                    int length = labelsJsonArray.length();
                    for (int j = 0; j < length; j++){
                        labels = new Labels();
                        tmpObj = labelsJsonArray.optJSONObject(j);
                        labels.labelType = tmpObj.optString("label_type");
                        labels.labelContent = tmpObj.optString("label_content");
                        tmpList.add(labels);
                    }
                    info.labelsList = tmpList;
                }
                // Lines are appended in array order straight into lineList, so a failure partway
                // leaves the lines parsed so far in the field.
                lineList.add(info);
            }
        }
    }
}

/*
 * Parses a line-detail response into one LineDetailBaseInfo. Shared line fields come from
 * LineListParser.parserLineInfo, then ids, company data, labels, ticket discounts and the seat
 * block are added on top. The ret code is read even when data is missing, and line_code is kept
 * apart, behind getLine_code. The labels, ticket and seat parts are attached only when their JSON
 * keys exist.
 */
package com.galnero.network.parser;

import com.galnero.entity.Labels;
import com.galnero.entity.LineDetailBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineBaseParser extends JsonParser {
    private String line_code;
    /**
     * labels and ticketInfo only hold the last item built in their loops. The lists are what get
     * attached to lineInfo.
     */
    private Labels labels;
    private List<Labels> labelsList;
    private LineDetailBaseInfo.TicketInfo ticketInfo;
    private List<LineDetailBaseInfo.TicketInfo> ticketInfoList;

    /**
     * Returns null until a response with data has been parsed, and an empty string when line_code
     * was absent.
     */
    public String getLine_code(){
        return line_code;
    }

    public LineDetailBaseInfo lineInfo;
    public int resultCode;
    @Override
    public void parser(JSONObject responseObject) throws Exception {
        if(responseObject == null || responseObject.equals("")){
            return;
        }
        JSONObject lineObj = responseObject.optJSONObject("data");
        // Read before the data check so that callers get the server result code even when data is
        // missing.
        resultCode = responseObject.optInt("ret");
        if(lineObj == null) return;

        lineInfo = new LineDetailBaseInfo();

        // Runs first so that the explicit assignments below win if they set the same fields.
        LineListParser.parserLineInfo(lineInfo, lineObj);
        lineInfo.lineId = lineObj.optLong("line_id");
        lineInfo.togid = lineObj.optLong("tog_line_id");
        lineInfo.companyId = lineObj.optLong("company_id");
        lineInfo.companyName = lineObj.optString("company_name");
        line_code = lineObj.optString("line_code");

        //线路标签
        JSONArray labelsJsonArray = lineObj.optJSONArray("labels");
        // Any labels array present, even an empty one, yields a list on lineInfo, unlike
        // CompanyLinesParser, which skips empty arrays.
        if (null != labelsJsonArray) {
            labelsList = new ArrayList<Labels>();
            JSONObject tmpObj;
            int length = labelsJsonArray.length();
            for (int j = 0; j < length; j++) {
                labels = new Labels();
                tmpObj = labelsJsonArray.optJSONObject(j);
                labels.labelType = tmpObj.optString("label_type");
                labels.labelContent = tmpObj.optString("label_content");
                labelsList.add(labels);
            }
            lineInfo.labelsList = labelsList;
        }

        lineInfo.promoterFlag = lineObj.optInt("promoter_flag");

        JSONArray ticketInfoJsonArray = lineObj.optJSONArray("ticket_info");
        if (null != ticketInfoJsonArray) {
            ticketInfoList = new ArrayList<LineDetailBaseInfo.TicketInfo>();
            JSONObject tmpObj;
            int length = ticketInfoJsonArray.length();
            for (int j = 0; j < length; j++) {
                // TicketInfo is an inner class, and each one is built through a fresh
                // LineDetailBaseInfo instead of through lineInfo.
                ticketInfo = new LineDetailBaseInfo().new TicketInfo();
                tmpObj = ticketInfoJsonArray.optJSONObject(j);
                ticketInfo.ticketType = tmpObj.optString("ticket_type");
                ticketInfo.ticketDiscount = tmpObj.optString("ticket_discount");
                ticketInfoList.add(ticketInfo);
            }
            lineInfo.ticketInfoList = ticketInfoList;
        }

        //座位余票
        JSONObject seatNumberJsonObject = lineObj.optJSONObject("seat_number");
        if (null != seatNumberJsonObject) {
            int valid_seat = seatNumberJsonObject.optInt("valid_seat");
            int ticket_status = seatNumberJsonObject.optInt("ticket_status");
            // SeatNumber, by contrast, is bound to lineInfo itself. validSeat and ticketStatus are
            // 0 when their keys are missing.
            LineDetailBaseInfo.SeatNumber seatNumber = lineInfo.new SeatNumber();
            seatNumber.validSeat = valid_seat;
            seatNumber.ticketStatus = ticket_status;
            lineInfo.seatNumber = seatNumber;
        }
    }
}

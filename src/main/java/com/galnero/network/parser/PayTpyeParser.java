/*
 * Builds the list of offered payment methods from the pay_type_list array under data. Each entry
 * becomes one PayTypeInfo holding its type, name, recommend, selected and status values and its
 * description.
 */
package com.galnero.network.parser;

import com.galnero.entity.PayTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTpyeParser extends JsonParser {

    public List<PayTypeInfo> payTypeInfoList = null;

    @Override
    public void parser(JSONObject obj) throws Exception {
        if (obj == null || "".equals(obj))
            return;

        JSONObject dataObject = obj.optJSONObject("data");
        if (dataObject == null){
            return;
        }
        JSONArray jsonArray = dataObject.optJSONArray("pay_type_list");
        // A missing or empty array returns before the list is created, so in both cases callers
        // see null rather than an empty list.
        if(jsonArray == null || jsonArray.length() <= 0){
            return;
        }
        this. payTypeInfoList = new ArrayList<PayTypeInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemObject = jsonArray.optJSONObject(i);
            PayTypeInfo payTypeInfo = new PayTypeInfo();
            // Numeric fields fall back to 0 and text fields to "" when their keys are missing.
            payTypeInfo.payType = itemObject.optInt("pay_type");
            payTypeInfo.name = itemObject.optString("name");
            payTypeInfo.recommend = itemObject.optInt("recommend");
            payTypeInfo.selected = itemObject.optInt("selected");
            payTypeInfo.status = itemObject.optInt("status");
            payTypeInfo.desc = itemObject.optString("desc");
            payTypeInfoList.add(payTypeInfo);

        }
    }
}

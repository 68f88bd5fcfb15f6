/*
 * Copies the insurance offer of a response into public fields: isShow comes from "insurance_flag"
 * on the "data" object, and the rest comes from its nested "insurance_info" object. Each flag is
 * true only when its value is 1. A missing is_selected defaults to 1 and so counts as selected,
 * while a missing insurance_flag or is_required defaults to 2 and gives false.
 */
package com.galnero.network.parser;

import org.json.JSONObject;

public class LineInsuranceParser extends JsonParser {

    public boolean isShow = false;
    public String name;
    public int price;
    public String priceDesc;
    // 是否必须要买保险
    public boolean isMust = false;
    // 是否默认勾选
    public boolean isDefaultSelected = false;
    public String descUrl;
    @Override
    public void parser(JSONObject json) throws Exception {
        if (json == null || "".equals(json))
            return;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null)
            return;
        JSONObject insuranceJson = dataJson.optJSONObject("insurance_info");
        isShow = dataJson.optInt("insurance_flag", 2) == 1;
        if (insuranceJson == null)
            return;
        name = insuranceJson.optString("name");
        price = insuranceJson.optInt("price");
        priceDesc = insuranceJson.optString("price_desc");
        isMust = insuranceJson.optInt("is_required", 2) == 1;
        isDefaultSelected = insuranceJson.optInt("is_selected", 1) == 1;
        descUrl = insuranceJson.optString("url");
    }

}

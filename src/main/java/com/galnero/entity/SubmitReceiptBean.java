/*
 * Builds the request body for an invoice submission; the response data type has no fields, so only
 * the envelope's code, message and timestamp carry information.
 */
package com.galnero.entity;

import com.galnero.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitReceiptBean {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;


    /**
     * The two booleans become 1 or 2: isMechanism sets invoiceType and isOrganization sets
     * titleType, e.g. true and false give invoiceType 1 and titleType 2; the strings, taxRate
     * included, pass through unchanged.
     */
    public static String getApiJson(String name, String number, boolean isMechanism, String type, String remark, String taxRate, String titleName, boolean isOrganization) {
        JSONObject json = new JSONObject();
        try {
            json.put("companyName", name);
            json.put("companyTaxNumber", number);
            json.put("invoiceType", isMechanism ? 1 : 2);
            json.put("project", type);
            json.put("remark", remark);
            json.put("taxRate", taxRate);
            json.put("titleName", titleName);
            json.put("titleType", isOrganization ? 1 : 2);

            LogUtil.showLogE("测试参数", "JSON=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class DataDTO {
    }
}

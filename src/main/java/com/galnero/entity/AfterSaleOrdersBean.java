/*
 * Maps one after-sale application response: an envelope of code, timestamp and message, plus a
 * data record with the application ids, status and audit status paired with their display text,
 * the order and vehicle details, and a series of times kept as strings.
 */
package com.galnero.entity;

import java.io.Serializable;

public class AfterSaleOrdersBean implements Serializable {


    public String code;
    public String timestamp;
    public String message;
    public DataDTO data;

    public static class DataDTO implements Serializable {
        public int afterSaleApplyId;
        /**
         * Numeric codes; the readable text comes separately in statusDesc and auditStatusDesc.
         */
        public int status;
        public String statusDesc;
        public int auditStatus;
        public String auditStatusDesc;
        public String applyDescription;
        public String auditRemark;
        public String orderNo;
        public String afterSaleNo;
        public String createTime;
        public String logo;
        public String modelName;
        public String startTimeChina;
        public String returnTimeChina;
        public String carNo;
        public String amount;
        public String auditTime;
        public String approveTime;
        public String refundTime;
        public String disallowTime;
        public String userCancelTime;
        public String updateTime;
    }
}

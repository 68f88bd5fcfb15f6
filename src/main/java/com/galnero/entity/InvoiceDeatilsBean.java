/*
 * Envelope for one invoice's details: applicant, company name and tax number, status, invoice
 * type, title type, tax rate, remark, times and a list of attachments. Each AttachmentsDTO gives a
 * file's name, URL, creator, times and the owning record's id as both int and string.
 */
package com.galnero.entity;

import java.util.List;

public class InvoiceDeatilsBean {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;

    public static class DataDTO {

        public String applyDate;
        public int applyUserId;
        public String applyUserMobile;
        public String applyUserName;
        public String attachmentDesc;
        public String attachmentTitle;
        public String companyName;
        public String companyTaxNumber;
        public String createTime;
        public String updateTime;
        public int id;
        /**
         * Status, invoice type and title type each come as an int code plus a text field
         * (invoiceStatusText, invoiceTypeName, titleTypeName), so show the text rather than
         * mapping codes here.
         */
        public int invoiceStatus;
        public String invoiceStatusText;
        public int invoiceType;
        public String invoiceTypeName;
        public String remark;
        public double taxRate;
        public String titleName;
        public int titleType;
        public String titleTypeName;
        public String project;
        public List<AttachmentsDTO> attachments;

        public static class AttachmentsDTO {

            /**
             * attachmentType is typed Object, so callers must check its runtime type before use.
             */
            public Object attachmentType;
            public String createDate;
            public String createName;
            public String createTime;
            public int id;
            public String name;
            public int pkId;
            public String pkIdStr;
            public String url;
        }
    }
}

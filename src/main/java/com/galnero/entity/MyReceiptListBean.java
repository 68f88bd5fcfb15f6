/*
 * Holds a paged list of invoice applications. Each Serializable row carries the applicant, company
 * name and tax number, title, project, tax rate, type and status.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class MyReceiptListBean implements Serializable {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO implements Serializable {

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {

            public String applyDate;
            public int applyUserId;
            public String applyUserMobile;
            public String applyUserName;
            public String companyName;
            public String companyTaxNumber;
            public String createTime;
            public String id;
            /**
             * invoiceStatus, invoiceType and titleType are raw int codes. Their readable forms sit
             * beside them in invoiceStatusText, invoiceTypeName and titleTypeName, so the two must
             * be kept in step when either is changed.
             */
            public int invoiceStatus;
            public String invoiceStatusText;
            public int invoiceType;
            public String invoiceTypeName;
            public String project;
            public String remark;
            public double taxRate;
            public String titleName;
            public int titleType;
            public String titleTypeName;
            public String updateTime;
        }
    }
}

/*
 * Holds a paged list of coupons. Each Serializable row carries the coupon's name, value in yuan,
 * status code with its text, validity window, and the enterprise and time of use.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class MyCouponListBean implements Serializable {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO implements Serializable {

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {

            public String couponName;
            public String createTime;
            public boolean isOpen;
            public double priceYuan;
            /**
             * status is a raw int code, and statusText carries its readable form beside it.
             */
            public int status;
            public String statusText;
            public String useRemark;
            public String userCouponId;
            public String validEndTime;
            public String validStartTime;
            public String usedEnterpriseName;
            public String usedTime;
            public String usedEnterpriseId;


        }
    }
}

/*
 * Models the response of a draw or prize call: an envelope of code, message and timestamp wraps
 * data holding a result code, name, description, a tips flag and an optional user coupon record.
 * Every class in the tree is Serializable, so the whole response can go through Java
 * serialization; a nested field of a non-serializable type would make that fail once it is set.
 */
package com.galnero.entity;

import java.io.Serializable;

public class PlayLuckPanBean implements Serializable {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO implements Serializable {

        public String code;
        public String description;
        public boolean hasTips = false;
        public String name;
        public UserCouponVoDTO userCouponVo;

        public static class UserCouponVoDTO implements Serializable {

            public String couponCode;
            public int couponId;
            public String couponName;
            public String createTime;
            public int discount;
            public int mainType;
            public String mainTypeText;
            public String obtainTime;
            /**
             * The price is a yuan string while discount and the ids are ints; no conversion
             * happens in this class.
             */
            public String priceYuan;
            public int status;
            public String statusText;
            public String useRemark;
            public int usedEnterpriseId;
            public String usedEnterpriseName;
            public String usedTime;
            public int userCouponId;
            public String validEndTime;
            public String validStartTime;
        }
    }
}

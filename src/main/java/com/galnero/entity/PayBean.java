/*
 * Holds a payment result envelope whose data has an aliPayPreparation string, an untyped
 * companyPayResult, a paymentId and a wxPayPreparation object. The envelope's time field here is
 * named server_time, not timestamp.
 */
package com.galnero.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayBean implements Serializable {

    public String code;
    public DataBean data;
    public String message;
    public String server_time;

    public static class DataBean implements Serializable {

        public String aliPayPreparation;
        public Object companyPayResult;  //确定这种类型的字段
        public String paymentId;
        public WxPayPreparationBean wxPayPreparation;

        public static class WxPayPreparationBean implements Serializable {

            public String appId;
            public String noncestr;
            /**
             * Gson maps the JSON key package onto packageValue because package is a reserved Java
             * word and cannot name a field.
             */
            @SerializedName("package")
            public String packageValue;
            public String partnerId;
            public String prepayId;
            public String sign;
            public String timestamp;
        }
    }
}

/*
 * Unpacks the WeChat payment parameters for a chartered order from data.pay_order_info.wx_params.
 * The envelope's ret and msg are not kept. Callers walk getData, getPay_order_info and
 * getWx_params in turn, and any step is null when its key is missing.
 */
package com.selrivex.passenger.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 包车支付 (微信) {ret, msg, data:{pay_order_info:{wx_params:{appid, partnerid, prepayid, package,
 * noncestr, timestamp, sign}}}}
 */
public class WxPayBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private PayOrderInfoBean pay_order_info;

        public PayOrderInfoBean getPay_order_info() {
            return pay_order_info;
        }

        public static class PayOrderInfoBean implements Serializable {
            private WxParamsBean wx_params;

            public WxParamsBean getWx_params() {
                return wx_params;
            }

            public static class WxParamsBean implements Serializable {
                private String appid;
                private String partnerid;
                private String prepayid;
                /**
                 * package is a Java keyword, so the field is named packageX and SerializedName
                 * maps it back to the JSON key package. Without the annotation Gson would look for
                 * packageX and leave the field null.
                 */
                @SerializedName("package")
                private String packageX;
                private String noncestr;
                /**
                 * A long, unlike the other string parameters. A timestamp sent as non-numeric text
                 * would fail the whole parse.
                 */
                private long timestamp;
                private String sign;

                public String getAppid() {
                    return appid;
                }

                public String getPartnerid() {
                    return partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public String getPackageX() {
                    return packageX;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public long getTimestamp() {
                    return timestamp;
                }

                public String getSign() {
                    return sign;
                }
            }
        }
    }
}

/*
 * Envelope whose data lists payment options, each with an int payType, a name, a description, and
 * int status, recommend and selected values.
 */
package com.galnero.entity;

import java.util.List;

public class GetPayTypeBean {

    public String code;
    public String timestamp;
    public String message;
    public List<DataDTO> data;

    public static class DataDTO {
        /**
         * payType : 0
         * name : 支付宝支付
         * desc : 余额不足支付建议使用
         * status : 1
         * recommend : 0
         * selected : 0
         */
        public int payType;
        public String name;
        public String desc;
        public int status;
        public int recommend;
        public int selected;
    }
}

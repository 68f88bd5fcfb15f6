/*
 * Response envelope whose data lists rules, each a service charge string with the date it starts
 * from; all three classes are Serializable so the response can be serialized whole.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查询跨城服务费时间线
 */
public class ServiceChargeBean implements Serializable {

    public String code;
    public DataBean data;
    public String message;
    public String timestamp;

    public static class DataBean implements Serializable {

        public List<RuleAryBean> ruleAry;

        public static class RuleAryBean implements Serializable {

            public String serviceCharge;
            public String startDate;
        }
    }
}

/*
 * Wraps the user's enterprises in the {ret, msg, data} envelope, each entry pairing a company id
 * with its name. EnterpriseSelectAdapter shows those names in the given order.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户所在的企业 {ret, msg, data:[{company_id, company_name}]}
 */
public class EnterprisesInfo implements Serializable {
    private int ret;
    private String msg;
    /**
     * data is a list here, not an object as in the other envelopes.
     */
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String company_id;
        private String company_name;

        public String getCompany_id() {
            return company_id;
        }

        public String getCompany_name() {
            return company_name;
        }
    }
}

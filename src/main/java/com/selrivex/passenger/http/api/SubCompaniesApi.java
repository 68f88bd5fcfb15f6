/*
 * Builds the search for the departments or park companies under one company. company_id and term
 * are set through chained setters and sent to the sub_companies path. The answer uses the old
 * envelope of ret, msg and data and is read only through getters; each item carries just a company
 * name.
 */
package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

import java.util.List;

/**
 * 搜索企业下的部门/园区企业
 */
public class SubCompaniesApi implements IRequestApi {
    private String company_id;
    private String term;

    public SubCompaniesApi setCompanyId(String companyId) {
        this.company_id = companyId;
        return this;
    }

    public SubCompaniesApi setTerm(String term) {
        this.term = term;
        return this;
    }

    @Override
    public String getApi() {
        return "/company/sub_companies";
    }

    /**
     * Old envelope: ret 0 is success.
     */
    public static class SubCompaniesBean {
        private int ret;
        private String msg;
        private List<DataBean> data;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Returns the list held by the bean, not a copy, so changing the returned list changes the
         * bean.
         */
        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String company_name;

            public String getCompany_name() {
                return company_name;
            }
        }
    }
}

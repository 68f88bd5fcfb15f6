package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

/**
 * 我的企业: the companies the user belongs to, with their spending and ticket limits.
 */
public class MyFirmApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/company_pay/get_company_info";
    }

    /**
     * One answer in both envelopes: {code,message,data,timestamp} read through the public fields,
     * and {ret,msg,data} read through the getters. Each company in data carries both sets of keys.
     */
    public static class MyFirmBean implements Serializable {
        public String code;
        public String message;
        public String timestamp;
        public List<DataDTO> data;
        private int ret;
        private String msg;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }

        @SuppressWarnings("unchecked")
        public List<DataBean> getData() {
            return (List<DataBean>) (List<? extends DataBean>) data;
        }

        public static class DataBean implements Serializable {
            private String company_id;
            private String company_name;
            private String company_logo;
            private int month_pay_limit;
            private int last_pay_limit;
            private int ticket_limit;

            public String getCompany_id() {
                return company_id;
            }

            public String getCompany_name() {
                return company_name;
            }

            public String getCompany_logo() {
                return company_logo;
            }

            public int getMonth_pay_limit() {
                return month_pay_limit;
            }

            public int getLast_pay_limit() {
                return last_pay_limit;
            }

            public int getTicket_limit() {
                return ticket_limit;
            }
        }

        /**
         * Amounts are in cents. attendanceShow 1 shows the trip entry; styleTemplateType "1" is
         * the new line style.
         */
        public static class DataDTO extends DataBean {
            public String enterpriseId;
            public String name;
            public String logo;
            public String banner;
            public int lastPayLimit;
            public int maxCommutePayMonthly;
            public int ticketLimit;
            public String styleTemplateType;
            public int attendanceShow;
            public ConfigDTO config;

            public static class ConfigDTO implements Serializable {
                public int lineNameShow;
                public int commuteCategoryShow;
                public List<CommuteCategoriesBean> commuteCategories;

                public static class CommuteCategoriesBean implements Serializable {
                    public String categoryId;
                    public String categoryName;
                    /**
                     * Width of the category's tag in pixels, set by the screen.
                     */
                    public float tagWidth;
                }
            }
        }
    }
}

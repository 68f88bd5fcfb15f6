package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

/**
 * Checks before buying that tickets of the line can be ordered on the given days.
 */
public class OrderPreCheckApi implements IRequestApi {
    private String line_code;
    /**
     * The days, comma separated: 2024-03-22,2024-03-23.
     */
    private String date_str;

    public OrderPreCheckApi setLineCode(String lineCode) {
        this.line_code = lineCode;
        return this;
    }

    public OrderPreCheckApi setDateStr(String dateStr) {
        this.date_str = dateStr;
        return this;
    }

    @Override
    public String getApi() {
        return "/order/order_precheck";
    }

    /**
     * ret 0 may buy; 10001 and 10002 may not, msg says why.
     */
    public static class OrderPreCheckBean {
        private int ret;
        private String msg;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }
    }
}

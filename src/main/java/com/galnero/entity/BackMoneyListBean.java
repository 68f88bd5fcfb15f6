/*
 * Holds one parsed response for a paged list of after-sale refund rows: code, message and
 * timestamp wrap a DataBean whose rows list carries the per-order fields. All three types are
 * Serializable, so the whole tree can go through Java serialization.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class BackMoneyListBean implements Serializable {

    public String code;
    public String message;
    public DataBean data;
    public String timestamp;

    public static class DataBean implements Serializable {

        public Object page;
        public int pageNum;
        public Object total;
        public int totalCount;
        public List<RowsBean> rows;

        public static class RowsBean implements Serializable {

            public long afterSaleOrderId;
            public String createTime;
            public String status;
            public int number;
            public int busModelId;
            public String amount;
            public String busFare;
            public String busModelName;
            public String logo;
            public String seatNumber;
        }
    }
}

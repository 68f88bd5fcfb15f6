/*
 * Holds the data part of the member chartered-order list: a list of short order rows. Each row has
 * an id, status label, start and end places, advance amount, start time and trip type, all as
 * strings.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 包车订单列表 (data of the member order list)
 */
public class CharteredOrderListInfo implements Serializable {
    /**
     * Left null when the key is absent, so callers check it before iterating.
     */
    private List<OrderListBean> order_list;

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public static class OrderListBean implements Serializable {
        private String order_id;
        private String status_name;
        private String start_place_detail;
        private String end_place_detail;
        private String advance_amount;
        private String start_time;
        private String trip_type;

        public String getOrder_id() {
            return order_id;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getStart_place_detail() {
            return start_place_detail;
        }

        public String getEnd_place_detail() {
            return end_place_detail;
        }

        public String getAdvance_amount() {
            return advance_amount;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getTrip_type() {
            return trip_type;
        }
    }
}

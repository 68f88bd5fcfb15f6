/*
 * Carries one chartered-bus order as read from order_info. It holds the status code and its label,
 * trip times, start and end places with city codes, three amounts, passenger and car counts, car
 * type, contact, comments, trip, order and pay types, creation time, id and car picture. Only
 * status is an int, and every other value stays a string as the server sent it.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;

/**
 * 包车订单信息 (order_info of CharteredOrderDetailInfo)
 */
public class CharteredOrderInfo implements Serializable {
    /**
     * The numeric state. A missing key leaves it at 0, so a real 0 cannot be told apart from an
     * absent one.
     */
    private int status;
    private String status_name;
    /**
     * Kept in the server's text format, with no date parsing here.
     */
    private String final_pay_end_time;
    private String start_time;
    private String start_city_code;
    private String start_place_detail;
    private String end_place_detail;
    private String end_city_code;
    /**
     * The three money figures are strings, so callers parse them before any sum or comparison.
     */
    private String amount;
    private String advance_amount;
    private String final_amount;
    /**
     * The counts also arrive as strings, so parse them before comparing or adding.
     */
    private String passenger_count;
    private String car_count;
    private String car_type_name;
    private String contact_name;
    private String contact_mobile;
    private String end_time;
    private String user_comments;
    private String trip_type;
    private String order_type;
    /**
     * A string here, while PayList keeps pay_type as an int, so convert before matching the two.
     */
    private String pay_type;
    private String create_time;
    private String order_id;
    private String car_img_url;

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getFinal_pay_end_time() {
        return final_pay_end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_city_code() {
        return start_city_code;
    }

    public String getStart_place_detail() {
        return start_place_detail;
    }

    public String getEnd_place_detail() {
        return end_place_detail;
    }

    public String getEnd_city_code() {
        return end_city_code;
    }

    public String getAmount() {
        return amount;
    }

    public String getAdvance_amount() {
        return advance_amount;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public String getPassenger_count() {
        return passenger_count;
    }

    public String getCar_count() {
        return car_count;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUser_comments() {
        return user_comments;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getCar_img_url() {
        return car_img_url;
    }
}

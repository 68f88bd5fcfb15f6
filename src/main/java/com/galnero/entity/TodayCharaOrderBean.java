/*
 * Response envelope for one charter order: DataDTO holds route endpoints, start and return times,
 * an intraCity flag, beforeBusFare and afterBusFare as ints, the charter type with its text, and
 * the user's evaluation count.
 */
package com.galnero.entity;

public class TodayCharaOrderBean {

    public String code;
    public String message;
    public DataDTO data;
    public String timestamp;

    public static class DataDTO {

        public String orderId;
        public String startPlaceDetail;
        public String endPlaceDetail;
        public String status;
        public String startTime;
        public String returnTime;
        public boolean intraCity;
        public int beforeBusFare;
        public int afterBusFare;
        public int charterType;
        public String charterTypeDesc;
        public int userEvaluateCount;

    }
}

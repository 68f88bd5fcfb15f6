/*
 * Maps one page of charter orders and lets the same row type also serve as a month header in a
 * list. Each row holds the order's places, area and city codes, coordinates, times, amounts before
 * and after payment as yuan strings, type and status codes with their text, and an evaluation
 * count. The private fields isFirstMonthData, monthDes and type are set on the client through
 * their setters to mark where months begin.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class CharterOrdersBean implements Serializable {

    public String code;
    public String message;
    public DataDTO data;

    public static class DataDTO implements Serializable {
        public int pageNum;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {
            public boolean intraCity;//同城包车
            public String id;
            public String orderId;
            public String ownerEnterpriseId;
            public String startTime;
            public String startPlaceDetail;
            public String startAreaCode;
            public String startCityCode;
            public String returnTime;
            public String endPlaceDetail;
            public boolean canAfterSaleApply;
            public String endAreaCode;
            public String endCityCode;
            public String beforePayAmountYuan;
            public String afterPayAmountYuan;
            /**
             * Public, so it can be read directly as well as through getYear and setYear.
             */
            public String year;//2023
            public int orderChannel;
            public String orderChannelDesc;
            public double startLng;
            public double startLat;
            public double endLng;
            public double endLat;
            public int charterType;
            public String charterTypeDesc;
            public int status;
            public String statusDesc;
            public int usedEnterpriseId;


            public int userEvaluateCount;//用户评价数

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            /**
             * Private with accessors, unlike the server fields above, so they change only through
             * the setters.
             */
            private boolean isFirstMonthData;//用于处理每个月的第一个月显示时间选项条
            private String monthDes = "";//月的转换显示内容 2022年11月
            /**
             * The default of 0 marks an order item, and 0 is also the int default, so rows start
             * as orders until setType(1) turns one into a month bar.
             */
            private int type = 0;//类型 0 : 包车列表的订单item , 1: 月份筛选条

            public boolean isFirstMonthData() {
                return isFirstMonthData;
            }

            public void setFirstMonthData(boolean firstMonthData) {
                isFirstMonthData = firstMonthData;
            }

            public String getMonthDes() {
                return monthDes;
            }

            public void setMonthDes(String monthDes) {
                this.monthDes = monthDes;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }


}

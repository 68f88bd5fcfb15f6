/*
 * Maps a fee calculation response: a price, a total fee, a unit price and the list of dates
 * covered, with each amount a double in yuan.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class CalSchedualPayBean implements Serializable {


    public String code;
    public String timestamp;
    public String message;
    public DataDTO data;

    public static class DataDTO implements Serializable {
        public double price;//单价 单位元

        public double totalFee;//总费用，单位：元
        public double unitPrice;//单位价格，单位：元
        public List<String> dateList;//日期列表
    }
}

/*
 * Response envelope listing orders, each with ids, order number, pay type, price, status and
 * remark; createTime is an int and version an untyped Object.
 */
package com.galnero.entity;

import java.util.List;

public class UpPayOrderBean {

    public String code;
    public String message;
    public String timestamp;
    public List<DataDTO> data;

    public static class DataDTO {
        public int createTime;
        public int id;
        public String orderNumber;
        public int payType;
        public double price;
        public String remark;
        public String startTime;
        public int status;
        public int userId;
        public Object version;
    }
}

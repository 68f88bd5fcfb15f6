/*
 * Response envelope whose data is a list of vehicle options for a line, each with category, seat
 * and passenger counts, the current selected number, and the price both in fen as an int and in
 * yuan as a string.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class SignLineSelectCarBean implements Serializable {

    public String code;
    public String message;
    public String timestamp;
    public List<DataDTO> data;

    public static class DataDTO implements Serializable {

        public String categoryName;
        public int currentSelectNum;
        public String id;
        public String lineId;
        public String logo;
        public String modelId;
        public int passengerNum;
        public int priceFen;
        public String priceYuan;
        public int seatNum;
    }
}

/*
 * Maps a response envelope of code, timestamp and message whose data lists enterprise ids and a
 * price per date for each shift; every level implements Serializable so the whole tree can go
 * through Java serialization.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class ActivityShiftPriceBean implements Serializable {

    public String code;
    public String timestamp;
    public String message;
    public DataDTO data;

    public static class DataDTO implements Serializable {
        public List<Integer> enterpriseIds;
        public List<ShiftPriceListDTO> shiftPriceList;

        public static class ShiftPriceListDTO implements  Serializable{
            public String date;
            public double price;
            public String shiftId;
        }
    }
}

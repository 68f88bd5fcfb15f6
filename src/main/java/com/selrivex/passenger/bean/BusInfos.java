/*
 * Holds the chartered-bus car type list read from a {ret, msg, data:{car_type_list}} answer, one
 * entry per car type with its id, picture, name and price figures. The fields are private and have
 * getters but no setters, so the field names must match the JSON keys for the values to be filled.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 包车车型列表 {ret, msg, data:{car_type_list:[...]}}
 */
public class BusInfos implements Serializable {
    private int ret;
    /**
     * msg has no getter, so callers can read only ret and data.
     */
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<CarTypeListBean> car_type_list;

        public List<CarTypeListBean> getCar_type_list() {
            return car_type_list;
        }

        public static class CarTypeListBean implements Serializable {
            /**
             * The id is a string, so compare it with equals rather than as a number.
             */
            private String id;
            private String img;
            private String type_name;
            /**
             * All price figures stay the server's strings, and any arithmetic on them needs
             * parsing by the caller first.
             */
            private String full_price;
            private String half_price;
            private String full_price_out;
            private String super_mileage_price;
            private String super_mileage_price_out;
            private String overtime_price;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getType_name() {
                return type_name;
            }

            public String getFull_price() {
                return full_price;
            }

            public String getHalf_price() {
                return half_price;
            }

            public String getFull_price_out() {
                return full_price_out;
            }

            public String getSuper_mileage_price() {
                return super_mileage_price;
            }

            public String getSuper_mileage_price_out() {
                return super_mileage_price_out;
            }

            public String getOvertime_price() {
                return overtime_price;
            }
        }
    }
}

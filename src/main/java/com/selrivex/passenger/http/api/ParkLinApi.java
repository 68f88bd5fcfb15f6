/*
 * Builds the request for a paged route list and models its reply. The request object holds page
 * size, page index and an id as strings, each set through a chained setter that returns the same
 * instance, while getApi supplies the fixed path. ParkLinBean nests three levels: the envelope
 * with ret, msg, server_time and data; DataBean with a total count and a rows list; and RowsBean,
 * one route with its stops, coordinates, times, price, vehicle and flags. All the beans are plain
 * getter and setter holders with no logic.
 */
package com.selrivex.passenger.http.api;

import com.ph.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

/**
 * 园区巴士-路线列表
 */
public class ParkLinApi implements IRequestApi {
    /**
     * Paging values are kept as strings and stored as given; nothing here checks that they are
     * numeric or positive.
     */
    private String page_size;
    private String page_index;
    /**
     * The id stays null if setId is never called.
     */
    private String id;

    /**
     * Each setter returns this, so a request can be built in one chain, e.g. new
     * ParkLinApi().setPageSize("10").setPageIndex("1").setId(...).
     */
    public ParkLinApi setPageSize(String pageSize) {
        this.page_size = pageSize;
        return this;
    }

    public ParkLinApi setPageIndex(String pageIndex) {
        this.page_index = pageIndex;
        return this;
    }


    public ParkLinApi setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * The path is fixed; paging and id vary only through the fields above.
     */
    @Override
    public String getApi() {
        return "/park/lines";
    }

    /**
     * Every nested class also implements Serializable, which Java serialization needs in order to
     * write the whole object tree.
     */
    public static class ParkLinBean implements Serializable {

        private String msg;
        /**
         * ret is an int while msg and server_time are strings; an unset ret reads as 0.
         */
        private int ret;
        private DataBean data;
        private String server_time;


        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        /**
         * Returns null when data was never set, so callers must check it before reading total or
         * rows.
         */
        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Pairs a total count with a rows list; if they are unset, they read as 0 and null.
         */
        public static class DataBean implements Serializable {

            /**
             * total is stored apart from rows, so it can differ from rows.size(), e.g. a total of
             * 42 with 10 rows in the list.
             */
            private int total;
            private List<RowsBean> rows;


            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            /**
             * Returns the stored list itself, so changes made through it change this bean.
             */
            public List<RowsBean> getRows() {
                return rows;
            }

            public void setRows(List<RowsBean> rows) {
                this.rows = rows;
            }

            /**
             * One route row; every field has a plain getter and setter, and no value is checked or
             * converted on the way in or out.
             */
            public static class RowsBean implements Serializable {

                private String line_id;
                private String line_code;
                private String start_time;
                private String tog_line_id;
                private String off_site_id;
                /**
                 * Latitude and longitude are strings, so using them as numbers needs parsing,
                 * which throws on null or non-numeric text.
                 */
                private String on_site_lng;
                private String off_site_lat;
                private String on_site_name;
                private String on_site_lat;
                private String end_time;
                private String off_site_name;
                private String off_site_lng;
                /**
                 * distance is a String but user_distance is an int, so the two need different
                 * handling when they are compared or shown.
                 */
                private String distance;
                private int user_distance;

                private String car_no;
                private String on_site_id;
                private String company_id;
                private String price;
                private String company_name;
                private String remark;
                /**
                 * Kept as a String, so a test against a flag value must compare text such as "1",
                 * not an int.
                 */
                private String can_face_check;
                private String line_type_name;
                private String order_button;
                private String verify_type;
                private int on_site_type;//0所有乘车点,1园区乘车点
                private int off_site_type;//0所有乘车点,2学校点
                private String line_card;
                private String take_time;//用车时间
                private String line_type;
                private String line_start_time;
                private String main_line_type;
                /**
                 * promoter_flag is an int and reads as 0 when it was never set.
                 */
                private int promoter_flag;


                /**
                 * Getters return the field unchanged, so a missing string value comes back as
                 * null, not as an empty string.
                 */
                public String getLine_id() {
                    return line_id;
                }

                public void setLine_id(String line_id) {
                    this.line_id = line_id;
                }

                public String getCan_face_check() {
                    return can_face_check;
                }

                public void setCan_face_check(String can_face_check) {
                    this.can_face_check = can_face_check;
                }

                public String getVerify_type() {
                    return verify_type;
                }

                public void setVerify_type(String verify_type) {
                    this.verify_type = verify_type;
                }

                public String getOrder_button() {
                    return order_button;
                }

                public void setOrder_button(String order_button) {
                    this.order_button = order_button;
                }

                public String getCar_no() {
                    return car_no;
                }

                public void setCar_no(String car_no) {
                    this.car_no = car_no;
                }

                public String getLine_code() {
                    return line_code;
                }

                public void setLine_code(String line_code) {
                    this.line_code = line_code;
                }


                /**
                 * start_time, end_time and line_start_time are separate strings; no getter derives
                 * one from another.
                 */
                public String getStart_time() {
                    return start_time;
                }

                public void setStart_time(String start_time) {
                    this.start_time = start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }

                public String getDistance() {
                    return distance;
                }

                public void setDistance(String distance) {
                    this.distance = distance;
                }

                public String getTake_time() {
                    return take_time;
                }

                public void setTake_time(String take_time) {
                    this.take_time = take_time;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getOn_site_id() {
                    return on_site_id;
                }

                public void setOn_site_id(String on_site_id) {
                    this.on_site_id = on_site_id;
                }

                public String getOn_site_name() {
                    return on_site_name;
                }

                public void setOn_site_name(String on_site_name) {
                    this.on_site_name = on_site_name;
                }

                /**
                 * Returns the raw string; any parsing into a coordinate is left to the caller.
                 */
                public String getOn_site_lng() {
                    return on_site_lng;
                }

                public void setOn_site_lng(String on_site_lng) {
                    this.on_site_lng = on_site_lng;
                }

                public String getOn_site_lat() {
                    return on_site_lat;
                }

                public void setOn_site_lat(String on_site_lat) {
                    this.on_site_lat = on_site_lat;
                }

                public String getOff_site_id() {
                    return off_site_id;
                }

                public void setOff_site_id(String off_site_id) {
                    this.off_site_id = off_site_id;
                }

                public String getOff_site_name() {
                    return off_site_name;
                }

                public void setOff_site_name(String off_site_name) {
                    this.off_site_name = off_site_name;
                }

                public String getOff_site_lng() {
                    return off_site_lng;
                }

                public void setOff_site_lng(String off_site_lng) {
                    this.off_site_lng = off_site_lng;
                }

                public String getOff_site_lat() {
                    return off_site_lat;
                }

                public void setOff_site_lat(String off_site_lat) {
                    this.off_site_lat = off_site_lat;
                }

                public String getTog_line_id() {
                    return tog_line_id;
                }

                public void setTog_line_id(String tog_line_id) {
                    this.tog_line_id = tog_line_id;
                }

                public String getCompany_id() {
                    return company_id;
                }

                public void setCompany_id(String company_id) {
                    this.company_id = company_id;
                }

                public String getLine_card() {
                    return line_card;
                }

                public void setLine_card(String line_card) {
                    this.line_card = line_card;
                }

                public String getLine_start_time() {
                    return line_start_time;
                }

                public void setLine_start_time(String line_start_time) {
                    this.line_start_time = line_start_time;
                }

                /**
                 * Returns the raw int; the codes noted beside the field are not enforced, so any
                 * other number passes through.
                 */
                public int getOn_site_type() {
                    return on_site_type;
                }

                public void setOn_site_type(int on_site_type) {
                    this.on_site_type = on_site_type;
                }

                public int getOff_site_type() {
                    return off_site_type;
                }

                public void setOff_site_type(int off_site_type) {
                    this.off_site_type = off_site_type;
                }

                public String getCompany_name() {
                    return company_name;
                }

                public void setCompany_name(String company_name) {
                    this.company_name = company_name;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                /**
                 * Returns 0 both for a real zero and for a value never set, since an int cannot be
                 * null.
                 */
                public int getUser_distance() {
                    return user_distance;
                }

                public void setUser_distance(int user_distance) {
                    this.user_distance = user_distance;
                }

                public String getLine_type() {
                    return line_type;
                }

                public void setLine_type(String line_type) {
                    this.line_type = line_type;
                }

                public String getLine_type_name() {
                    return line_type_name;
                }

                public void setLine_type_name(String line_type_name) {
                    this.line_type_name = line_type_name;
                }

                public String getMain_line_type() {
                    return main_line_type;
                }

                public void setMain_line_type(String main_line_type) {
                    this.main_line_type = main_line_type;
                }

                public int getPromoter_flag() {
                    return promoter_flag;
                }

                /**
                 * Like every setter in this bean, it stores the value with no range check.
                 */
                public void setPromoter_flag(int promoter_flag) {
                    this.promoter_flag = promoter_flag;
                }
            }
        }
    }
}

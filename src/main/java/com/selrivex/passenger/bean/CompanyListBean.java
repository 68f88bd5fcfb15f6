/*
 * Models a paged list response. An envelope of ret, msg and server_time wraps a DataBean, which
 * holds paging counts, a list of LineListBean records and a list of TimeRangeBean entries. The
 * nested classes are static and Serializable, so a whole parsed response can be written with Java
 * serialization as one object graph. Values are kept exactly as received: nothing here validates
 * ret, checks that the counts fit the list size or interprets any code, which is left to the
 * callers that read them.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

public class CompanyListBean implements Serializable {

    /**
     * Int status that is 0 when the key is missing, so a caller cannot tell an absent ret from one
     * sent as 0.
     */
    private int ret;
    private String msg;
    /**
     * Kept as text; no time parsing happens here.
     */
    private String server_time;
    /**
     * Null when the response has no data object, so chains like getData().getLine_list() need a
     * null check at each step.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class: instances hold no hidden reference to the enclosing response and can be
     * created or serialized alone.
     */
    public static class DataBean implements Serializable {

        /**
         * These are three independent ints, each 0 if absent; nothing here relates them to
         * line_list.size(), so they can disagree with the list actually received.
         */
        private int total_count;
        private int cur_page_index;
        private int cur_page_size;
        /**
         * When Gson parses it, this becomes an ArrayList, which is Serializable and so keeps the
         * outer Serializable contract usable; it is null if the key is missing.
         */
        private List<LineListBean> line_list;

        //time_range list
        private List<TimeRangeBean> time_range;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public int getCur_page_index() {
            return cur_page_index;
        }

        public void setCur_page_index(int cur_page_index) {
            this.cur_page_index = cur_page_index;
        }

        public int getCur_page_size() {
            return cur_page_size;
        }

        public void setCur_page_size(int cur_page_size) {
            this.cur_page_size = cur_page_size;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this DataBean.
         */
        public List<LineListBean> getLine_list() {
            return line_list;
        }

        /**
         * Replaces the whole list reference; the old list is neither cleared nor merged.
         */
        public void setLine_list(List<LineListBean> line_list) {
            this.line_list = line_list;
        }

        /**
         * One line entry made of text fields and four int fields with no nested objects, so Gson
         * maps each JSON key straight onto the field of the same name.
         */
        public static class LineListBean implements Serializable {

            private String line_id;
            private String company_id;
            private String line_card;
            private String car_no;
            private String line_code;
            /**
             * can_face_check, verify_type and order_button are free text here; no constant set or
             * check limits the values they take.
             */
            private String can_face_check;
            private String verify_type;
            private String start_time;
            private String end_time;
            private String distance;
            private String take_time;
            /**
             * price arrives as text, e.g. a bare 12.50 is stored as "12.50", so sums must parse it
             * and handle null when the key is absent.
             */
            private String price;
            private String on_site_id;
            private String on_site_name;
            /**
             * The on_site and off_site fields mirror each other for the two sites, all as text;
             * each lng and lat value is stored on its own, and nothing checks that both are
             * present.
             */
            private String on_site_lng;
            private String on_site_lat;
            private String off_site_id;
            private String off_site_name;
            private String off_site_lng;
            private String off_site_lat;
            private String tog_line_id;
            private String company_name;
            private String line_type;
            private String main_line_type;
            private String line_start_time;
            /**
             * The two site-type ints default to 0 when missing; a quoted integer such as "1" still
             * parses into them.
             */
            private int on_site_type;
            private int off_site_type;
            /**
             * remark may be null or any text; no trimming or length limit is applied.
             */
            private String remark;
            private String order_button;
            /**
             * distance and user_distance differ in type: the String accepts any JSON number, while
             * this int takes only whole numbers, e.g. 350 parses but 350.5 makes Gson throw
             * JsonSyntaxException.
             */
            private int user_distance;
            private String line_type_name;
            /**
             * promoter_flag is an int here as in CollectionBean.RowsBean, which shares most of
             * these field names but is a separate class with no common parent.
             */
            private int promoter_flag;


            /**
             * Accessor order differs from field order; Gson ignores both and reads the fields by
             * name.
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
             * Returns 0 both when user_distance was sent as 0 and when it was missing.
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

            public void setPromoter_flag(int promoter_flag) {
                this.promoter_flag = promoter_flag;
            }

        }

        /**
         * One named span with min_time and max_time kept as text; no parsing or ordering check
         * happens here, so a caller comparing them must parse both.
         */
        public static class TimeRangeBean implements Serializable {
            private String name;
            private String min_time;
            private String max_time;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns null when min_time was absent, not an empty string.
             */
            public String getMin_time() {
                return min_time;
            }

            public void setMin_time(String min_time) {
                this.min_time = min_time;
            }

            public String getMax_time() {
                return max_time;
            }

            /**
             * Stores the value as given; a max_time earlier than min_time is accepted.
             */
            public void setMax_time(String max_time) {
                this.max_time = max_time;
            }

        }
    }
}

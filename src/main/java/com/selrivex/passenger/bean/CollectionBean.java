/*
 * Models a collection response as a list of rows. Each RowsBean is a flat record of text fields,
 * three int fields and two untyped lists, with plain getters and setters. Every value is stored as
 * received: no method here parses, checks or derives anything, so formats and ranges are left to
 * the code that reads a row.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

public class CollectionBean implements Serializable {

    /**
     * Stays null, not an empty list, when the rows key is absent or the bean is built by hand, so
     * callers must check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static, so each row carries no reference to the outer bean and can be created, parsed or
     * serialized alone.
     */
    public static class RowsBean implements Serializable {

        /**
         * Gson fills a String field from a JSON string or from a bare number and keeps the
         * number's text, so 12.50 arrives as "12.50"; any arithmetic must parse the value first.
         */
        private String line_code;
        private String start_time;
        private String end_time;
        private String distance;
        private String take_time;
        private String price;
        private String on_site_id;
        private String on_site_name;
        private String on_site_lng;
        private String on_site_lat;
        private String off_site_id;
        private String off_site_name;
        private String off_site_lng;//终点
        private String off_site_lat;
        private String tog_line_id;
        private String company_id;
        private String line_card;
        private String line_start_time;
        /**
         * Int fields default to 0 when the key is missing, so 0 cannot be told apart from an
         * absent value. A quoted integer such as "2" still parses, while non-numeric text makes
         * Gson throw JsonSyntaxException for the whole document.
         */
        private int on_site_type;
        private int off_site_type;
        private String company_name;
        private String main_line_type;
        private String line_type;
        private String line_type_name;
        /**
         * Because of the wildcard element type, Gson fills these lists with its generic forms
         * (objects become maps, numbers Double, text String), so readers must cast each element.
         */
        private List<?> labels;
        private List<?> ticket_info;
        private int promoter_flag;

        public String getLine_code() {
            return line_code;
        }

        public void setLine_code(String line_code) {
            this.line_code = line_code;
        }

        /**
         * The getter returns the raw field, so a missing start_time yields null, not an empty
         * string.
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

        public String getLine_type() {
            return line_type;
        }

        /**
         * line_type, main_line_type and line_type_name are separate strings, and no accessor keeps
         * them consistent with one another.
         */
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

        /**
         * Returns 0 both for an explicit 0 and for a response without promoter_flag.
         */
        public int getPromoter_flag() {
            return promoter_flag;
        }

        public void setPromoter_flag(int promoter_flag) {
            this.promoter_flag = promoter_flag;
        }

        /**
         * Hands out the stored list itself, so a caller's additions or removals change this row.
         */
        public List<?> getLabels() {
            return labels;
        }

        public void setLabels(List<?> labels) {
            this.labels = labels;
        }

        /**
         * Same untyped list as labels; a JSON number inside it arrives as Double, e.g. 3 reads
         * back as 3.0.
         */
        public List<?> getTicket_info() {
            return ticket_info;
        }

        /**
         * Stores the given reference without copying; passing null clears the value.
         */
        public void setTicket_info(List<?> ticket_info) {
            this.ticket_info = ticket_info;
        }

    }
}

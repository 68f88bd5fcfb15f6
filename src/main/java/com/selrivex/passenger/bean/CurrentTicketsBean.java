/*
 * Models a nested record: a top-level ret code, msg and server_time sit beside a DataBean, whose
 * ticket_list holds one TicketListBean per ticket, and each ticket may carry a TicketAdBean. Every
 * class is only private fields with matching getters and setters, with no checks, defaults or
 * logic beyond Java's own. An unset int therefore reads 0, and an unset String, list or nested
 * bean reads null. Each nested class is Serializable too, so the whole tree can be written with
 * Java serialization, for instance as an Intent or Bundle extra, as long as the runtime lists are
 * serializable.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field in any of these classes changes it, and instances serialized before the
 * change then fail to deserialize with InvalidClassException.
 */
public class CurrentTicketsBean implements Serializable {

    /**
     * A primitive int, so a value that was never set reads 0 and cannot be told apart from an
     * explicit 0.
     */
    private int ret;
    private String msg;
    /**
     * Kept as raw text; nothing here parses or checks its format.
     */
    private String server_time;
    /**
     * May be null, so a caller chaining getData().getTicket_list() must check each step.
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
     * Wraps the ticket list; it must stay Serializable, or writing the outer bean throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {
        /**
         * Null and an empty list are distinct states here, and callers iterating it need to handle
         * both.
         */
        private List<TicketListBean> ticket_list;

        public List<TicketListBean> getTicket_list() {
            return ticket_list;
        }

        public void setTicket_list(List<TicketListBean> ticket_list) {
            this.ticket_list = ticket_list;
        }

        /**
         * Holds one ticket's fields as plain values; dates, times, coordinates and most
         * identifiers are Strings and are never converted inside this class.
         */
        public static class TicketListBean implements Serializable {

            private String ticket_code;
            /**
             * The date and the three time fields are separate Strings, so any comparison or
             * sorting needs parsing by the caller.
             */
            private String start_date;
            private String start_time;
            private String end_time;
            private int frequency;
            private String line_start_time;
            private String on_site_name;
            /**
             * Coordinates are Strings; Double.parseDouble throws NullPointerException on null and
             * NumberFormatException on other non-numeric text, so guard before parsing.
             */
            private String on_site_lng;
            private String on_site_lat;
            private String off_site_name;
            private String off_site_lng;
            private String off_site_lat;
            private String tog_line_id;
            private String line_code;
            /**
             * Unlike the int flags below, this one is a String, so it must be compared with equals
             * rather than with ==.
             */
            private String is_checked;
            private String ticket_color;
            private String car_number;
            private String line_card;
            private String order_number;
            /**
             * ticket_number and ticket_version default to 0 when unset, like every other int field
             * here.
             */
            private int ticket_number;
            private int ticket_version;
            private String ticket_identifier;
            private String ticket_key;
            /**
             * May be null when no ad data was set; read it through getTicket_ad and check it
             * before use.
             */
            private TicketAdBean ticket_ad;
            private String platform_id;
            /**
             * like is an int while like_number is a String, so the two need different handling
             * when shown or compared.
             */
            private int like;
            private String like_number;
            private String main_line_type;
            private String line_type;
            /**
             * This is an ordinary field; getHashcode differs in case from Object.hashCode, so it
             * neither overrides nor affects the bean's hashCode or equality.
             */
            private String hashcode;
            private String contact_mobile;
            private String user_mobile;
            /**
             * is_need_verify and is_verify_check are ints, so an unset flag reads 0.
             */
            private int is_need_verify;
            private int is_verify_check;
            private String verify_code;
            private String company_id;

            public String getTicket_code() {
                return ticket_code;
            }

            public void setTicket_code(String ticket_code) {
                this.ticket_code = ticket_code;
            }

            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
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

            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public String getLine_start_time() {
                return line_start_time;
            }

            public void setLine_start_time(String line_start_time) {
                this.line_start_time = line_start_time;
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

            public String getLine_code() {
                return line_code;
            }

            public void setLine_code(String line_code) {
                this.line_code = line_code;
            }

            public String getIs_checked() {
                return is_checked;
            }

            public void setIs_checked(String is_checked) {
                this.is_checked = is_checked;
            }

            public String getTicket_color() {
                return ticket_color;
            }

            public void setTicket_color(String ticket_color) {
                this.ticket_color = ticket_color;
            }

            public String getCar_number() {
                return car_number;
            }

            public void setCar_number(String car_number) {
                this.car_number = car_number;
            }

            public String getLine_card() {
                return line_card;
            }

            public void setLine_card(String line_card) {
                this.line_card = line_card;
            }

            public String getOrder_number() {
                return order_number;
            }

            public void setOrder_number(String order_number) {
                this.order_number = order_number;
            }

            public int getTicket_number() {
                return ticket_number;
            }

            public void setTicket_number(int ticket_number) {
                this.ticket_number = ticket_number;
            }

            public int getTicket_version() {
                return ticket_version;
            }

            public void setTicket_version(int ticket_version) {
                this.ticket_version = ticket_version;
            }

            public String getTicket_identifier() {
                return ticket_identifier;
            }

            public void setTicket_identifier(String ticket_identifier) {
                this.ticket_identifier = ticket_identifier;
            }

            public String getTicket_key() {
                return ticket_key;
            }

            public void setTicket_key(String ticket_key) {
                this.ticket_key = ticket_key;
            }

            /**
             * Returns the stored reference itself, so changes made through it show up in this
             * ticket.
             */
            public TicketAdBean getTicket_ad() {
                return ticket_ad;
            }

            public void setTicket_ad(TicketAdBean ticket_ad) {
                this.ticket_ad = ticket_ad;
            }

            public String getPlatform_id() {
                return platform_id;
            }

            public void setPlatform_id(String platform_id) {
                this.platform_id = platform_id;
            }

            public int getLike() {
                return like;
            }

            public void setLike(int like) {
                this.like = like;
            }

            public String getLike_number() {
                return like_number;
            }

            public void setLike_number(String like_number) {
                this.like_number = like_number;
            }

            public String getMain_line_type() {
                return main_line_type;
            }

            public void setMain_line_type(String main_line_type) {
                this.main_line_type = main_line_type;
            }

            public String getLine_type() {
                return line_type;
            }

            public void setLine_type(String line_type) {
                this.line_type = line_type;
            }

            public String getHashcode() {
                return hashcode;
            }

            public void setHashcode(String hashcode) {
                this.hashcode = hashcode;
            }

            public String getContact_mobile() {
                return contact_mobile;
            }

            public void setContact_mobile(String contact_mobile) {
                this.contact_mobile = contact_mobile;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
            }

            public int getIs_need_verify() {
                return is_need_verify;
            }

            public void setIs_need_verify(int is_need_verify) {
                this.is_need_verify = is_need_verify;
            }

            public int getIs_verify_check() {
                return is_verify_check;
            }

            public void setIs_verify_check(int is_verify_check) {
                this.is_verify_check = is_verify_check;
            }

            public String getVerify_code() {
                return verify_code;
            }

            public void setVerify_code(String verify_code) {
                this.verify_code = verify_code;
            }

            public String getCompany_id() {
                return company_id;
            }

            public void setCompany_id(String company_id) {
                this.company_id = company_id;
            }

            /**
             * The three lists are typed List<?>, so their elements come out as Object and must be
             * cast by the reader.
             */
            public static class TicketAdBean implements Serializable {
                /**
                 * Each list may be null, empty or filled independently of the others.
                 */
                private List<?> mid_bg;
                private List<?> left_button;
                private List<?> bottom_animate;

                public List<?> getMid_bg() {
                    return mid_bg;
                }

                public void setMid_bg(List<?> mid_bg) {
                    this.mid_bg = mid_bg;
                }

                public List<?> getLeft_button() {
                    return left_button;
                }

                public void setLeft_button(List<?> left_button) {
                    this.left_button = left_button;
                }

                public List<?> getBottom_animate() {
                    return bottom_animate;
                }

                /**
                 * The setter stores the caller's list reference, so later edits to that list are
                 * seen through this bean.
                 */
                public void setBottom_animate(List<?> bottom_animate) {
                    this.bottom_animate = bottom_animate;
                }
            }
        }
    }
}

/*
 * Models a serializable response holding a status code, a message, a server time string and a
 * DataBean, which in turn holds a count and a list of LineListBean entries, each of which may
 * carry a GameConfigBean. There is no logic: every getter returns its field as stored and every
 * setter overwrites it, so callers fill and read the tree field by field. Every nested class
 * implements Serializable, so the whole tree can pass through Java serialization as long as the
 * runtime list and the Object-typed chat_group value are serializable too.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前及预约线路列表
 */

public class CurrentValidLinesBean implements Serializable {

    /**
     * A primitive, so it reads 0 until set; an absent value cannot be told apart from an explicit
     * 0.
     */
    private int ret;
    private String msg;
    /**
     * Kept as raw text; nothing here parses or validates it, so any date arithmetic must parse it
     * first and handle null.
     */
    private String server_time;
    /**
     * Null until setData is called; readers must check it before calling getData().getLine_list().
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

    /**
     * Stores the given DataBean reference as is; passing null clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * No class here declares serialVersionUID, so Java derives one from the class shape; adding,
     * removing or retyping a field makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    public static class DataBean implements Serializable {

        /**
         * Set independently of line_list; nothing in this class keeps it equal to
         * line_list.size(), so it may differ from the list actually held.
         */
        private int total_count;
        /**
         * Null until set. The getter and setter pass the same List reference in and out, so edits
         * a caller makes to the returned list change this bean.
         */
        private List<LineListBean> line_list;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public List<LineListBean> getLine_list() {
            return line_list;
        }

        public void setLine_list(List<LineListBean> line_list) {
            this.line_list = line_list;
        }

        /**
         * One entry of line_list. Most values, including coordinates, mileage and times, are
         * Strings, so numeric use needs parsing, and Double.parseDouble or Integer.parseInt throw
         * on null or non-numeric text; only line_status, the two site types and like are int and
         * default to 0.
         */
        public static class LineListBean implements Serializable {

            private String tog_line_id;
            private String line_start_time;
            private String order_number;
            private String line_code;
            private String line_status_desc;
            private String line_type_name;
            private String line_card;
            private String take_time;
            private String car_number;
            private String mileage;
            /**
             * An int code alongside the text fields line_status_desc and line_status_ext; all
             * three are set separately, so nothing here keeps the code and the text in step.
             */
            private int line_status;
            /**
             * Site types default to 0 when not set, which a reader cannot distinguish from a
             * delivered 0.
             */
            private int on_site_type;
            private int off_site_type;
            /**
             * Each site position is split across a lng and a lat String; code building a
             * coordinate must read and parse both members of the on or off pair.
             */
            private String on_site_lng;
            private String on_site_lat;
            private String off_site_lng;
            private String off_site_lat;
            private String start_date;
            /**
             * start_date, start_time and end_time are separate Strings, and line_start_time and
             * take_time are further time-like Strings; nothing here combines or orders them.
             */
            private String start_time;
            private String end_time;
            private String on_site_name;
            private String off_site_name;
            private String on_site_id;
            private String off_site_id;
            private String main_line_type;
            private String line_type;
            private String driver_temperature;
            /**
             * Held as a String, not a boolean, so a check must compare text rather than test a
             * flag; null means it was never set.
             */
            private String can_face_check;//是否支持人脸核验
            private String driver_id;
            /**
             * Typed Object, so its shape is decided at runtime; readers must check with instanceof
             * before casting, and serializing the bean fails with NotSerializableException if the
             * stored value is not Serializable.
             */
            private Object chat_group;
            /**
             * Both chat window bounds are raw Strings, parsed nowhere in this class.
             */
            private String chat_open_time;
            private String chat_close_time;
            private String line_status_ext;//线路状态扩展信息

            /**
             * Null when absent, so getGame_config().getUrl() needs a null check on the config
             * first.
             */
            private GameConfigBean game_config;
            /**
             * like is an int while like_number is a String; they are independent fields with
             * separate setters, so updating one does not update the other.
             */
            private int like;
            private String like_number;

            public String getTog_line_id() {
                return tog_line_id;
            }

            public void setTog_line_id(String tog_line_id) {
                this.tog_line_id = tog_line_id;
            }

            public String getLine_start_time() {
                return line_start_time;
            }

            public void setLine_start_time(String line_start_time) {
                this.line_start_time = line_start_time;
            }

            public String getOrder_number() {
                return order_number;
            }

            public void setOrder_number(String order_number) {
                this.order_number = order_number;
            }

            public String getLine_code() {
                return line_code;
            }

            public void setLine_code(String line_code) {
                this.line_code = line_code;
            }

            public String getLine_status_desc() {
                return line_status_desc;
            }

            public void setLine_status_desc(String line_status_desc) {
                this.line_status_desc = line_status_desc;
            }

            public String getLine_type_name() {
                return line_type_name;
            }

            public void setLine_type_name(String line_type_name) {
                this.line_type_name = line_type_name;
            }

            public String getLine_card() {
                return line_card;
            }

            public void setLine_card(String line_card) {
                this.line_card = line_card;
            }

            public String getTake_time() {
                return take_time;
            }

            public void setTake_time(String take_time) {
                this.take_time = take_time;
            }

            public String getCar_number() {
                return car_number;
            }

            public void setCar_number(String car_number) {
                this.car_number = car_number;
            }

            public String getMileage() {
                return mileage;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public int getLine_status() {
                return line_status;
            }

            public void setLine_status(int line_status) {
                this.line_status = line_status;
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

            public String getOn_site_name() {
                return on_site_name;
            }

            public void setOn_site_name(String on_site_name) {
                this.on_site_name = on_site_name;
            }

            public String getOff_site_name() {
                return off_site_name;
            }

            public void setOff_site_name(String off_site_name) {
                this.off_site_name = off_site_name;
            }

            public String getOn_site_id() {
                return on_site_id;
            }

            public void setOn_site_id(String on_site_id) {
                this.on_site_id = on_site_id;
            }

            public String getOff_site_id() {
                return off_site_id;
            }

            public void setOff_site_id(String off_site_id) {
                this.off_site_id = off_site_id;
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

            public String getDriver_temperature() {
                return driver_temperature;
            }

            public void setDriver_temperature(String driver_temperature) {
                this.driver_temperature = driver_temperature;
            }

            public GameConfigBean getGame_config() {
                return game_config;
            }

            public void setGame_config(GameConfigBean game_config) {
                this.game_config = game_config;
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

            public String getCan_face_check() {
                return can_face_check;
            }

            public void setCan_face_check(String can_face_check) {
                this.can_face_check = can_face_check;
            }

            public String getDriver_id() {
                return driver_id;
            }

            public void setDriver_id(String driver_id) {
                this.driver_id = driver_id;
            }

            public Object getChat_group() {
                return chat_group;
            }

            public void setChat_group(Object chat_group) {
                this.chat_group = chat_group;
            }

            public String getChat_open_time() {
                return chat_open_time;
            }

            public void setChat_open_time(String chat_open_time) {
                this.chat_open_time = chat_open_time;
            }

            public String getChat_close_time() {
                return chat_close_time;
            }

            public void setChat_close_time(String chat_close_time) {
                this.chat_close_time = chat_close_time;
            }

            public String getLine_status_ext() {
                return line_status_ext;
            }

            public void setLine_status_ext(String line_status_ext) {
                this.line_status_ext = line_status_ext;
            }

            /**
             * Holds only a url String; like its parents it implements Serializable so it can
             * travel with the enclosing entry when that is serialized.
             */
            public static class GameConfigBean implements Serializable {

                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }


}

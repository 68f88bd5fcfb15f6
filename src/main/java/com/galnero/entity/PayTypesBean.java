/*
 * Holds a result envelope with a list of payment options. Each entry has a name, a string type,
 * enterprise name, icon, description and int selected and status values.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class PayTypesBean implements Serializable {

    public String code;
    public String message;
    public String timestamp;
    public List<DataDTO> data;

    public static class DataDTO implements Serializable {

        public String name;
        public String type;
        public String enterpriseName;
        public String icon;
        public String desc;
        public int selected;//是否选中
        public int status;//是否可用


        public DataDTO(String name, String type) {
            this.name = name;
            this.type = type;
        }

        /**
         * Converts the int type with String.valueOf. Type 3 is stored as "3", the same as an entry
         * built with the string constructor and "3".
         */
        public DataDTO(String name, int type) {
            this.name = name;
            this.type = String.valueOf(type);
        }
    }
}

/*
 * Holds a result envelope whose data is a list of entries, each with a code, name and description.
 */
package com.galnero.entity;

import java.util.List;

public class LuckPanApiDataBean {

    public String code;
    public String message;
    public String timestamp;
    public List<DataDTO> data;

    public static class DataDTO {

        public String code;
        public String description;
        public String name;
    }
}

package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Maps a list of tab entries, each a value and its display text; the constructor lets entries be
 * built locally with both values set.
 */
public class CharaterOrderTabNameBean implements Serializable {


    public String code;
    public String timestamp;
    public String message;
    public List<DataDTO> data;

    public static class DataDTO implements Serializable {
        public String val;
        public String text;

        public DataDTO(String val, String text) {
            this.val = val;
            this.text = text;
        }
    }
}

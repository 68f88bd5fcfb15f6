/*
 * Serializable response holder with timestamp, code and message strings, plus a nested data object
 * that carries a url.
 */
package com.galnero.utils.uppic;

import java.io.Serializable;

public class UpPicBean implements Serializable {

    public String timestamp;
    public String code;
    public String message;
    public DataDTO data;

    public static class DataDTO {
        public String url;
    }
}

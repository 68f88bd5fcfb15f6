/*
 * Reply envelope whose data holds only a mobile number string.
 */
package com.galnero.entity;

public class GetTruePhoneBean {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;

    public static class DataDTO {

        public String mobile;
    }
}

/*
 * Holds a result envelope whose data is a list of categories, each with a name, mail count,
 * content, creation date and int type.
 */
package com.galnero.entity;

import java.util.List;

public class NotifyTypeBean {

    public String code;
    public String message;
    public String timestamp;
    public List<DataBean> data;


    public static class DataBean {

        public int categoryMailCount;
        public String categoryName;
        public String content;
        public String createDate;
        public int type;
    }
}

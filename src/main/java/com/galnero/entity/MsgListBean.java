/*
 * Holds a paged message list. Each RowsBean pairs its message fields (content, read state, type,
 * URL, sender id and an ExtraContentBean with order details) with four boolean flags.
 */
package com.galnero.entity;

import java.util.List;

public class MsgListBean {

    public String code;
    public DataBean data;
    public String message;
    public String timestamp;


    public static class DataBean {

        public int pageNum;
        public int totalCount;
        public List<RowsBean> rows;


        public static class RowsBean {

            public int id;
            public String content;
            public String createDate;
            public String cover;
            public int hasRead;
            public int type;
            public String title;
            public String url;
            public int userId;

            public ExtraContentBean extraContent;

            public static class ExtraContentBean {
                public String orderId;
                public String orderNumber;
                public String version;
                public int extraType;
            }

            /**
             * isOpen, moreThanThree and hasCal are set to false by their initializers.
             * isFirstMonthData has none but also starts as false by Java's default.
             */
            public boolean isOpen = false;

            public boolean moreThanThree = false;

            public boolean hasCal = false;

            public boolean isFirstMonthData;

        }
    }
}

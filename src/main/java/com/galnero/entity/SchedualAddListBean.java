/*
 * Response envelope for a paged list of schedule entries: data gives the page number, total count
 * and the rows of the current page, each with addresses, times and ids.
 */
package com.galnero.entity;

import java.util.List;

public class SchedualAddListBean {

    public String code;
    public DataBean data;
    public String message;
    public String timestamp;

    public static class DataBean {

        public int pageNum;
        public int totalCount;
        public List<RowsBean> rows;

        public static class RowsBean {

            public String createTime;
            public String endAddress;
            public String endTime;
            public String id;
            public String startAddress;
            public String startTime;
            public int userId;
        }
    }
}

/*
 * Holds a paged list of lottery records. The envelope wraps a page number, a total count and rows,
 * each with a result code, two descriptions and a time. Each nested class implements Serializable
 * along with the outer one.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class LuckRecordListBean implements Serializable {

    public String code;
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO implements Serializable {

        public int pageNum;
        public int totalCount;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {

            public String LotteryResultCode;
            public String LotteryResultDesc;
            public String LotteryResultExpandDesc;
            public String LotteryTime;

        }
    }
}

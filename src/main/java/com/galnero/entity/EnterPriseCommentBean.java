/*
 * Serializable reply envelope of code, data, timestamp and message around one page of comments.
 * DataDTO holds totalCount, pageNum and the rows. Each RowsDTO carries the comment text, the int
 * scores, an anonymity flag, creator, creation time, status, dataIndex and a list of image
 * strings.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class EnterPriseCommentBean implements Serializable {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;

    public static class DataDTO implements Serializable {

        public int totalCount;
        public int pageNum;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {

            public String content;
            public int id;
            public int status;
            public int incarScore;
            public boolean anonymity;
            public int orderId;
            public int serviceScore;
            public int ownerEnterpriseId;
            public String createTime;
            public String createName;
            public int createBy;
            public int dataIndex;
            public List<String> imgAry;
        }
    }
}

/*
 * Serializable reply envelope of code, data, timestamp and message around one page of feedback
 * rows. Each RowsDTO holds the post text, creator, type descriptions, source, reply status and an
 * optional ReplyContent. It also keeps per-row view fields: two float line counts and the isOpen
 * flag.
 */
package com.galnero.entity;

import java.io.Serializable;
import java.util.List;

public class FeedListBean implements Serializable {

    public String code;
    public DataDTO data;
    public String timestamp;
    public String message;


    public static class DataDTO implements Serializable {
        public int totalCount;
        public int pageNum;
        public List<RowsDTO> rows;

        public static class RowsDTO implements Serializable {
            public boolean anonymity;
            public String content;
            public int createBy;
            public String createName;

            /**
             * contentLineCount and platContentLineCount are floats that start at 0 and sit on each
             * row beside isOpen, so every row keeps its own values.
             */
            public float contentLineCount = 0;

            public float platContentLineCount = 0;
            public String createTime;
            public String detailTypeDesc;
            public int id;
            public String mobile;
            public String ownerEnterpriseName;
            public ReplyContent replyContent;
            public boolean replyStatus;
            public int source;
            public String typeDesc;
            public int userId;
            //是否是展开状态
            public boolean isOpen;

            /**
             * One reply to the row: every field is a String, including both ids and the type code.
             */
            public static class ReplyContent {
                public String contentId;//发布条的id
                public String createTime;
                public String id;//回复id
                public String replyContent;//内容
                public String type;//类型 1：平台回复
                public String typeDesc;
            }
        }
    }
}

/*
 * Lists feedback types in the {code, message, data} envelope. Each type has a description and its
 * own list of detail tags, and each tag is a single text value.
 */
package com.selrivex.passenger.bean;

import java.util.List;

/**
 * 反馈类型：每个类型可带若干问题描述标签
 */
public class FeedBackTypeBean {

    public String code;
    public String message;
    public String timestamp;
    public DataDTO data;

    public static class DataDTO {
        public List<FeedbackTypesDTO> feedbackTypes;

        public static class FeedbackTypesDTO {
            public String desc;
            public List<DetailsDTO> details;

            public static class DetailsDTO {
                public String text;
            }
        }
    }
}

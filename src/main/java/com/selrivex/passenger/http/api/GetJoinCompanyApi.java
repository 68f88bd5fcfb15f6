/*
 * Gives the answer listing the companies the user has joined: code, message and timestamp wrap
 * data, which holds one id and name per company.
 */
package com.selrivex.passenger.http.api;

import java.util.List;

/**
 * 已加入的企业列表
 */
public class GetJoinCompanyApi {

    public static class JoinCompanyBean {
        public String code;
        public String message;
        public String timestamp;
        public List<DataBean> data;

        public static class DataBean {
            public String id;
            public String name;
        }
    }
}

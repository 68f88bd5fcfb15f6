/*
 * Gives the member profile answer: code, message and timestamp wrap data, which holds name,
 * mobile, avatar, sex, department, the face and charter flags, and the enterprise. Each nested
 * level implements Serializable too, because Java serialization of the outer bean throws
 * NotSerializableException on any field whose class lacks it.
 */
package com.selrivex.passenger.http.api;

import java.io.Serializable;

/**
 * 会员信息
 */
public class MemberInfoApi {

    public static class MemberBean implements Serializable {
        public String code;
        public String message;
        public String timestamp;
        public DataBean data;

        public static class DataBean implements Serializable {
            public String id;
            public String name;
            public String mobile;
            public String avatar;
            public int sex;
            public String deptName;
            public boolean isFace;
            public boolean charterEntranceShow;
            public EnterpriseBean enterprise;

            public static class EnterpriseBean implements Serializable {
                public String id;
                public String name;
            }
        }
    }
}

/*
 * Mirrors a response envelope of code, message and timestamp whose data carries banner, logo and
 * name plus a list of log entries. Each entry holds user, enterprise, change type and amount
 * fields.
 */
package com.galnero.data;

import java.util.List;

public class PayInfoBean {

    public String code;
    public String message;
    public String timestamp;
    public DataDTO data;

    public static class DataDTO {

        public String banner;
        public String logo;
        public String name;
        public List<LogsDTO> logs;

        public static class LogsDTO {

            public int id;
            public int userId;
            public String userMobile;
            public String userName;
            public int usedEnterpriseId;
            public int changeType;
            public String changeTypeLabel;
            public double changeAmount;
            public int accountBalance;
            public String createTime;
        }
    }
}

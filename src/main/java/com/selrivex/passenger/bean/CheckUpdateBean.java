package com.selrivex.passenger.bean;

/**
 * Answer of the version check: the newest version, what it brings, whether updating is forced,
 * and where to download it (empty when there is nothing to update).
 */
public class CheckUpdateBean {
    public String code;
    public String message;
    public String timestamp;
    public DataBean data;

    public static class DataBean {
        public String version;
        public String description;
        public boolean force;
        public String download;
    }
}

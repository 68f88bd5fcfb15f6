/*
 * Maps a vehicle video configuration response: streaming server, port, protocol, media and stream
 * types, channel count and an intercom flag, plus two display switches under common.
 */
package com.galnero.entity;

import java.io.Serializable;

public class CarVideoDataBean implements Serializable {

    public String code;
    public String timestamp;
    public String message;
    public DataDTO data;

    public static class DataDTO implements Serializable {

        public VideoConfigDTO videoConfig;
        public CommonDTO common;

        /**
         * 车辆视频相关配置
         */
        public static class VideoConfigDTO implements Serializable {

            public String s;
            public long t;
            public String u;
            public int maxchannelnum;
            public int mediaType;
            public int port;
            public int protocol;
            public String server;
            public int streamType;
            public boolean showintercom;
        }

        public static class CommonDTO implements Serializable {

            /**
             * Both switches are ints rather than booleans.
             */
            public int temperatureShow;
            public int enterpriseRegisterShow;
        }
    }
}

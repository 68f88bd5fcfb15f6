/*
 * Holds the app-wide settings answer: one DataDTO with a video-stream configuration and a block of
 * common display switches, inside code, message and timestamp. Every class here implements
 * Serializable.
 */
package com.galnero.entity;

import java.io.Serializable;

public class CommonAppBean implements Serializable {

    /**
     * code : 0
     * message :
     * timestamp : 1683013154412
     * data : {"videoConfig":{"port":6603,"protocol":1,"t":1683018554,"u":"10449","maxchannelnum":32,"streamType":0,"mediaType":0,"showintercom":false},"common":{"temperatureShow":0, "enterpriseRegisterShow": 0
     *         }}
     */
    public String code;
    /**
     * data is null on a new instance, so readers must check it first.
     */
    public DataDTO data;
    public String message;
    public String timestamp;

    public static class DataDTO implements Serializable {


        public VideoConfigDTO videoConfig;
        public CommonDTO common;

        /**
         * server is not in the sample, so it stays null unless the answer sends it.
         */
        public static class VideoConfigDTO implements Serializable {
            /**
             * port : 6603
             * protocol : 1
             * t : 1683018554
             * u : 10449
             * maxchannelnum : 32
             * streamType : 0
             * mediaType : 0
             * showintercom : false
             */
            public String server;
            public String s;
            /**
             * port and protocol are ints; the sample sends port 6603 and protocol 1.
             */
            public int port;
            public int protocol;
            public long t;
            public String u;
            /**
             * maxchannelnum is an int, 32 in the sample.
             */
            public int maxchannelnum;
            public int streamType;
            public int mediaType;
            public boolean showintercom;
        }

        /**
         * Both switches are ints, 0 in the sample, so checks compare numbers and not booleans.
         */
        public static class CommonDTO implements Serializable {
            /**
             * temperatureShow : 0
             * enterpriseRegisterShow : 0
             */
            public int temperatureShow;
            public int enterpriseRegisterShow;
        }
    }
}

/*
 * Holds a configuration envelope in three parts. They are common settings with a minimum order
 * number, CMS content with a list and icon entries, and video stream settings. ListBean and
 * SyIconBean have the same fields, except that SyIconBean adds innerTitle.
 */
package com.galnero.entity;

import java.util.List;

public class NetAddressBean {

    public String code;
    public DataBean data;
    public String message;
    public String timestamp;


    public static class DataBean {

        public CommonBean common;
        public CmsConfigBean cmsConfig;
        public VideoConfigBean videoConfig;


        public static class CommonBean {

            /**
             * faceUploadShow and temperatureShow are ints, not booleans, so callers compare them
             * against numeric values.
             */
            public int faceUploadShow;
            public String minV1OrderNumber;
            public int temperatureShow;

        }

        public static class CmsConfigBean {
            public List<ListBean> list;
            public List<SyIconBean> syIcon;

            public static class ListBean {

                public int type;
                public String picture;
                public String banner;
                public String name;
                public String path;

                public String address;
            }

            public static class SyIconBean {

                public String innerTitle;
                public int type;
                public String picture;
                public String banner;
                public String name;
                public String path;

                public String address;


            }
        }

        public static class VideoConfigBean {

            /**
             * mediaType, protocol and streamType are raw int codes. server and port are kept as
             * separate fields, a string and an int.
             */
            public int mediaType;
            public int port;
            public int protocol;
            public String server;
            public int streamType;
        }
    }
}

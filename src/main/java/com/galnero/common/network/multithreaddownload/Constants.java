/*
 * Shared settings for the multithreaded downloader: a debug flag that is off, read and connect
 * timeouts of 10000, and the GET method name.
 */
package com.galnero.common.network.multithreaddownload;

public class Constants {
    public static final class CONFIG {
        public static final boolean DEBUG = false;
    }

    public static final class HTTP {
        public static final int READ_TIME_OUT = 10000;
        public static final int CONNECT_TIME_OUT = 10000;
        public static final String GET = "GET";
    }
}

/*
 * Holds the HTTP base domain and the socket host and port as mutable statics. setDebug switches to
 * a local-network set, and its false branch puts back exactly the initial values.
 */
package com.selrivex.passenger.qrcode.qr.api;

public class ApiDomain {
    public static String ApiDomain = "https://app-server.example";
    public static String SocketDomain = "www.app-server.example";
    public static int SocketPort = 7890;

    public static void setDebug(boolean debug) {
        if (debug) {
            ApiDomain = "http://192.168.50.233:9099";
            SocketDomain = "192.168.50.233";
            SocketPort = 7890;
        }else{
            ApiDomain = "https://app-server.example";
            SocketDomain = "www.app-server.example";
            SocketPort = 7890;
        }
    }

}

/*
 * The two request methods a caller can pick: GET or POST.
 */
package com.galnero.network;

public enum HttpMethod {
    GET, POST
}

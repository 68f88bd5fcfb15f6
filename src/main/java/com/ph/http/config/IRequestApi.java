package com.ph.http.config;

/**
 * One API of a server. Its fields are the request's params; a File field makes the request
 * multipart.
 */
public interface IRequestApi {
    /**
     * The path after the server, or a whole URL when the request's server is "".
     */
    String getApi();
}

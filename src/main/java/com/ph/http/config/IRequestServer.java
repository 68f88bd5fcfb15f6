package com.ph.http.config;

/**
 * Where requests go: host and path come before each API's path.
 */
public interface IRequestServer {
    String getHost();

    String getPath();
}

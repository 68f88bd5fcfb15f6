/*
 * Plugin contract for a NanoHTTPD server: set up from arguments, test whether a URI can be served,
 * build the file response.
 */
package com.galnero.services;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.util.Map;

public interface WebServerPlugin {
    void initialize(Map<String, String> args);
    boolean canServeUri(String uri, File rootDir);
    NanoHTTPD.Response serveFile(String uri, Map<String, String> headers, NanoHTTPD.IHTTPSession session, File file, String mimeType);
}

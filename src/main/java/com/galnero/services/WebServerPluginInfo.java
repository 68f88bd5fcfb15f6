/*
 * Maps each MIME type to its serving plugin and its index file names.
 */
package com.galnero.services;

public interface WebServerPluginInfo {
    String[] getMimeTypes();
    WebServerPlugin getWebServerPlugin(String mimeType);
    String[] getIndexFilesForMimeType(String mimeType);
}

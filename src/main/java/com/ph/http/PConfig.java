/*
 * Holds PHttp's client, default server and common headers. with() starts a config, the setters
 * chain, and into() publishes it as the single instance that getInstance returns. getInstance
 * throws until into() has run. A later into() replaces the earlier config for every request after
 * it.
 */
package com.ph.http;

import com.ph.http.config.IRequestServer;

import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;

/**
 * PHttp's settings: the client, the default server and the headers added to every request. Built
 * with with(client)...into().
 */
public class PConfig {
    /**
     * Set only by into(), and read by every request when it is built.
     */
    private static PConfig instance;

    private final OkHttpClient client;
    private IRequestServer server;
    /**
     * Insertion order is kept, so headers go out in the order they were added. Re-adding a key
     * replaces its value but keeps its position.
     */
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    private PConfig(OkHttpClient client) {
        this.client = client;
    }

    public static PConfig with(OkHttpClient client) {
        return new PConfig(client);
    }

    public static PConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PHttp is not set up yet: call into() first");
        }
        return instance;
    }

    public PConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    /**
     * Adds or replaces a header sent with every request.
     */
    public PConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void into() {
        instance = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public LinkedHashMap<String, String> getHeaders() {
        // Returns the live map, so changes made through it reach later requests.
        return headers;
    }
}

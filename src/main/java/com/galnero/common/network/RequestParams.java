package com.galnero.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text parameters of one request, in the order they were put.
 */
public class RequestParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}

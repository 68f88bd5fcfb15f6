/*
 * Stand-in replacement for OkGo 3.x: an HTTP GET request; its params go in the query.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super("GET", url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder()
                .url(urlWithParams())
                .headers(buildHeaders())
                .tag(tag)
                .get()
                .build();
    }
}

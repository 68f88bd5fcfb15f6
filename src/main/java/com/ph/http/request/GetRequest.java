/*
 * Builds the GET for BaseRequest. The URL is parsed, each non-File field of the Api is appended as
 * a query parameter through String.valueOf, and the shared headers are attached. A URL that OkHttp
 * cannot parse throws, which request() reports as onFail.
 */
package com.ph.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.ph.http.listener.OnHttpListener;

import java.io.File;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * A GET: the Api's fields go in the query.
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected okhttp3.Request build(String url, Headers headers, OnHttpListener<?> listener) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, Object> e : fields().entrySet()) {
            // File fields are skipped. Other values are encoded by HttpUrl, so a field page
            // holding 2 becomes ?page=2.
            if (!(e.getValue() instanceof File)) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return new okhttp3.Request.Builder().url(builder.build()).headers(headers).get().build();
    }
}

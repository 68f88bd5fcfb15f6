/*
 * Builds the POST body for BaseRequest in one of three forms: the raw json() text, a form of the
 * Api's fields, or multipart when any field is a File. When the listener is an OnUpdateListener,
 * the body is wrapped to count bytes as OkHttp writes them. Each new percent is posted to the main
 * thread.
 */
package com.ph.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.ph.http.listener.OnHttpListener;
import com.ph.http.listener.OnUpdateListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A POST: the body is the text given to json(), else the Api's fields as a form, or as multipart
 * when one of them is a File. An OnUpdateListener is told the upload's progress.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    /**
     * When set, none of the Api's fields are sent; only the URL comes from the Api.
     */
    private String json;

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    public PostRequest json(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request build(String url, Headers headers, OnHttpListener<?> listener) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        } else {
            Map<String, Object> fields = fields();
            boolean hasFile = false;
            for (Object value : fields.values()) {
                // A single File field switches the whole body to multipart.
                hasFile |= value instanceof File;
            }
            if (hasFile) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    if (e.getValue() instanceof File) {
                        File file = (File) e.getValue();
                        // Guesses the type from the file name's extension; an unknown extension
                        // falls back to application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(
                                MediaType.parse(type == null ? "application/octet-stream" : type), file));
                    } else {
                        // Non-File fields become plain text parts through String.valueOf.
                        multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    // With no File field the body is URL-form-encoded, and an Api with no set
                    // fields gives an empty form.
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
                body = form.build();
            }
        }
        if (listener instanceof OnUpdateListener) {
            body = withProgress(body, (OnUpdateListener<?>) listener);
        }
        return new okhttp3.Request.Builder().url(url).headers(headers).post(body).build();
    }

    private RequestBody withProgress(final RequestBody body, final OnUpdateListener<?> listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                // The wrapped body's length sets the scale of the percent. An unknown length of -1
                // keeps the percent at 0.
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                // The forwarding sink counts each chunk as it passes to the real sink.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;
                    int last = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // For example, total 2000 with 500 written gives 25. Written only grows,
                        // so each percent value is posted at most once.
                        final int percent = total > 0 ? (int) (written * 100 / total) : 0;
                        if (percent != last) {
                            last = percent;
                            handler.post(() -> listener.onProgress(percent));
                        }
                    }
                });
                body.writeTo(counting);
                // Flushes the buffer so all bytes reach the real sink, and are counted, before
                // writeTo returns.
                counting.flush();
            }
        };
    }
}

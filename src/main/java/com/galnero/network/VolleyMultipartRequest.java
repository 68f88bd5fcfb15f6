/*
 * getBody builds the whole body in memory. It writes one part for each text param from
 * getParams(), then one for each DataPart from getByteData(), each opened by the boundary that
 * getBodyContentType also reports, and ends with the closing boundary. Subclasses supply the maps.
 * parseNetworkResponse decodes the reply with the charset named in its headers, and
 * deliverResponse passes the text to the listener.
 */
package com.galnero.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request sent as multipart/form-data: the text params of getParams() and the file parts
 * of getByteData(). The answer is handed on as text.
 */
public class VolleyMultipartRequest extends Request<String> {
    /**
     * Fixed once per request, so the Content-Type header and every delimiter in the body name the
     * same boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<String> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The file parts by field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null, the default, means the body has text parts only; subclasses override this to add
        // files.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    DataPart part = e.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\nContent-Type: " + part.getType() + "\r\n\r\n");
                    // File bytes go in unchanged, unlike the text around them, which write encodes
                    // as UTF-8.
                    out.write(part.getContent());
                    write(out, "\r\n");
                }
            }
            // The trailing "--" marks the last delimiter, so the server knows no more parts
            // follow.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // On an IOException the bytes written so far are still returned.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // The charset comes from the Content-Type header; Volley's parseCharset falls back to
            // ISO-8859-1 when the header names none.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // A charset name that Java doesn't support falls back to the platform default.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}

package com.galnero.network;

import android.net.Uri;

import com.galnero.common.network.RequestParams;
import com.galnero.utils.SpUtil;

import java.util.Map;

/**
 * What every request to the app's servers carries: three header pairs (the login token saved by
 * UserInfo.saveUserInfo, the source "1" and px "0", the same three that the H5 pages get in their
 * query), the same pairs as common params; downloads and requests as BaseVolleyHttpUtils sends them.
 */
public class HttpContext extends BaseVolleyHttpUtils {
    private static final String[] HEADER_KEYS = {"app_token", "source", "px"};

    public HttpContext() {
        super(System.getProperty("http.agent"));
    }

    /**
     * Header pair index (0 to 2): its name when isKey, else its value.
     */
    public static String getHeader(boolean isKey, int index) {
        if (isKey) {
            return HEADER_KEYS[index];
        }
        String[] values = {SpUtil.getInstance().getString("token"), "1", "0"};
        return values[index];
    }

    /**
     * The first two header pairs (token and source), read the same way as getHeader.
     */
    public static String getHeaderKeyValue(boolean isKey, int index) {
        return getHeader(isKey, index);
    }

    /**
     * Puts the common params (the header pairs) into params.
     */
    public static void setFormatParams(RequestParams params) {
        for (int i = 0; i < HEADER_KEYS.length; i++) {
            params.put(HEADER_KEYS[i], getHeader(false, i));
        }
    }

    /**
     * The params as an encoded query string: a=1&b=2.
     */
    public static String getRequestParamsStr(RequestParams params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * The url with the common params added to its query.
     */
    public static String addCommond(String url) {
        RequestParams params = new RequestParams();
        setFormatParams(params);
        return url + (url.contains("?") ? "&" : "?") + getRequestParamsStr(params);
    }
}

/*
 * Joins a base domain and an API path into a request URL that always carries source=android,
 * optionally followed by URL-encoded query parameters. Both constants copy ApiDomain.ApiDomain
 * when this class is initialised, so a later ApiDomain.setDebug call does not change them.
 * Equality and hashing use only domain and path.
 */
package com.selrivex.passenger.qrcode.qr.api;

import com.selrivex.jpush.Logger;

import java.net.URLEncoder;
import java.util.Map;

public class ApiUrl {
    private final static String TAG = ApiUrl.class.getSimpleName();

    public static final ApiUrl uploadMemberFace = newInstance(ApiDomain.ApiDomain,        "/api/member/uploadMemberFace");
    public static final ApiUrl checkMemberFace = newInstance(ApiDomain.ApiDomain,        "/api/member/checkFaceExist");
    private final String apiPath;
    private final String domain;

    private ApiUrl(String domain, String apiPath) {
        this.domain = domain;
        this.apiPath = apiPath;
    }

    private static ApiUrl newInstance(String domain, String apiPath) {
        return new ApiUrl(domain, apiPath);
    }

    @Override
    public String toString() {
        return getUrl();
    }

    public String getUrl() {
        StringBuilder sb = new StringBuilder(domain);
        // A path with no leading slash gets one, so domain "d" with path "x" or "/x" gives "d/x";
        // a null or empty path adds nothing.
        if (apiPath != null && apiPath.length() > 0) {
            if (apiPath.indexOf("/") == 0) {
                sb.append(apiPath);
            } else {
                sb.append("/").append(apiPath);
            }
        }
        String sbStr = sb.toString();

        int index = sbStr.indexOf("?");
        // A '?' after the first character means a query already exists and the marker joins it
        // with '&'; otherwise '?' starts one, so "d/x" becomes "d/x?source=android".
        if (index > 0) {
            sbStr = sbStr + "&";
        } else {
            sbStr = sbStr + "?";
        }
        sbStr = sbStr + "source=android";
        return sbStr;
    }

    public String getUrl(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(toString());
        // Pairs follow the map's key order and each starts with '&'; keys go in as they are and
        // only values are encoded, so value "a b" appends "&id=a+b".
        for (String key : params.keySet()) {
            sb.append("&");
            sb.append(key + "=" + toURLEncoded(params.get(key)));
        }
        return sb.toString();
    }

    private static String toURLEncoded(Object obj) {
        String methodName = "toURLEncoded";
        if (obj == null) {
            Logger.d(TAG, methodName + " error:" + obj);
            return "";
        }
        String str = obj.toString();
        String rtn = "";
        try {
            // A null value or any encoding exception gives an empty value, as in "&key=".
            String s = new String(str.getBytes(), "UTF-8");
            rtn = URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            Logger.d(TAG, methodName + " error:" + str + " " + e);
        }
        return rtn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiUrl apiUrl = (ApiUrl) o;

        if (domain != null ? !domain.equals(apiUrl.domain) : apiUrl.domain != null) return false;
        return !(apiPath != null ? !apiPath.equals(apiUrl.apiPath) : apiUrl.apiPath != null);

    }

    @Override
    public int hashCode() {
        int result = domain != null ? domain.hashCode() : 0;
        result = 31 * result + (apiPath != null ? apiPath.hashCode() : 0);
        return result;
    }
}

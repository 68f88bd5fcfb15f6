/*
 * Builds a short token from a user id and a millisecond time. The time is formatted to the
 * millisecond in the Asia/Shanghai zone, joined with the uid, a fixed key and a version string,
 * and hashed with DecodeUtil.getMD5Str.
 */
package com.selrivex.passenger.qrcode.qr.api;

import com.galnero.utils.DecodeUtil;
import com.selrivex.jpush.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AuthtokenUtils {
    private final static String TAG = AuthtokenUtils.class.getSimpleName();

    private final static String PrivateKey = "com.selrivex.passenger.qrcode.qr";
    private final static int V_START = 4;
    private final static int V_END = 9;


    public static String generateAuthToken(String uid, long mTime){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String formatTime = "";
        try{
            // If formatting fails, the error is logged and the time part stays empty.
            formatTime = sdf.format(new Date(mTime));
        }catch (Exception e){
            Logger.w(TAG, "AuthTokenTimeFormatError:"+e);
        }
        String version = 1+"";
        // The loop runs once, so version is always "1.0".
        for(int i=0; i<1; i++){
            version += ".0";
        }
        String s = uid+formatTime+PrivateKey+version;
        Logger.d(TAG, "s = "+s);
        String md5 = DecodeUtil.getMD5Str(s);
        Logger.d(TAG, "md5 = "+md5);
        StringBuilder str = new StringBuilder();
        // substring(4, 9) keeps the hash characters at indices 4 to 8, so uid "u" gives "u_"
        // followed by five characters.
        str.append(uid).append("_").append(md5.substring(V_START, V_END));
        return str.toString();
    }

}

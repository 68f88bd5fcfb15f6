// Plain stand-in for Umeng push (push service): click tracking records nothing.
package com.umeng.message;

import com.umeng.message.entity.UMessage;

public class UTrack {

    /** Answer of an alias call (PushAgent). */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage message) {
    }
}

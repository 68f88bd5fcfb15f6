// Plain stand-in for Umeng push (push service): no pushed notification reaches this run, so a click has no action to carry out.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage message) {
    }
}

/*
 * Handles a tap on a push notification without showing any UI. It reads the JSON "body" extra,
 * posts a sticky NotifyClickBean to EventBus and rebuilds the UMessage. It then records the click
 * with UTrack, passes the message to UmengNotificationClickHandler and closes itself.
 */
package com.galnero.utils.notify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.entity.NotifyClickBean;
import com.galnero.utils.Apputils;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 集成此自定义Activity实现notification点击之后的处理
 */
public class MyCustomNotificationClickActivity extends AppCompatActivity {
    private static final String TAG = "友盟umeng";
    public static final String EXTRA_BODY = "body"; // body内容
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.e(TAG, "MyCustomNotificationClickActivity,用户点击通知栏");
        if (intent != null) {
            String body = intent.getStringExtra(EXTRA_BODY);
            if (!Apputils.isEmpty(body)) {
                // Sticky, so subscribers that register after this point still receive it; it is
                // posted before parsing, so it goes out even if the JSON is invalid.
                EventBus.getDefault().postSticky(new NotifyClickBean("1"));
                try {
                    Log.e(TAG, body);
                    UMessage message = new UMessage(new JSONObject(body));
                    UTrack.getInstance().trackMsgClick(message);
                    new UmengNotificationClickHandler().handleMessage(this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path, including a missing intent or an empty body.
        finish();
    }

}

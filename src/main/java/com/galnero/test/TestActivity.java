/*
 * Shows a TextView whose tap opens TestViewActivity. It also holds a Handler that, on each
 * message, swaps the view's text between the first two strings of text and posts another message
 * three seconds later.
 */
package com.galnero.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.ui.base.BaseActivity;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    String[] text = {"案发哪的发放发发发发啊发发阿道夫爱的发的发生", "案多发发发", ""};
    int i = 0;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // i counts handled messages: odd counts show text[0] and even counts show text[1], so
            // the first message shows text[0].
            i++;
            if (i % 2 == 0) {
                tvOnSite.setText(text[1]);
            } else {
                tvOnSite.setText(text[0]);
            }
            // Posts the next message with a 3000 ms delay, so once started the swap repeats every
            // three seconds.
            handler.sendEmptyMessageDelayed(1,3000);
        }
    };
    private TextView tvOnSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        tvOnSite = findViewById(R.id.tvOnSite);
        tvOnSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, TestViewActivity.class);
                startActivity(intent);
            }
        });


    }


    @Override
    public void onClick(View v) {

    }


}

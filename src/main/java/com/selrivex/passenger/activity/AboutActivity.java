/*
 * Shows a screen whose back button closes it and whose label reads "Version: " followed by the
 * app's version name, opened through the static startActivity helper.
 */
package com.selrivex.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.utils.Apputils;

public class AboutActivity extends AppCompatActivity {
    private ImageView ivBack;//返回

    private TextView TvVer;//版本信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is applied before super.onCreate and before the layout is set.
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        // The new-task flag lets callers pass a non-Activity context, such as the application
        // context, which Android otherwise refuses to start activities from.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        TvVer=findViewById(R.id._tv_ver);

        ivBack.setOnClickListener(v -> finish());

        // The label is filled once, when the view is created.
        TvVer.setText("Version: "+ Apputils.getVersionName(GApp.instance().getApplicationContext()));
    }
}

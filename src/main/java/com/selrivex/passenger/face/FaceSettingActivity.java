/*
 * Shows two switches bound to static flags in GApp: one for voice prompts and one for random order
 * of liveness actions. Each switch starts from the flag's current value and writes every change
 * straight back, so there is no separate save step.
 */
package com.selrivex.passenger.face;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.galnero.GApp;
import com.galnero.R;

/**
 * 人脸采集设置：语音提示、活体动作随机顺序（下次采集时生效）
 */
public class FaceSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_face_setting);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        Switch switchSound = findViewById(R.id.switch_sound);
        switchSound.setChecked(GApp.isOpenSound);
        // Writing on every toggle means leaving with the back button keeps the change.
        switchSound.setOnCheckedChangeListener((buttonView, isChecked) -> GApp.isOpenSound = isChecked);

        Switch switchRandom = findViewById(R.id.switch_random);
        switchRandom.setChecked(GApp.isLivenessRandom);
        switchRandom.setOnCheckedChangeListener((buttonView, isChecked) -> GApp.isLivenessRandom = isChecked);
    }
}

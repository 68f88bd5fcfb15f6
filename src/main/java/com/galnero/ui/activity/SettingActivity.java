/*
 * Settings screen that shows the app version and starts an update check on tap. onCreate sets the
 * layout and title before findView, since view lookups need the inflated layout; the network
 * callbacks and retry hook are left empty, and the back key simply finishes the screen.
 */
package com.galnero.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.methods.Tag;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.utils.Utils;
import com.tencent.bugly.beta.Beta;

/**
 * 类别: 设置
 */
@Tag(getTagName = "SettingActivity")
public class SettingActivity extends SecondaryActivity {
    private RelativeLayout rl_setting_bottom;
    /* 注销成功 */
    private final int LOGOUT_TOKEN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleView("设置", null);
        findView();
    }

    private void findView() {
        TextView configTV = (TextView) findViewById(R.id.verTextView);
        rl_setting_bottom = (RelativeLayout) findViewById(R.id.rl_setting_bottom);
        // Shows the fixed prefix 检查更新 V: directly followed by the version name string, with no
        // space between them.
        configTV.setText("检查更新 V:" + Utils.getVersionName(this));
        // 点击检查更新
        rl_setting_bottom.setOnClickListener(view -> {
            // Hands the check to the Bugly Beta library.
            Beta.checkUpgrade();
        });
    }

    @Override
    public void onSuccess(ResultData rd, int requestE, int fromTab) {
    }

    @Override
    public void onFailure(int statusCode, String errorNo, int fromTab, int what, BaseError baseError) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 监听后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; key repeats from holding the button fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a two-option sex picker whose starting choice comes from the caller's text: text
 * containing 男 selects the man option (1) and text containing 女 selects the woman option (2).
 * Tapping either frame moves the selected state between the two images through changeSexState, and
 * the OK button closes the screen.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.methods.Tag;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.base.SecondaryActivity;

/**
 * @className: SelectSexActivity
 * @description: 选择性别界面
 */
@Tag(getTagName = "SelectSexActivity")
public class SelectSexActivity extends SecondaryActivity implements View.OnClickListener {

    private static final int TOKEN_SET_USER_INFO = 0x01;
    private static final String SEXTAG = "sextag";

    private String sexContent;
    private ImageView ivMan,ivWoman;
    private TextView user_tv_ok;

    /**
     * 跳转到选择性别界面，startActivityForResult
     * @param sexContent 性别为：男/女
     * @param activity 当前上下文，传Activity
     * @param requestCode requestCode
     */
    public static void startThisActivityForResult(String sexContent,Activity activity,int requestCode){
        Intent intent=new Intent(activity,SelectSexActivity.class);
        intent.putExtra(SEXTAG,sexContent);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("性别",null);

        // The text is read under SEXTAG, so the screen is meant to be started through
        // startThisActivityForResult.
        sexContent = getIntent().getStringExtra(SEXTAG);

        setContentView(R.layout.activity_select_sex);
        FrameLayout flMan = (FrameLayout) findViewById(R.id.flManLayout);
        ivMan = (ImageView) findViewById(R.id.ivMan);
        FrameLayout flWomen = (FrameLayout) findViewById(R.id.flWomenLayout);
        ivWoman = (ImageView) findViewById(R.id.ivWoman);
        user_tv_ok = (TextView)findViewById(R.id.user_tv_ok);

        flMan.setOnClickListener(this);
        flWomen.setOnClickListener(this);
        user_tv_ok.setOnClickListener(this);

        //初始化性别ui
        if(sexContent.contains("男")){
            changeSexState(1);
        }else if(sexContent.contains("女")){
            changeSexState(2);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.flManLayout:
                changeSexState(1);
                break;
            case R.id.flWomenLayout:
                changeSexState(2);
                break;
            case R.id.user_tv_ok:
                finish();
                break;
        }
    }

    /**
     * 选择性别控制组件是否被选择
     * @param sex 值1：男、值2：女
     */
    private void changeSexState(int sex){
        // The value 1 or 2 selects exactly one image, and any other value clears both.
        ivMan.setSelected(sex==1);
        ivWoman.setSelected(sex==2);
    }

    @Override
    public void onFailure(int errorType, String error, int method, int id, BaseError errorIinfo) {
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onSuccess(ResultData result, int method, int id) {
    }
}

/*
 * Shows a detail screen for one company, opened through startAct, which puts the id into the
 * intent under ENTERPRISE_ID. onCreate converts the tag padding and tag height from dp once, sets
 * the title, binds the views and the back button, then fills the GroupLayout with a random number
 * of identical tag labels.
 */
package com.galnero.ui.activity.charteredcar.simple.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.GroupLayout;

import java.util.Random;

public class CharaterEnterpriseDetailsActivity extends BaseActivity {
    /**
     * Intent extra key that startAct uses for the company id.
     */
    public final static String       ENTERPRISE_ID = "ENTERPRISE_ID";
    private             String       enterPriseId  = "";
    private             GroupLayout  group;
    private             TextView     tv_conpany_name;
    private             int          viewTextPadd;
    private             ViewGroup.LayoutParams vpText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charater_enterprise_details);

        // 6dp horizontal padding and wrap-content width by 20dp height, computed once and applied
        // to every tag that addGroupTag adds.
        viewTextPadd = DensityUtils.dip2px(CharaterEnterpriseDetailsActivity.this, 6);
        vpText = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(CharaterEnterpriseDetailsActivity.this, 20));

        //标题
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("客运公司详情");

        group = (GroupLayout) findViewById(R.id.group);
        tv_conpany_name = (TextView) findViewById(R.id.tv_conpany_name);

        initClick();

        addGroupTag();
    }

    /**
     * Static launcher; the caller passes its own Activity as the context for the new screen.
     */
    public static void startAct(@NonNull Activity activity, String enterpriseId) {
        Intent intent = new Intent();
        intent.setClass(activity, CharaterEnterpriseDetailsActivity.class);
        intent.putExtra(ENTERPRISE_ID, enterpriseId);
        activity.startActivity(intent);
    }

    //初始化点击事件
    private void initClick() {
        //返回
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
    }

    //添加公车 标签
    private void addGroupTag() {
        // Existing tags are removed first, so calling this again replaces the tags instead of
        // adding more.
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        // 循环上限每次判断时重新随机
        for (int i = 0; i < new Random().nextInt(10) + 1; i++) {
            // Each fresh bound lies between 1 and 10. The body therefore always runs at least
            // once, because 0 is below any bound, and at most ten times, because 10 is never below
            // a bound.
            TextView tv = new TextView(this);
            tv.setText("正规车辆");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv.setTextColor(Color.parseColor("#F69423"));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(viewTextPadd, 0, viewTextPadd, 0);
            tv.setBackground(getResources().getDrawable(R.drawable.shape_4_stroke_f69423));
            group.addView(tv, vpText);
        }
    }
}

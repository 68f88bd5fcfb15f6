/*
 * Landing screen for becoming a distributor: it reports page visibility to analytics between
 * onResume and onPause, opens the application form as a fresh application, and shows the
 * distributor rules in a web view.
 */
package com.galnero.ui.activity.toberetailer.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.utils.UmengEventUp;
import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;

public class ToberetailerActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView image_back;
    private TextView tv_retailer_request;//申请成为分销商
    private LinearLayout ll_rule;//查看分销商规则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toberetailer);
        initView();
    }

    /**
     * 页面可见
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume reports the page as shown and the matching onPause reports it hidden, so
        // every visit is sent as a start and end pair.
        UmengEventUp.pageAnalyse("我要做分销商页面", true);
    }

    /**
     * 页面不可见
     */
    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("我要做分销商页面", false);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_title.setText("分销商名片");
        image_back = ((ImageView) findViewById(R.id.image_back));
        tv_retailer_request = ((TextView) findViewById(R.id.tv_retailer_request));
        ll_rule = ((LinearLayout) findViewById(R.id.ll_rule));
        initClick();
    }

    private void initClick() {
        // The back and apply buttons share the isFastClick guard against repeated taps.
        image_back.setOnClickListener(view -> {//返回
            if (FastClickUtils.isFastClick()) {
                return;
            }
            finish();
        });
        tv_retailer_request.setOnClickListener(view -> {//申请成为分销商
            if (FastClickUtils.isFastClick()) {
                return;
            }
            Bundle bundle = new Bundle();
            // Source "0" tells RetailerRequestActivity not to load the previous application's
            // referrer and audit opinion.
            bundle.putString(RetailerRequestActivity.FROM_TYPE, "0");
            RetailerRequestActivity.launchRetailerRequestActivity(bundle, ToberetailerActivity.this);
        });
        // The rules link uses DoubleClickListener instead of the isFastClick check used by the
        // other two buttons.
        ll_rule.setOnClickListener(new DoubleClickListener() {//查看分销商规则
            @Override
            public void clickListener() {
                WebViewActivity.startThisActivity(ToberetailerActivity.this, "分销商规则", HttpAddress.DE_RULE);
            }
        });
    }

    /**
     * A null bundle is allowed; when one is given, its extras are copied onto the launch intent.
     */
    public static void launchToberetailerActivity(Bundle bundle, Activity context) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(context, ToberetailerActivity.class);
        context.startActivity(intent);
    }

}

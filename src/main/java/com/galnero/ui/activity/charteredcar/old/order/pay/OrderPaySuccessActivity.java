/*
 * Shows the payment-success screen, splitting the amount across two labels with
 * Apputils.dealMoney. The back arrow and the hardware back key behave alike: when needJumpHome is
 * set they open OutCharacterActivity, then close this screen. The details row opens
 * DetailsOrderActivity for order_id and also closes it. Callers launch it through the two
 * changeAct overloads, which write the extras onCreate reads.
 */
package com.galnero.ui.activity.charteredcar.old.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.ui.activity.charteredcar.old.OutCharacterActivity;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;

public class OrderPaySuccessActivity extends BaseActivity {
    /**
     * Passed to DetailsOrderActivity as its third argument.
     */
    private final String FROM_TYPE = "6";
    private TextView tv_yuan_left;
    private TextView tv_yuan_right;
    private ImageView image_back;
    private RelativeLayout rl_look_details;
    /**
     * Extra keys shared by changeAct and onCreate; a key that differs between the two loses its
     * value.
     */
    private static final String MONEY_TAG = "money_tag";
    private static final String ORDER_ID = "order_id";
    private String money = "";
    private String order_id = "";
    private static final String HOME_TAG = "homeTag";
    private String homeTag = "";
    private static final String NEED_JUMP_MAIN = "needJumpHome";
    private boolean needJumpHome = false;
    private static final String NEED_JUMP_ORDER_LIST = "needJumpOrderList";
    private boolean needJumpOrderList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hasExtra checks keep field defaults when the simple overload was used: it sends no
        // jump flag, so needJumpHome stays false and leaving only closes the screen.
        if (getIntent().hasExtra(NEED_JUMP_MAIN)) {
            needJumpHome = getIntent().getBooleanExtra(NEED_JUMP_MAIN, false);
        }
        if (getIntent().hasExtra(NEED_JUMP_ORDER_LIST)) {
            needJumpOrderList = getIntent().getBooleanExtra(NEED_JUMP_ORDER_LIST, false);
        }
        if (getIntent().hasExtra(HOME_TAG)) {
            homeTag = getIntent().getStringExtra(HOME_TAG);
        }
        setContentView(R.layout.activity_order_pay_success);
        // Read without checks, so both are null when the caller omitted them.
        order_id = getIntent().getStringExtra(ORDER_ID);
        money = getIntent().getStringExtra(MONEY_TAG);
        Log.e("测试支付: ", "成功页面，金额=" + money);
        tv_yuan_left = findViewById(R.id.tv_yuan_left);
        tv_yuan_left.setText(Apputils.dealMoney(money, true));
        tv_yuan_right = findViewById(R.id.tv_yuan_right);
        tv_yuan_right.setText(Apputils.dealMoney(money, false));
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that isFastClick reports are ignored.
                if (FastClickUtils.isFastClick()) return;
                if (needJumpHome) {
                    Intent intent = new Intent();
                    intent.setClass(OrderPaySuccessActivity.this, OutCharacterActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        rl_look_details = findViewById(R.id.rl_look_details);
        rl_look_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) return;
                // Finishing here means back from the details screen does not return to this one.
                DetailsOrderActivity.toDetailsOrderActivity(OrderPaySuccessActivity.this, order_id, FROM_TYPE);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the default back handling does not also run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (needJumpHome) {
                Intent intent = new Intent();
                intent.setClass(OrderPaySuccessActivity.this, OutCharacterActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 简单版本跳转
     */
    public static void changeAct(Activity mContext, String money, String order_id) {
        Intent intent = new Intent(mContext, OrderPaySuccessActivity.class);
        intent.putExtra(MONEY_TAG, money);
        intent.putExtra(ORDER_ID, order_id);
        mContext.startActivity(intent);
        mContext.finish();
    }

    /**
     * 复杂版的跳转
     */
    public static void changeAct(Activity mContext, String money, String order_id, boolean needJumpHome, String homeTag, boolean needJumpOrderList, boolean needCloseActivity) {
        Intent intent = new Intent(mContext, OrderPaySuccessActivity.class);
        intent.putExtra(MONEY_TAG, money);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(NEED_JUMP_MAIN, needJumpHome);
        intent.putExtra(NEED_JUMP_ORDER_LIST, needJumpOrderList);
        intent.putExtra(HOME_TAG, homeTag);
        mContext.startActivity(intent);
        if (needCloseActivity) {
            mContext.finish();
        }
    }
}

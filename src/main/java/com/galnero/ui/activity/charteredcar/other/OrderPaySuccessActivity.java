/*
 * Shows a payment confirmation screen with an amount and a link to the order's details. Callers
 * start it through a static changeAct overload, which packs the amount, order id and optional
 * flags into the Intent. onCreate reads those extras back, fills the two amount views, and then
 * initClick wires the back image and the details row.
 */
package com.galnero.ui.activity.charteredcar.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

public class OrderPaySuccessActivity extends BaseActivity {

    /**
     * changeAct writes and onCreate reads extras under these exact strings, so renaming one side
     * alone leaves the values null or false.
     */
    private final static String MONEY_TAG = "money_tag";
    private final static String ORDER_ID = "order_id";
    private TextView tv_yuan_left;
    private TextView tv_yuan_right;
    private String money = "";
    private String order_id = "";
    private RelativeLayout    rl_look_details;
    private ImageView         image_back;
    /**
     * Source marker passed to the details screen along with the order id.
     */
    private final String FROM_TYPE = "6";
    private boolean needJumpHome      = false;
    private boolean needJumpOrderList = false;
    private final static String NEED_JUMP_MAIN       = "needJumpHome";
    private final static String NEED_JUMP_ORDER_LIST = "needJumpOrderList";
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hasExtra guard keeps the false default when the first changeAct overload, which puts
        // no flags, started this screen.
        if (getIntent().hasExtra(NEED_JUMP_MAIN)) {
            needJumpHome = getIntent().getBooleanExtra(NEED_JUMP_MAIN, false);
        }
        if (getIntent().hasExtra(NEED_JUMP_ORDER_LIST)) {
            needJumpOrderList = getIntent().getBooleanExtra(NEED_JUMP_ORDER_LIST, false);
        }
        setContentView(R.layout.activity_order_pay_success);
        image_back = findViewById(R.id.image_back);
        // getStringExtra returns null when no such extra was put, so the empty-string defaults are
        // replaced by null in that case.
        money = getIntent().getStringExtra(MONEY_TAG);
        order_id = getIntent().getStringExtra(ORDER_ID);
        rl_look_details = findViewById(R.id.rl_look_details);
        tv_yuan_left = findViewById(R.id.tv_yuan_left);
        // The same amount string is formatted twice, with true for the left view and false for the
        // right.
        tv_yuan_left.setText(Apputils.dealNumSplitDoll(money, true));
        tv_yuan_right = findViewById(R.id.tv_yuan_right);
        tv_yuan_right.setText(Apputils.dealNumSplitDoll(money, false));
        // Must run after the findViewById calls, because the listeners are attached to image_back
        // and rl_look_details.
        initClick();
    }
    
    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override public void clickListener() {
                finish();
            }
        });
        rl_look_details.setOnClickListener(new DoubleClickListener() {
            @Override public void clickListener() {
                CharaterOrderDetailsActivity.toDetailsOrderActivity(OrderPaySuccessActivity.this, order_id, FROM_TYPE);
                // Finishing here keeps this confirmation from reappearing when the user goes back
                // from the details screen.
                finish();
            }
        });
    }
    
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press so only finish runs; other keys fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Always finishes the calling activity, so this screen replaces the caller.
     */
    public static void changeAct(Activity act, String money, String orderId) {
        Intent intent = new Intent(act, OrderPaySuccessActivity.class);
        intent.putExtra(MONEY_TAG, money);
        intent.putExtra(ORDER_ID, orderId);
        act.startActivity(intent);
        act.finish();
    }
    
    /**
     * 打开支付成功页面，shouldFinish 为 true 时关闭当前页面
     */
    public static void changeAct(Activity activity, String money, String orderId,
                                 boolean needJumpHome, boolean needJumpOrderList, boolean shouldFinish) {
        Intent intent = new Intent(activity, OrderPaySuccessActivity.class);
        intent.putExtra(MONEY_TAG, money);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(NEED_JUMP_MAIN, needJumpHome);
        intent.putExtra(NEED_JUMP_ORDER_LIST, needJumpOrderList);
        activity.startActivity(intent);
        // With shouldFinish false, the caller stays below this screen in the back stack.
        if (shouldFinish) {
            activity.finish();
        }
    }
    
}

/*
 * Shows the payment result screen and records a commute payment analytics event when it opens. The
 * order number and the isdetails value are read from the launching intent. The back button and the
 * back key both start MainActivity with a "jumpmy" extra, then start OrderListActivity, then
 * finish. The order-details button opens the detail screen for the stored order number, and the
 * ride-now button starts MainActivity with a "jumptakebus" extra.
 */
package com.selrivex.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.utils.UmengEventUp;
import com.jaeger.library.StatusBarUtil;
import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

public class PayResultActivity extends AppCompatActivity {
    private TextView tvOrderDetails;
    private TextView tvRideNow;

    private String order_number;
    /**
     * Overwritten in initView by the intent extra, which is null when the extra is absent.
     */
    private String isdetails="-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        //buried_point_event====>通勤-支付页
        UmengEventUp.objectUpEvent(PayResultActivity.this, "commute_pay", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(PayResultActivity.this));
        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent main = new Intent();
                main.putExtra("jumpmy","jumpmy");
                main.setClass(PayResultActivity.this, MainActivity.class);
                startActivity(main);

                // OrderListActivity is started after MainActivity, and this screen then finishes.
                Intent it = new Intent();
                it.setClass(PayResultActivity.this, OrderListActivity.class);
                startActivity(it);
                PayResultActivity.this.finish();
            }
        });
        tvOrderDetails = findViewById(R.id.tv_order_details);
        tvRideNow = findViewById(R.id.tv_ride_now);
        order_number = getIntent().getStringExtra("Order_number");
        isdetails = getIntent().getStringExtra("isdetails");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down follows the same path as the back button and consumes the event; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //拦截返回按钮
            Intent main = new Intent();
            main.putExtra("jumpmy","jumpmy");
            main.setClass(PayResultActivity.this, MainActivity.class);
            startActivity(main);

            Intent it = new Intent();
            it.setClass(PayResultActivity.this, OrderListActivity.class);
            startActivity(it);
            PayResultActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData(){
        tvOrderDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderDetailActivity.startThisActivity(PayResultActivity.this, order_number);
            }
        });

        // Unlike the back paths, this does not finish, so the result screen stays open behind
        // MainActivity.
        tvRideNow.setOnClickListener(v -> {
            Intent main = new Intent();
            main.putExtra("jumptakebus","jumptakebus");
            main.setClass(PayResultActivity.this, MainActivity.class);
            startActivity(main);
        });
    }
}

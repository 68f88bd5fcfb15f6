/*
 * Shows the price breakdown for one bus model that the caller passes in through the intent.
 * toCarMoneyDetailActivity stores the model bean under DATA. onCreate binds the views, wires the
 * back button, reads the bean back and then calls initData. initData loads the model logo with
 * Glide, sets a name line built from the model name and seat count, and inflates one row per entry
 * of options.wayPrices into group_money.
 */
package com.galnero.ui.activity.charteredcar.old.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.entity.BusModelsBean;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;

public class CarMoneyDetailActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView image_back;

    /**
     * Intent extra key that toCarMoneyDetailActivity writes and onCreate reads, so both sides must
     * use this constant.
     */
    private static final String DATA = "data";
    private BusModelsBean.DataBean.BusModelAryBean dataBean;

    private ImageView img_car;
    private TextView tv_name;
    private GroupLayoutGroup group_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_money_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("价格明细");
        image_back = (ImageView) findViewById(R.id.image_back);

        img_car = (ImageView) findViewById(R.id.img_car);
        tv_name = (TextView) findViewById(R.id.tv_name);
        group_money = (GroupLayoutGroup) findViewById(R.id.group_money);

        initClick();
        // Read after the views are bound and before initData, because initData dereferences both
        // dataBean and those views.
        dataBean = (BusModelsBean.DataBean.BusModelAryBean) getIntent().getSerializableExtra(DATA);
        initData();
    }

    private void initClick() {
        //返回上个Activity
        image_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that FastClickUtils reports as a fast click returns early and
                        // leaves the page open.
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        finish();
                    }
                });
    }

    /**
     * Launcher that puts the model bean under DATA, where onCreate casts it back to
     * BusModelAryBean.
     */
    public static void toCarMoneyDetailActivity(Activity mActivity, BusModelsBean.DataBean.BusModelAryBean data) {
        Intent intent = new Intent(mActivity, CarMoneyDetailActivity.class);
        intent.putExtra(DATA, data);
        mActivity.startActivity(intent);
    }

    private void initData() {

        Glide.with(this).load(dataBean.logo).into(img_car);
        // For example, modelName "A" and seatNumber 7 produce "A 7" followed by the seat suffix.
        tv_name.setText(dataBean.modelName + " " + dataBean.seatNumber + "座");
        // A single full-width, wrap-height params object is shared by every inflated row.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No options, a null list or an empty list adds no rows, so group_money stays empty.
        if (dataBean.options != null && dataBean.options.wayPrices != null && dataBean.options.wayPrices.size() > 0) {
            for (int i = 0; i < dataBean.options.wayPrices.size(); i++) {
                View views = LayoutInflater.from(this).inflate(R.layout.ll_item_money, null);
                Apputils.setTextContent(views, R.id.tv_title, dataBean.options.wayPrices.get(i).name, "");
                // The price is turned into text with Apputils.doubleToString before it is placed
                // in the row's tv_money view.
                Apputils.setTextContent(views, R.id.tv_money, Apputils.doubleToString(dataBean.options.wayPrices.get(i).price), "");
                group_money.addView(views, layoutParams);
            }
        }


    }


}

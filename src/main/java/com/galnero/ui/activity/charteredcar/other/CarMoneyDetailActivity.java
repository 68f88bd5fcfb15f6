/*
 * Shows the price breakdown for one vehicle model that is passed in through the Intent.
 * toCarMoneyDetailActivity is the entry point and puts the model under the DATA key. onCreate
 * reads the model back from the extras, and initData then renders the logo, a name line and one
 * inflated row per quotation into group_money.
 */
package com.galnero.ui.activity.charteredcar.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.entity.BusModelsBean;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;

import java.io.Serializable;

/**
 * 车辆价格明细
 */
public class CarMoneyDetailActivity extends BaseActivity {

    private static final String DATA = "data";
    private static final String DATA_LIST = "data_list";
    private TextView tv_title;
    private TextView tv_name;
    private ImageView image_back;
    private ImageView img_car;
    private GroupLayoutGroup group_money;

    private BusModelsBean.DataDTO.ModelsDTO dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_money_detail);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("价格明细");

        image_back = findViewById(R.id.image_back);
        img_car = findViewById(R.id.img_car);
        tv_name = findViewById(R.id.tv_name);
        group_money = findViewById(R.id.group_money);

        initClick();
        Bundle extras = getIntent().getExtras();
        // The model is read back under the same DATA key that toCarMoneyDetailActivity writes, and
        // initData uses it directly.
        dataBean = (BusModelsBean.DataDTO.ModelsDTO) extras.getSerializable(DATA);
        initData();
    }

    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
    }

    public static void toCarMoneyDetailActivity(Activity context, BusModelsBean.DataDTO.ModelsDTO data) {
        Intent intent = new Intent(context, CarMoneyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA, data);
        bundle.putSerializable(DATA_LIST, (Serializable) data.quotations);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initData() {
        Glide.with(this).load(dataBean.logo).into(img_car);
        // The name line joins the category and the seat count; for example, categoryName "Bus" and
        // seatNum 45 give "Bus 45座".
        tv_name.setText(dataBean.categoryName + " " + dataBean.seatNum + "座");

        // Rows are inflated without a parent, so these full-width, wrap-height params are supplied
        // when each row is added to group_money.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (dataBean.quotations != null && dataBean.quotations.size() > 0) {
            for (int i = 0; i < dataBean.quotations.size(); i++) {
                // A quotation gets a row when its lineName or its quotationContent is non-empty
                // according to Apputils.isEmpty. Quotations with both empty are skipped, so there
                // can be fewer rows than list entries.
                if (!Apputils.isEmpty(dataBean.quotations.get(i).lineName) || !Apputils.isEmpty(dataBean.quotations.get(i).quotationContent)) {
                    View view = LayoutInflater.from(this).inflate(R.layout.ll_item_money, null);
                    Apputils.setTextContent(view, R.id.tv_title, dataBean.quotations.get(i).lineName, "");
                    Apputils.setTextContent(view, R.id.tv_money, dataBean.quotations.get(i).quotationContent, "");
                    group_money.addView(view, layoutParams);
                }
            }
        }
    }
}

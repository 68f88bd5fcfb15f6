/*
 * Lists the drivers of a chartered order, each as a row showing car number, driver name and a
 * tappable mobile number that starts a call through Apputils.callPhone. The "isnew" extra picks
 * the source: the static driverItems list of CharaterOrderDetailsActivity, or that of
 * CharaterOrderDetailsOldActivity. Each branch inflates lltab_item_phone per driver and adds it to
 * group_phone at full width and 33 dp height.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.CharterOrdersDetailBean;
import com.galnero.entity.CharterOrdersV2DetailBean;
import com.galnero.ui.activity.charteredcar.oldpage.CharaterOrderDetailsOldActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

/******
 * 更多司机ACT
 */
public class MoreDriverActivity extends BaseActivity {
    private ImageView image_back;
    private GroupLayoutGroup group_phone;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_more_driver);
        group_phone = (GroupLayoutGroup) findViewById(R.id.group_phone);
        image_back = (ImageView) findViewById(R.id.image_back);
        // The back arrow uses DoubleClickListener and simply finishes the screen.
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        // Defaults to true, so an intent without the extra reads the new list.
        boolean isNew=getIntent().getBooleanExtra("isnew",true);
        if(isNew){
            // The list is read straight from the details screen's static field, so it must be
            // filled before this screen opens; an empty list leaves the group empty.
            List<CharterOrdersV2DetailBean.DataDTO.DriverAryBean> driverItems=CharaterOrderDetailsActivity.driverItems;
            if(driverItems.size()>0){
                // One LayoutParams object is shared by every row added below.
                ViewGroup.LayoutParams tabParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(33));
                for(int i=0;i<driverItems.size();i++){
                    // Inflated with no parent; each row's size comes from tabParams passed to
                    // addView.
                    View mGroup=LayoutInflater.from(this).inflate(R.layout.lltab_item_phone, null);
                    TextView tv_car_code=(TextView)mGroup.findViewById(R.id.tv_car_code);
                    tv_car_code.setText(driverItems.get(i).carNo);
                    TextView tv_name=(TextView)mGroup.findViewById(R.id.tv_name);
                    tv_name.setText(driverItems.get(i).driverName);
                    TextView tv_phone=(TextView)mGroup.findViewById(R.id.tv_phone);
                    tv_phone.setText(driverItems.get(i).driverMobile);
                    // The index is copied for the listener, which reads the static list again at
                    // click time.
                    int finalI = i;
                    tv_phone.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickListener() {
                            Apputils.callPhone(MoreDriverActivity.this,driverItems.get(finalI).driverMobile);
                        }
                    });
                    group_phone.addView(mGroup, tabParams);
                }
            }
        }else {
            // Same row building as the new branch, over the older order-detail bean type.
            List<CharterOrdersDetailBean.DataBean.DriverAryBean> driverItems=CharaterOrderDetailsOldActivity.driverItems;
            if(driverItems.size()>0){
                ViewGroup.LayoutParams tabParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(33));
                for(int i=0;i<driverItems.size();i++){
                    View mGroup=LayoutInflater.from(this).inflate(R.layout.lltab_item_phone, null);
                    TextView tv_car_code=(TextView)mGroup.findViewById(R.id.tv_car_code);
                    tv_car_code.setText(driverItems.get(i).carNo);
                    TextView tv_name=(TextView)mGroup.findViewById(R.id.tv_name);
                    tv_name.setText(driverItems.get(i).driverName);
                    TextView tv_phone=(TextView)mGroup.findViewById(R.id.tv_phone);
                    tv_phone.setText(driverItems.get(i).driverMobile);
                    int finalI = i;
                    tv_phone.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickListener() {
                            Apputils.callPhone(MoreDriverActivity.this,driverItems.get(finalI).driverMobile);
                        }
                    });
                    group_phone.addView(mGroup, tabParams);
                }
            }
        }
    }

    public static void startAct(Activity mAct,boolean isnew){
        Intent intent=new Intent();
        intent.setClass(mAct, MoreDriverActivity.class);
        // Read in onCreate with a default of true.
        intent.putExtra("isnew",isnew);//是否为新页面的跳转
        mAct.startActivity(intent);
    }
}

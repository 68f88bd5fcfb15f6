/*
 * Inflates a fixed layout into a relative layout and lets callers reveal a tip text inside it.
 * Every constructor chains to the three-argument one, so initView runs once per instance.
 * showUserCarView only makes the tip visible, and does nothing if the lookup did not find the tip
 * view.
 */
package com.galnero.widget.parklinecharater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;

public class DragParkLineCharaterView extends RelativeLayout {

    private TextView tv_use_car_tip;
    private Context context;
    public DragParkLineCharaterView(Context context) {
        this(context, null);
    }

    public DragParkLineCharaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragParkLineCharaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        // The layout is inflated without a parent. The size therefore comes from the explicit 100
        // by 100 dp params passed to addView, not from the layout's root attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_parkline_charater_drag, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 100), DensityUtils.dip2px(context, 100));
        addView(view, layoutParams);
        tv_use_car_tip = view.findViewById(R.id.tv_use_car_tip);
    }

    public void showUserCarView() {
        if (tv_use_car_tip != null) {
            tv_use_car_tip.setVisibility(VISIBLE);
        }
    }

}

/*
 * Inflates layout_luck_pan_inner and adds it as a child sized 100 by 100 through
 * DensityUtils.dip2px.
 */
package com.galnero.widget.luckpan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.galnero.R;

public class LuckPanInnerView extends RelativeLayout {
    public LuckPanInnerView(Context context) {
        this(context,null);
    }

    public LuckPanInnerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LuckPanInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null parent ignores the layout root's own size attributes, so the size
        // comes from the params below.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_luck_pan_inner, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 100), DensityUtils.dip2px(getContext(), 100));
        addView(inflate,layoutParams);
    }
}

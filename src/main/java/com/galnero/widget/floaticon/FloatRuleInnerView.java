/*
 * Holds an icon whose layout is added only when setImgUrl runs, at a square size given in dp, with
 * the image loaded by Glide.
 */
package com.galnero.widget.floaticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.galnero.R;

public class FloatRuleInnerView extends RelativeLayout {

    private ImageView img_icon;

    public FloatRuleInnerView(Context context) {
        this(context, null);
    }

    public FloatRuleInnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatRuleInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call inflates and adds another child, so two calls leave two icons; size is in dp, so
     * 40 becomes 120px at density 3.
     */
    public void setImgUrl(String url, int size) {
        Context c = getContext();
        View view = LayoutInflater.from(c).inflate(R.layout.layout_home_float_icon_type_drag, null);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(c, size),
                DensityUtils.dip2px(c, size));
        addView(view, p);

        img_icon = view.findViewById(R.id.img_icon);
        Glide.with(c).load(url).into(img_icon);
    }


}

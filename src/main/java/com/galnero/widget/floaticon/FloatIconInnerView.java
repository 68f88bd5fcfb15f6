/*
 * Wraps the drag icon layout in a RelativeLayout at a fixed 100dp square and loads remote images
 * into its img_icon with Glide. The image can be shown at that size or at a chosen square size in
 * dp.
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

public class FloatIconInnerView extends RelativeLayout {

    private Context context;
    private ImageView img_icon;

    public FloatIconInnerView(Context context) {
        this(context, null);
    }

    public FloatIconInnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatIconInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Stores the context that both setImgUrl overloads later pass to Glide.
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_float_icon_type_drag, null);
        int dp100 = DensityUtils.dip2px(context, 100);
        // The inflated layout is added at 100dp by 100dp, whatever size its own XML gives.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dp100, dp100);
        addView(view, p);

        img_icon = view.findViewById(R.id.img_icon);

    }

    public void setImgUrl(String url) {
        Glide.with(context).load(url).into(img_icon);
    }

    /**
     * Also sets the image to size dp square; the cast needs img_icon's layout params to be
     * RelativeLayout params.
     */
    public void setImgUrl(String url, int size) {
        Glide.with(context).load(url).into(img_icon);
        LayoutParams rllp = (LayoutParams) img_icon.getLayoutParams();
        rllp.width = DensityUtils.dip2px(getContext(), size);
        rllp.height = DensityUtils.dip2px(getContext(), size);
    }





}

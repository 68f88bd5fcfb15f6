/*
 * Compound row that inflates view_sing_line_item into itself, then fills a left label, a right
 * label, an optional left icon and a right arrow from raw XML attributes. Only the XML constructor
 * exists, so attrs must be non-null; setRightText replaces the right label later.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.R;

/**
 * 带的左图片和左文字的一个一行的布局
 */
public class SingLineItemView extends LinearLayout {

    private String item_text = "item_text";
    private String item_right_text = "item_right_text";
    private String left_pic = "left_pic";
    private String right_arr_is_show = "right_arr_is_show";
    /**
     * Attributes are read by these names under this namespace string rather than through styleable
     * arrays, so the XML must use exactly this namespace.
     */
    private String namespace = "http://schemas.android.com/apk/res/com.galnero";
    private TextView tvText, tvRightText;
    private ImageButton ivRightArr;
    public SingLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        View.inflate(context, R.layout.view_sing_line_item, this);
        tvText = (TextView) findViewById(R.id.tv_sing_line_view_item_text);
        tvRightText = (TextView) findViewById(R.id.tv_sing_line_view_item_right_text);
        ivRightArr = (ImageButton) findViewById(R.id.bt_sing_line_view_right_arr);

        String str = attrs.getAttributeValue(namespace, item_text);
        String str_right = attrs.getAttributeValue(namespace, item_right_text);
        // The default 0 is returned when the attribute is absent and means no icon.
        int left_pic_int = attrs.getAttributeResourceValue(namespace,left_pic,0);
        if (left_pic_int != 0) {
            Drawable left_drawable = getResources().getDrawable(left_pic_int);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // minimum size first; with empty bounds the icon draws nothing.
            left_drawable.setBounds(0, 0, left_drawable.getMinimumWidth(), left_drawable.getMinimumHeight());
            tvText.setCompoundDrawables(left_drawable, null, null, null);
        }
        tvText.setText(str);
        tvRightText.setText(str_right);
        // The arrow is shown by default; hiding uses INVISIBLE, so the arrow still takes up its
        // space.
        boolean isShowRightArr = attrs.getAttributeBooleanValue(namespace, right_arr_is_show, true);

        ivRightArr.setVisibility(isShowRightArr?VISIBLE:INVISIBLE);
    }


    public void setRightText(String str){
        tvRightText.setText(str);
    }
}

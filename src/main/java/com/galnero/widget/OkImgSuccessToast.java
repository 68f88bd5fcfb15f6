/*
 * build wraps the application context. Each showToast call builds a fresh vertical layout: a
 * rounded dark panel with a 40dp icon, the title, and the content line only when it is non-empty.
 * It then shows the layout centred as a short toast, and showTrueIconTipsToast is the title-only
 * form.
 */
package com.galnero.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnero.R;

/**
 * Success toast in the middle of the screen: a tick icon over a title and an optional second line.
 */
public class OkImgSuccessToast {
    private final Context context;

    private OkImgSuccessToast(Context context) {
        // Holding the application context means a kept instance does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static OkImgSuccessToast build(Context context) {
        return new OkImgSuccessToast(context);
    }

    public void showToast(String title, String content) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp scaled by density, so 20dp of padding is 60 px at density 3.
        int pad = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(10 * density);
        layout.setBackground(background);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_success);
        int size = (int) (40 * density);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        // The title is 16sp with half the padding above it (10dp); the content is 13sp with a
        // quarter (5dp).
        addText(layout, title, 16, pad / 2);
        if (!TextUtils.isEmpty(content)) {
            addText(layout, content, 13, pad / 4);
        }

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showTrueIconTipsToast(String text) {
        // Null content skips the second line.
        showToast(text, null);
    }

    private void addText(LinearLayout layout, String text, int sizeSp, int topPadding) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, topPadding, 0, 0);
        layout.addView(textView);
    }
}

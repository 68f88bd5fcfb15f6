/*
 * Builds a full-screen confirmation box in code on each showPop call and shows it in a focusable
 * PopupWindow over the activity's decor view. The context is held weakly, so showPop returns null
 * once it has been collected. Otherwise the context must be an Activity, because the anchor is
 * taken from its window. popWindow holds the latest window, which dismissPop, both buttons and the
 * background all close.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Confirmation pop over the whole page: the question, 取消 and 确定. 确定 runs the callback and
 * closes; 取消 or a tap on the dimmed background only closes.
 */
public class TrueDelectPop {
    /**
     * Held weakly so that a pop object kept after its page ends does not keep that page alive.
     */
    private final WeakReference<Context> weakReference;
    /**
     * Each showPop replaces this, so dismissPop only reaches the most recently shown window.
     */
    private PopupWindow popWindow;

    public TrueDelectPop(Context context) {
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(String content, ClickCallback clickCallback) {
        Context context = weakReference.get();
        if (context == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels, for example 60 at density 3. The box's bottom padding is half of this.
        int pad = (int) (20 * density);

        FrameLayout background = new FrameLayout(context);
        background.setBackgroundColor(0x99000000);
        background.setOnClickListener(v -> dismissPop());

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad / 2);
        // A clickable box consumes taps inside it, so they never reach the background's dismiss
        // listener.
        box.setClickable(true);
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setColor(Color.WHITE);
        boxBackground.setCornerRadius(10 * density);
        box.setBackground(boxBackground);

        TextView tvContent = new TextView(context);
        tvContent.setText(content);
        tvContent.setTextSize(16);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setPadding(0, 0, 0, pad);
        box.addView(tvContent);

        LinearLayout buttons = new LinearLayout(context);
        TextView tvCancel = button(context, "取消", Color.GRAY);
        tvCancel.setOnClickListener(v -> dismissPop());
        TextView tvTrue = button(context, "确定", Color.rgb(0x00, 0xC4, 0x83));
        tvTrue.setOnClickListener(v -> {
            // Closes first and then runs the callback. With a null callback the button only
            // closes.
            dismissPop();
            if (clickCallback != null) {
                clickCallback.clickTrue();
            }
        });
        // A width of 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvTrue, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);

        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        background.addView(box, boxParams);

        // Passing true makes the window focusable, so it takes key events while it is shown.
        popWindow = new PopupWindow(background, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A context that is not an Activity throws ClassCastException here.
        View anchor = ((Activity) context).getWindow().getDecorView();
        popWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popWindow;
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(0, pad, 0, pad);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        return button;
    }

    public void dismissPop() {
        // Does nothing when no window was shown yet or it is already closed.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    public interface ClickCallback {
        void clickTrue();
    }
}

/*
 * Shows a modal spinner. On first show, onCreate builds a square window a third of the display
 * width and starts an endless rotation on the layout's image, and dismiss stops that rotation. The
 * cancelable flag chosen at construction governs both cancelling through setCancelable and the
 * back key in onKeyDown.
 */
package com.selrivex.passenger.base.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.galnero.R;
import com.selrivex.passenger.face.faceui.widget.CircleImageView;

/**
 * 等待提示框（转圈）
 *
 */
public class LoadingDialog extends Dialog {
    private static final String TAG = "LoadingDialog";

    private String mMessage;
    private int mImageId;
    private boolean mCancelable;
    private RotateAnimation mRotateAnimation;

    /**
     * Convenience form that uses the LoadingDialog style and makes the dialog non-cancelable.
     */
    public LoadingDialog(Context context, String message, int imageId) {
        this(context, R.style.LoadingDialog, message, imageId, false);
    }

    public LoadingDialog(Context context, int theme, String message, int imageId, boolean cancelable) {
        super(context, theme);
        this.mMessage = message;
        this.mImageId = imageId;
        this.mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.progressbar_loading);
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The box is square and based on the display width, e.g. a display 1080 px wide gives a
        // 360 by 360 window; integer division drops any remainder.
        layoutParams.width = width / 3;
        layoutParams.height = layoutParams.width;
        this.getWindow().setAttributes(layoutParams);
        // With the flag false, Dialog ignores both cancel paths, back and touch outside; onKeyDown
        // below also checks the same flag.
        this.setCancelable(this.mCancelable);
        // The layout must contain a CircleImageView with this id: another view type fails the
        // cast, and a missing one gives null, so startAnimation below throws.
        CircleImageView img = (CircleImageView) this.findViewById(R.id.img_roate);
        // Both 0.5 pivots relative to the image make its centre the rotation centre.
        mRotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.mRotateAnimation.setInterpolator(new LinearInterpolator());
        this.mRotateAnimation.setDuration(1000L);
        // Repeats forever: one turn per second until dismiss() cancels it.
        this.mRotateAnimation.setRepeatCount(Animation.INFINITE);
        img.startAnimation(this.mRotateAnimation);
    }

    @Override
    public void dismiss() {
        // The animation is still null if dismiss runs before the dialog was first shown, because
        // only onCreate builds it.
        super.dismiss();
        if (this.mRotateAnimation != null) {
            this.mRotateAnimation.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key answers with the cancelable flag instead of reaching the Dialog's default
        // handling; every other key goes to super.
        return keyCode == KeyEvent.KEYCODE_BACK ? this.mCancelable : super.onKeyDown(keyCode, event);
    }
}

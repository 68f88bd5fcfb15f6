/*
 * A slide-verification seek bar that lets a drag start only near its left end. The constructors
 * set a thumb image scaled to 180 by 108 dp. dispatchTouchEvent swallows any gesture whose first
 * press lands more than 20 pixels right of index, so the bar's own handling never sees it.
 */
package com.galnero.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.galnero.R;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

/**
 * 带滑动验证的拖动条
 */
public class VerificationSeekBar extends AppCompatSeekBar {
    /**
     * X position in pixels that a press must start at or before, with 20 pixels of slack, for the
     * drag to be accepted.
     */
    private int index = 150;//设定可以拖动范围
    /**
     * Set on each ACTION_DOWN and read on the later ACTION_MOVE events of the same gesture.
     */
    private boolean canDrag = true;//当前是否可以拖动

    public VerificationSeekBar(Context context) {
        super(context);
        initSeekBar();
    }

    public VerificationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeekBar();
    }

    public VerificationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSeekBar();
    }

    /**
     * 设置SeekBar的一些属性
     */
    private void initSeekBar() {
        // Casts the context to Activity, so the view must be inflated with an Activity context.
        setThumb(getNewDrawable((Activity) getContext(), R.mipmap.img_move_green, DensityUtil.dip2px(180),DensityUtil.dip2px(108)));
    }

    /**
     * 将位图缩放为设置的大小
     */
    public BitmapDrawable getNewDrawable(Activity activity, int id, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        BitmapDrawable newDrawable = new BitmapDrawable(bitmap);
        // A scaled bitmap with no density gets the display density, so it is not rescaled again
        // when drawn.
        if (newDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            newDrawable.setTargetDensity(activity.getResources().getDisplayMetrics());
        }
        return newDrawable;
    }

    /**
     * 事件拦截分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int currentX = (int) ev.getX();
        //ACTION_DOWN 判断开始拖动位置
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            canDrag = true;
            // With index 150, a press at x=171 gives 21 and is swallowed, while a press at x=170
            // gives 20 and reaches the seek bar.
            if (currentX - index > 20) {  //当前的位置超过标准位置20就拦截
                canDrag = false;
                return true;
            }
        }
        //不能拖动时拦截ACTION_MOVE
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !canDrag) {
            // Returning true without calling super keeps the thumb still for a rejected gesture;
            // other actions such as ACTION_UP still go to super.
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }
}

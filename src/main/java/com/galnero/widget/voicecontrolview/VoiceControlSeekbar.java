/*
 * Wraps a VerticalSeekBar from an inflated layout with range 0 to 100 and a thumb scaled to 35dp.
 * It forwards the bar's progress changes and touch release to one ProgressBarListener and ignores
 * touch start. setProgress uses selfSetProgress, so setting a value from code does not call the
 * listener.
 */
package com.galnero.widget.voicecontrolview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.galnero.R;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

public class VoiceControlSeekbar extends RelativeLayout {
    private Context context;
    public VerticalSeekBar seekbar;
    private boolean isFull = false;             //是否是全屏

    public VoiceControlSeekbar(Context context) {
        this(context, null);
    }

    public VoiceControlSeekbar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceControlSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        // Inflated without a parent and then added at full size, the same way as VoiceBgSeekbar.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_view_inner_seekbar, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        seekbar = (VerticalSeekBar) view.findViewById(R.id.seekbar);
        seekbar.setMax(100);

        // 35dp converted to pixels, used as both width and height of the thumb.
        int dip2pxWid = DensityUtil.dip2px(35);
        BitmapDrawable thumbDrawable = getNewDrawable(dip2pxWid, dip2pxWid);
        seekbar.setThumb(thumbDrawable);

        // The inner listener checks progressBarListener at call time, so setProgressBarListener
        // can be called after construction.
        seekbar.addSeekBarChangeListener(new VerticalSeekBar.SelfSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(AppCompatSeekBar seekBar) {
                if (progressBarListener != null)
                    progressBarListener.stopTouch();
            }

            @Override
            public void onProgressChanged(AppCompatSeekBar seekBar, int progress, boolean fromUser) {
                if (progressBarListener != null)
                    progressBarListener.currentPro(progress);
            }

            @Override
            public void onStartTrackingTouch(AppCompatSeekBar seekBar) {
            }
        });
    }

    /**
     * Decodes the thumb image, scales it to exactly width by height with filtering, and wraps it
     * in a drawable.
     */
    public BitmapDrawable getNewDrawable(int width, int height) {
        // 读取图片资源
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_seekbar_archor);
        Bitmap btm = Bitmap.createScaledBitmap(bmp, width, height, true);
        BitmapDrawable bdraw = new BitmapDrawable(btm);
        // 图片未设置密度时按屏幕密度显示
        if (bdraw.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            bdraw.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return bdraw;
    }

    public void setProgress(int currentPro) {
        if (seekbar != null) {
            // Setting the value from code does not call the listener, so VoiceControlPop can set
            // the start position without changing the volume.
            seekbar.selfSetProgress(currentPro);
            seekbar.invalidate();
        }
    }

    public int getProgress() {
        if (seekbar != null) {
            return seekbar.getProgressValue();
        }
        // Returns 0 when no inner bar exists.
        return 0;
    }

    public void setIsFull(boolean isFull){
        this.isFull = isFull;
    }

    public interface ProgressBarListener {
        void currentPro(int currentPro);

        void stopTouch();
    }

    public void setProgressBarListener(ProgressBarListener progressBarListener) {
        this.progressBarListener = progressBarListener;
    }

    /**
     * Null until setProgressBarListener is called; forwarded events are dropped until then.
     */
    private ProgressBarListener progressBarListener;
}

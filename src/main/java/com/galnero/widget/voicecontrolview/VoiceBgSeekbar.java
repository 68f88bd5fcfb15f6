/*
 * Wraps a VerticalSeekBar taken from an inflated layout, fixes its range to 0 to 100, and passes
 * progress through to it. VoiceControlPop uses it as the lower bar that mirrors the dragged upper
 * bar.
 */
package com.galnero.widget.voicecontrolview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnero.R;

public class VoiceBgSeekbar extends RelativeLayout {
    private Context context;
    public VerticalSeekBar seekbar;

    public VoiceBgSeekbar(Context context) {
        this(context, null);
    }

    public VoiceBgSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceBgSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        // The layout is inflated without a parent and then added at full size, filling this
        // container.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_view_bg_seekbar, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout must contain a VerticalSeekBar with id seekbar, otherwise the cast fails.
        seekbar = (VerticalSeekBar) view.findViewById(R.id.seekbar);
        seekbar.setMax(100);
    }

    public void setProgress(int currentPro) {
        if (seekbar != null) {
            // Goes through selfSetProgress, so no listener is called and setting the mirror bar
            // causes no side effects.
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
}

/*
 * Wraps an inflated layout that holds a progress bar and a SlideRightViewDragHelper. The helper's
 * release event goes to the ClickCallBack. Its progress values drive the progress bar, and
 * setLimit passes the limit through to the helper.
 */
package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnero.R;

public class RightScrollView extends LinearLayout {

    /**
     * 滑动的调用回调
     *
     */
    public interface ClickCallBack {
        void sign_back();
    }

    /**
     * 滑动的调用回调
     */
    private ClickCallBack clickCallBack;

    public void setClickCallBack(ClickCallBack callBack) {
        clickCallBack = callBack;
    }


    private SlideRightViewDragHelper view_drag;

    private int limit;


    public RightScrollView(Context context) {
        this(context,null);
    }

    public RightScrollView(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RightScrollView(Context context,AttributeSet attrs, int defStyle) {
        this(context,attrs, defStyle, 0);
    }

    /**
     * Every constructor ends here, so init runs exactly once per instance.
     */
    public RightScrollView(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    private void init() {
        // Inflated without a parent and then added with MATCH_PARENT size, so it fills this
        // layout.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.bottom_view_layout, null, false);
        addView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Assigned before the drag listener is set, so progress callbacks find the bar.
        progress = (ProgressBar) parent.findViewById(R.id.progress);
        view_drag = (SlideRightViewDragHelper) parent.findViewById(R.id.view_drag);

        view_drag.setOnReleasedListener(new  SlideRightViewDragHelper.OnReleasedListener() {
            @Override
            public void onReleased() {
                // The callback is optional; a release with no callback set does nothing.
                if (clickCallBack != null) {
                    clickCallBack.sign_back();
                }
            }

            @Override
            public void onProgress(double progres) {

                try {
                    //用于进度显示
                    progress.setProgress((int) progres);
                } catch (Exception e) {
                }
            }
        });

    }


    /**
     * Stored here and forwarded to the drag helper, which exists once the constructor has
     * finished.
     */
    public void setLimit(int limit) {
        this.limit = limit;
        view_drag.setLimit(limit);
    }

    private ProgressBar progress;

}

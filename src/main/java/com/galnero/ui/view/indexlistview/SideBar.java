/*
 * Draws a column of index keys spread evenly over the view's height and maps a touch to the key
 * under the finger. A press or move reports each newly touched key once to the listener and shows
 * it in the optional textView. Lifting or cancelling clears the highlight and hides that textView.
 * Keys can be replaced at any time, and the slots resize to fit them.
 */
package com.galnero.ui.view.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：按下或滑动到某个字母时回调它，并在 textView 里显示它，抬手后隐藏。
 * 默认索引为 定（定位城市）、热（热门城市）和 A 到 Z。
 */
public class SideBar extends View {
    private String[] hashKeyTop = {"定", "热",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted key, -1 while no finger is down.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setHashKeyTop(String[] hashKeyTop) {
        this.hashKeyTop = hashKeyTop;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each key gets an equal slot, and the baseline sits at the slot's bottom minus half the
        // space the text leaves: with 20 px slots and 12 px text, key 0 is drawn at 16.
        float itemHeight = (float) getHeight() / hashKeyTop.length;
        for (int i = 0; i < hashKeyTop.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            canvas.drawText(hashKeyTop[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the finger to a slot: with height 560 and 28 keys, y 100 gives 5, the key "D". A
        // finger above or below the view gives an index out of range, which is ignored.
        int index = (int) (event.getY() / getHeight() * hashKeyTop.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < hashKeyTop.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(hashKeyTop[index]);
            }
            if (textView != null) {
                textView.setText(hashKeyTop[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Claims the whole gesture so the moves after the down keep arriving.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

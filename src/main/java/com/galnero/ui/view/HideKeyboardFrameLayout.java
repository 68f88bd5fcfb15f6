/*
 * Frame layout that hides the soft keyboard for one registered EditText when a touch gesture
 * inside the layout ends. Until setEditText is called, touches have no extra effect. The event is
 * then always passed on to super, so the touch is still dispatched normally.
 */
package com.galnero.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class HideKeyboardFrameLayout extends FrameLayout {

    private Context context;
    private EditText editText;

    public HideKeyboardFrameLayout(Context context) {
        this(context, null);
    }

    public HideKeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Acts on the release or cancel of a gesture, not the press, and only while the input
        // method is active for the registered field. Focus then moves to the field's parent.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (editText != null) {
                //获取输入法管理类
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //editText是否处于输入法可控范围
                if (inputMethodManager.isActive() && inputMethodManager.isActive(editText)) {
                    //隐藏输入法软键盘
                    inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                    editText.clearFocus();
                    viewRequestFocus((ViewGroup) editText.getParent());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Making the parent focusable in touch mode is what lets requestFocus succeed on it after the
     * field's focus is cleared.
     */
    private void viewRequestFocus(View view){
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}

/*
 * Shows a message as a dialog fragment pinned to the top of the screen, full width and as tall as
 * its text. One instance is kept in a static field. newInstance returns it, and setContent stores
 * the text that onCreateView later puts into the layout. dissMissPermissTipPop dismisses its
 * dialog and clears the field, so the next newInstance builds a fresh one.
 */
package com.galnero.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;

import java.util.Objects;

/**
 * Toast弹窗
 */
public class ToastPop extends DialogFragment {
    /**
     * Shared instance handed out by newInstance; it stays set until dissMissPermissTipPop clears
     * it.
     */
    private static ToastPop toastPop;
    private String content;


    //构造方法
    private ToastPop() {
    }

    public static ToastPop newInstance() {
        if (null == toastPop) {
            toastPop = new ToastPop();
        }
        return toastPop;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyTopDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);//点击dialog的外侧，返回true的话dialog就会消失不会坚挺餐单点击事件 ，如果返回false的话他会向下传递事件，dialog外测的fragment视图就会响应点击事件
        return dialog;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog exists; removing the decor padding and using MATCH_PARENT width
        // lets the content span the screen, and TOP gravity pins it to the upper edge.
        Window win = Objects.requireNonNull(getDialog()).getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_toast, container, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // content is read only here, so setContent must come before the view is created, and later
        // calls do not change a view that already exists.
        tvContent.setText(content);
        return view;
    }

    //刷新提示语
    public ToastPop setContent(String content) {
        this.content = content;
        return this;
    }


    public void dissMissPermissTipPop() {
        // Checks the static instance rather than this object, so the call dismisses whichever
        // dialog the shared field holds.
        if (null != toastPop && null != toastPop.getDialog() && toastPop.getDialog().isShowing()) {
            toastPop.getDialog().dismiss();
        }
        toastPop = null;
    }
}

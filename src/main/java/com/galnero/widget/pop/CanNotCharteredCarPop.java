/*
 * Shows a dialog centered on screen with a title and message supplied by the caller. setData must
 * be called before the view is created, because onCreateView copies title and content into the
 * views once. Tapping the backdrop only dismisses. The confirm button dismisses and then calls
 * ClickCallback.clickTrue.
 */
package com.galnero.widget.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.DoubleClickListener;

import java.util.Objects;

/**
 * 备注： 地区不可包车
 */
public class CanNotCharteredCarPop extends DialogFragment {
    private String title;
    private String content;
    private ClickCallback callback;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Spans the full width but is centered vertically rather than pinned to the bottom.
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }


    public void setData(String title, String content, ClickCallback callback) {
        this.title = title;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_can_not_charteredbus, container, false);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        RelativeLayout tv_bg = view.findViewById(R.id.tv_bg);
        TextView tv_true = view.findViewById(R.id.tv_true);
        // A null title or content simply leaves that view empty.
        tv_title.setText(title);
        tv_content.setText(content);
        tv_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        tv_true.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // With no callback set, this tap does nothing and the dialog stays open. Otherwise
                // the dialog is dismissed first and clickTrue runs after.
                if (callback != null) {
                    dismiss();
                    callback.clickTrue();
                }
            }
        });

        return view;
    }


    public interface ClickCallback {
        void clickTrue();
    }
}

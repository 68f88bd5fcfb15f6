/*
 * Shows a bottom-sheet dialog with two picture options and reports the chosen one through a
 * Callback. onCreateDialog builds a titleless dialog that cancels on an outside touch,
 * onActivityCreated stretches its window across the bottom of the screen, and onCreateView wires
 * each tap through a DoubleClickListener subclass. setData must be called with a Callback before
 * the options do anything. The background and cancel views close the dialog without calling the
 * Callback.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.DoubleClickListener;

import java.util.Objects;

public class ImgPicUpPop extends DialogFragment {

    private Callback callback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog's window exists only by this point, so it can be reshaped here;
        // requireNonNull throws NullPointerException if the fragment has no dialog. Clearing the
        // decor padding and using full width, content height and bottom gravity makes the sheet
        // span the screen edge to edge.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_layout_up_pic, container, false);
        view.findViewById(R.id.rl_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        view.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.img_take_pic)).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The dialog closes only when a callback is set, so with no callback a tap on
                // either option leaves it open.
                if (callback != null){
                    callback.takePic();
                    dismiss();
                }
            }
        });
        ((TextView) view.findViewById(R.id.img_up_pic)).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (callback != null){
                    callback.upPic();
                    dismiss();
                }
            }
        });
        return view;
    }


    public void setData(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{
        void takePic();
        void upPic();
    }
}

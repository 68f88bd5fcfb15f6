/*
 * Shows a centered confirmation dialog with no title. Its background and cancel views close it,
 * and its confirm view calls a stored ClickCallback. showPop only stores that callback and does
 * not display anything, so the caller must still show the fragment. Each listener first asks
 * FastClickUtils.isFastClick() and ignores the tap when it returns true.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;

public class DelectCodePop extends DialogFragment {
    private DelectCodePop.ClickCallback clickCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//让dialog没有title
        // Outside touches do not cancel the dialog, so closing is left to the view listeners set
        // in onCreateView.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Sizing is applied here, once the dialog window exists. Clearing the decor padding lets
        // the wrap-content size match the inflated layout exactly.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_delect_code, container, false);
        view.findViewById(R.id.tv_bg).setOnClickListener(view1 -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismiss();
        });
        view.findViewById(R.id.tv_true).setOnClickListener(view1 -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // With no stored callback, a confirm tap does nothing at all, not even dismiss.
            if (clickCallback != null) {
                clickCallback.clickTrue();
                dismiss();
            }
        });
        return view;
    }

    /**
     * Only records the callback; it must be called before the user can tap confirm for that tap to
     * have an effect.
     */
    public void showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        void clickTrue();
    }
}

/*
 * Shows a centred confirmation dialog fragment with a background area, a cancel button and a
 * confirm button. Background and cancel taps only close it. Confirm calls ClickCallback.clickTrue
 * and then closes, and all three ignore taps that FastClickUtils reports as too fast.
 */
package com.galnero.widget.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.FastClickUtils;

public class TrueBackAllCharaterCarPop extends DialogFragment {
    private ClickCallback clickCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Taps outside the dialog also cancel it.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_theme_center_dispay);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pop_true_back_all_charater_car, container, false);
        RelativeLayout tv_bg = rootView.findViewById(R.id.tv_bg);
        tv_bg.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismiss();
        });
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismiss();
        });
        TextView tv_true = rootView.findViewById(R.id.tv_true);
        tv_true.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // Without a callback the confirm tap neither notifies nor dismisses.
            if (clickCallback != null) {
                clickCallback.clickTrue();
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Only stores the callback; the dialog is shown through the fragment's own show call. The
     * callback lives only in this field, so it must be set before the user can tap confirm.
     */
    public void showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        public void clickTrue();
    }
}

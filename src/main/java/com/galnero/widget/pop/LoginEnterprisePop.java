/*
 * Confirmation dialog built as a DialogFragment. onCreateDialog creates a dialog that closes on an
 * outside touch. onCreateView makes the background and cancel views dismiss and sends the confirm
 * view to the stored callback. showPop only stores that callback; the fragment is displayed
 * through DialogFragment's own show methods.
 */
package com.galnero.widget.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.utils.DoubleClickListener;

public class LoginEnterprisePop extends DialogFragment {

    private ClickCallback clickCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_theme_center_dispay); //建立一個全新的自定義style
        dialog.setCanceledOnTouchOutside(true);//表示點擊空白處，框框消失
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_login_out_enterprise, container, false);
        view.findViewById(R.id.tv_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Without a callback the confirm tap does nothing, not even dismiss. The callback
                // lives only in this field, so a fragment recreated by the system has none.
                if (clickCallback != null) {
                    clickCallback.clickTrue();
                    dismiss();
                }
            }
        });
        return view;
    }

    public void showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface ClickCallback {
        void clickTrue();
    }

}

/*
 * Centered dialog that shows the fixed dialog_receipt layout, with no content set by callers.
 * After the layout is attached, the close view is looked up and given a DoubleClickListener that
 * dismisses the dialog.
 */
package com.galnero.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.galnero.R;
import com.galnero.utils.DoubleClickListener;

public class ReceiptRuleDialog extends Dialog {

    private Context context;

    public ReceiptRuleDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
        initView();
        // initClick must come after initView, because the close view exists in the dialog only
        // after setContentView.
        initClick();
    }

    private void initView() {
        LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.dialog_receipt, null);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        setContentView(layout);
    }

    /**
     * The close view is used only to attach this listener and is not kept in a field.
     */
    private void initClick() {
        // 确定
        findViewById(R.id.close).setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickListener() {
                dismiss();
            }
        });
    }

}

/*
 * Centered dialog that shows the fixed qrcode_popup layout with no dynamic content. The
 * constructor attaches the layout, then binds the close image to this class's onClick, which
 * dismisses the dialog.
 */
package com.galnero.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galnero.R;

public class CustomTicketDialog extends Dialog implements View.OnClickListener {

    private ImageView sure_button;
    private Context context;

    public CustomTicketDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
        initView();
        // bindViews has to follow initView, since findViewById on the dialog resolves views only
        // after setContentView has attached the layout.
        bindViews();
    }

    private void initView() {
        LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.qrcode_popup, null);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        setContentView(layout);
    }

    private void bindViews() {
        // 确定
        sure_button = (ImageView) findViewById(R.id.close);
        sure_button.setOnClickListener(this);
    }

    /**
     * This listener is registered only on the close image, so every click that reaches it
     * dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}

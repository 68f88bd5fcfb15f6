package com.galnero.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a theme; showDialog builds the app's prompt: title, message and up to two buttons.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The message may hold simple HTML (e.g. a coloured font tag) and line breaks. A button whose
     * text is empty is left out; a button without listener just closes the dialog.
     */
    public static CustomDialog showDialog(Context context, String title, String message, String positiveText,
                                          String negativeText, DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener) {
        CustomDialog dialog = new CustomDialog(context, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(17);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setGravity(Gravity.CENTER);
            root.addView(tvTitle);
        }
        TextView tvMessage = new TextView(context);
        tvMessage.setText(Html.fromHtml(message == null ? "" : message.replace("\n", "<br>")));
        tvMessage.setTextSize(15);
        tvMessage.setTextColor(Color.DKGRAY);
        tvMessage.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(tvMessage);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(dialog, buttons, negativeText, Color.GRAY, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(dialog, buttons, positiveText, Color.rgb(0x00, 0xC4, 0x83), positiveListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private static void addButton(CustomDialog dialog, LinearLayout buttons, String text, int color,
                                  DialogInterface.OnClickListener listener, int which) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(dialog.getContext());
        int pad = (int) (12 * dialog.getContext().getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(color);
        button.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
        buttons.addView(button);
    }
}

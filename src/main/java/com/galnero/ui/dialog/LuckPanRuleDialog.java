/*
 * Centered rule dialog that reuses the dialog_week_car layout and loads its rule image from a URL
 * with Glide. Touches outside the window are ignored. The constructor attaches the layout before
 * looking up img_content and the close view, and setRuleContentUrl must be called afterwards to
 * fill the image.
 */
package com.galnero.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnero.R;
import com.galnero.utils.DoubleClickListener;

public class LuckPanRuleDialog extends Dialog {

    private ImageView sure_button;
    private Context context;
    private ImageView img_content;

    public LuckPanRuleDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
        // Taps outside the window do not dismiss this dialog, so the user closes it through the
        // close image or the back key.
        setCanceledOnTouchOutside(false);
        initView();
        // initClick depends on initView having already attached the layout; otherwise findViewById
        // cannot find img_content or the close image.
        initClick();
    }

    private void initView() {
        LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.dialog_week_car, null);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        setContentView(layout);
    }

    private void initClick() {
        img_content = findViewById(R.id.img_content);

        // 确定
        sure_button = (ImageView) findViewById(R.id.close);
        sure_button.setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickListener() {
                dismiss();
            }
        });
    }

    /**
     * Loads the rule image through Glide into img_content; calling it again replaces the previous
     * image.
     */
    public void setRuleContentUrl(String ruleUrl){
        Glide.with(getContext())
                .load(ruleUrl)
                .into(img_content);
    }
}

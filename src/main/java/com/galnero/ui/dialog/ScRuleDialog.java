/*
 * Centered rule dialog built on the dialog_sc layout, with a single image area filled by Glide
 * from a URL. The constructor attaches the layout before it looks up img_content and the close
 * image. setRuleContentUrl, called after construction, loads the picture, and the close image's
 * DoubleClickListener dismisses the dialog.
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

public class ScRuleDialog extends Dialog {

    private ImageView sure_button;
    private Context context;
    private ImageView img_content;

    public ScRuleDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
        initView();
        // initView has to run first so the findViewById lookups in initClick can find the inflated
        // views.
        initClick();
    }

    private void initView() {
        LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.dialog_sc, null);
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
     * Holds the most recent URL passed to setRuleContentUrl.
     */
    private String imgUrl;
    public void setRuleContentUrl(String imgUrl){
        this.imgUrl =imgUrl;
        // Glide loads the URL into img_content; a later call replaces the earlier request and
        // image.
        Glide.with(getContext())
                .load(imgUrl)
                .into(img_content);
    }
}

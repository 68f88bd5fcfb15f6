/*
 * Page base whose constructor stores the context and then builds the root view through the
 * abstract initView; initData is never called here.
 */
package com.galnero.ui.base;

import android.content.Context;
import android.view.View;

public abstract class BasePage {

    private View view;
    public Context mContext;

    public BasePage(Context context) {
        this.mContext = context;
        // Runs before any subclass constructor body, so subclass fields are still unset while
        // initView runs.
        view=initView();
    }

    public View getRootView() {
        return view;
    }

    public abstract  View initView();

    public abstract void initData();

}

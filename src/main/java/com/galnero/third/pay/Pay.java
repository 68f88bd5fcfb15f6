/*
 * Base for payment flows, each started through its pay() implementation.
 */
package com.galnero.third.pay;

import android.app.Activity;

public abstract class Pay {
    private Activity activity;

    public Pay(Activity activity) {
        this.activity = activity;
    }

    public abstract void pay();
}

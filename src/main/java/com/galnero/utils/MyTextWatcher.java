/*
 * Text watcher base that ignores the before and after events and calls the no-argument
 * onTextChanged on every change, without the changed text or range.
 */
package com.galnero.utils;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class MyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    public abstract void onTextChanged();
}

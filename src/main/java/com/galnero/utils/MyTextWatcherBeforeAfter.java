/*
 * Adapts TextWatcher so subclasses get the whole text as a String before and during each change.
 * Positions and counts are dropped, and afterTextChanged does nothing.
 */
package com.galnero.utils;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class MyTextWatcherBeforeAfter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeTextChanged(s.toString());
    }

    public abstract void beforeTextChanged(String trim);

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(s.toString());
    }

    public abstract void onTextChanged(String trim);

    @Override
    public void afterTextChanged(Editable s) {

    }


}

package com.galnero.common.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ph.toast.ToastUtils;

/**
 * 限制输入长度: text past maxLength characters is cut and the message is shown.
 */
public class LimitInput implements TextWatcher {

    private final EditText et;
    private final int maxLength;
    private final String msg;

    public LimitInput(Context context, EditText et, int maxLength, String msg) {
        this.et = et;
        this.maxLength = maxLength;
        this.msg = msg;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Detached while cutting, so the replace does not come back here.
            et.removeTextChangedListener(this);
            s.delete(maxLength, s.length());
            et.addTextChangedListener(this);
            ToastUtils.show(msg);
        }
    }
}

/*
 * Watches an EditText and, after every edit, deletes each character that the removal pattern
 * matches and then trims the result. A second rule in onTextChanged cuts text longer than 20
 * characters back to its first 20 and shows a toast. The pattern is chosen at construction and
 * stays fixed for the watcher's life.
 */
package com.galnero.common.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ph.toast.ToastUtils;

/**
 * 限制只能输入中文或英文
 *
 */


public class LimitInputChineseAndEnglish implements TextWatcher {

    private EditText et = null;
    /**
     * Each pattern here is a negated character class, so the characters it matches are the ones
     * deleted; this public variant also keeps digits and is meant for the two-argument
     * constructor.
     */
    public static String DEFAULT_REGEX_NUMBER = "[^\u4E00-\u9FA5|a-zA-Z|0-9]";

    private String DEFAULT_REGEX = "[^\u4E00-\u9FA5|a-zA-Z]";
    private String regex;

    public LimitInputChineseAndEnglish(EditText et) {

        this.et = et;
        this.regex = DEFAULT_REGEX;
    }

    public LimitInputChineseAndEnglish(EditText et, String regex) {

        this.et = et;
        this.regex = regex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here setText replaces the text with its first 20 characters and the cursor is moved to
        // the end; setText notifies the field's watchers again, this one included.
        if(s.length()>20){
            String str=s.toString().substring(0,20);
            et.setText(str);
            et.setSelection(et.getText().length());
            ToastUtils.show("联系人最多输入10个字");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();

        String string = clearLimitStr(regex, str);
        // The watcher is detached around replace because replace would otherwise call
        // afterTextChanged on this same watcher again from inside this method.
        et.removeTextChangedListener(this);
        s.replace(0, s.length(), string.trim());
        et.addTextChangedListener(this);

    }

    private String clearLimitStr(String regex, String str) {
        return str.replaceAll(regex, "");
    }
}

/*
 * Gives LimitInputChineseAndEnglish a pattern that matches any character outside U+4E00 to U+9FA5.
 */
package com.galnero.common.utils;

import android.widget.EditText;

/**
 * 限制只能输入中文
 */
public class LimitInputChinese extends LimitInputChineseAndEnglish {

    public LimitInputChinese(EditText et) {
        super(et, "[^\u4E00-\u9FA5]");
    }
}

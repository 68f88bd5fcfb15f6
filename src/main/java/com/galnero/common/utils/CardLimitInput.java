/*
 * Caps the car count EditText at three characters through LimitInput, which cuts extra text and
 * shows the message.
 */
package com.galnero.common.utils;

import android.content.Context;
import android.widget.EditText;

/**
 * 包车数量: at most 3 characters.
 */
public class CardLimitInput extends LimitInput {

    public CardLimitInput(Context context, EditText et) {
        super(context, et, 3, "包车数量最多输入3位");
    }
}

// Stand-in replacement for Android-PickerView 4.x: told the time a TimePickerView hands back.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

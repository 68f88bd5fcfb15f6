// Stand-in replacement for Android-PickerView 4.x: the options picker builder; the app only creates it and builds no picker from it.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class OptionsPickerBuilder {

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
    }
}

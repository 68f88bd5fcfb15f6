package com.galnero.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galnero.widget.GroupLayout;

/**
 * The flow layout of GroupLayout under the name the layouts and screens use: children fill rows
 * left to right and wrap; a full-width child takes a row of its own.
 */
public class GroupLayoutGroup extends GroupLayout {

    public GroupLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

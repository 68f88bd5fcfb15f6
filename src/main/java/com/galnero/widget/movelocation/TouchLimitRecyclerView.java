/*
 * A RecyclerView subclass that adds no behaviour of its own. Its three constructors only forward
 * to the matching RecyclerView constructors, so it acts like a plain RecyclerView.
 */
package com.galnero.widget.movelocation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TouchLimitRecyclerView extends RecyclerView {
    public TouchLimitRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TouchLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}

package com.galnero.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * One wheel of text items, not cyclic; the selection is the item the wheel stops on.
 */
public class WheelViewSingle extends WheelView {

    public WheelViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(false);
    }

    public void setItems(List<String> items) {
        setAdapter(new ArrayWheelAdapter<>(items));
    }

    public void setSeletion(int index) {
        setCurrentItem(index);
    }

    /**
     * The selected item, or "" while the wheel holds none.
     */
    public String getSeletedItem() {
        if (getAdapter() == null || getAdapter().getItemsCount() == 0) {
            return "";
        }
        return (String) getAdapter().getItem(getCurrentItem());
    }
}

/*
 * Serves a fixed list of prepared views to a ViewPager, adding each one to the container when
 * requested and using its position as the page key.
 */
package com.galnero.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TabBcLayoutAdapter extends PagerAdapter {
    List<View> views;

    public TabBcLayoutAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the Integer position, so a view matches when it is the
        // list entry at that index.
        return view == views.get((Integer) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {


    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return position;
    }
}

package com.galnero.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * Passes only the selected page's position to onPageSelect; scrolling is ignored.
 */
public abstract class MyPageListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public abstract void onPageSelect(int position);
}

/*
 * Tab listener base that ignores unselect and reselect events and passes only the newly selected
 * tab's position to myTabSelected.
 */
package com.galnero.utils;

import com.google.android.material.tabs.TabLayout;

public abstract class MyTabSelectListener implements TabLayout.OnTabSelectedListener{
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        myTabSelected(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    protected abstract void myTabSelected(int position);
}

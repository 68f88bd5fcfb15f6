package com.selrivex.passenger.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of fragments whose state is saved when they leave the pager's offscreen limit.
 */
public class OrderListFragmentStateAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public OrderListFragmentStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

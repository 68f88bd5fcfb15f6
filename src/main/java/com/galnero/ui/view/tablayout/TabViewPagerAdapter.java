/*
 * Supplies fragments and titles for a tabbed pager with five titles, or four without the first.
 * Each constructor fills the fragment list in its own way. The tab count and the titles come only
 * from the title array that hasNearPlay selects, not from the size of the list.
 */
package com.galnero.ui.view.tablayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galnero.ui.activity.charteredcar.CharaterTypeFragment;
import com.galnero.ui.activity.other.NullFragment;

import java.util.ArrayList;
import java.util.List;

public class TabViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Null only after the FragmentManager-only constructor, which makes getItem build a fragment
     * for each position instead.
     */
    private List<Fragment> mFragments;
    /**
     * Selects the title array behind getCount and getPageTitle; only the flag constructor can
     * clear it.
     */
    private boolean hasNearPlay = true;

    private final String[] tabTitles = {"周边游", "单程", "往返", "包天", "车站/机场接送"};
    private final String[] tabTitlesNoNearPlay = {"单程", "往返", "包天", "车站/机场接送"};

    public TabViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabViewPagerAdapter(FragmentManager fm, int flag) {
        super(fm);
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        // A positive flag below 5 drops the first title, so flag 4 gives four tabs.
        if (flag > 0 && flag < 5) {
            hasNearPlay = false;
        }
        // Positive flags add that many placeholders whatever the title count: flag 7 gives seven
        // fragments while getCount stays 5, and flag 2 gives two, so positions 2 and 3 get null.
        if (flag > 0) {
            for (int i = 0; i < flag; i++) {
                mFragments.add(NullFragment.newInstance());
            }
        } else {
            // Zero or negative flags build five fragments whose second argument equals their
            // position, one per title.
            mFragments.add(CharaterTypeFragment.newInstance(10, 0));
            mFragments.add(CharaterTypeFragment.newInstance(0, 1));
            mFragments.add(CharaterTypeFragment.newInstance(1, 2));
            mFragments.add(CharaterTypeFragment.newInstance(2, 3));
            mFragments.add(CharaterTypeFragment.newInstance(3, 4));
        }
    }

    /**
     * A null or empty list is replaced or filled with the five default fragments, and a non-empty
     * list is stored as given; hasNearPlay stays true, so five tabs are counted.
     */
    public TabViewPagerAdapter(FragmentManager fm, List<Fragment> ls) {
        super(fm);
        if (ls == null) {
            ls = new ArrayList<>();
        }
        if (ls.size() == 0) {
            ls.add(CharaterTypeFragment.newInstance(10, 0));
            ls.add(CharaterTypeFragment.newInstance(0, 1));
            ls.add(CharaterTypeFragment.newInstance(1, 2));
            ls.add(CharaterTypeFragment.newInstance(2, 3));
            ls.add(CharaterTypeFragment.newInstance(3, 4));
        }
        mFragments = ls;

    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end of the stored list give null rather than throwing.
        if (mFragments != null) {
            if (position < mFragments.size()) {
                return mFragments.get(position);
            } else {
                return null;
            }
        }

        // Reached only after the first constructor; each call creates a new fragment, and
        // positions above 4 give null.
        switch (position) {
            case 0:
                return CharaterTypeFragment.newInstance(10, 0);
            case 1:
                return CharaterTypeFragment.newInstance(0, 1);
            case 2:
                return CharaterTypeFragment.newInstance(1, 2);
            case 3:
                return CharaterTypeFragment.newInstance(2, 3);
            case 4:
                return CharaterTypeFragment.newInstance(3, 4);
        }
        return null;
    }

    @Override
    public int getCount() {
        return hasNearPlay ? tabTitles.length : tabTitlesNoNearPlay.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the selected array throw ArrayIndexOutOfBoundsException.
        return hasNearPlay ? tabTitles[position] : tabTitlesNoNearPlay[position];
    }
}

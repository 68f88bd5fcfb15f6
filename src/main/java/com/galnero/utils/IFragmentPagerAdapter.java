/*
 * Pager adapter backed by the public fragmentList, which starts with one
 * EnterpriseOpenOrLoginFragment. The pager shows as many pages as the list holds. refreshPage
 * reloads the first page's data when it is that fragment type.
 */
package com.galnero.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galnero.ui.activity.scheduled.hometab.enterprisecar.nologinnojoin.EnterpriseOpenOrLoginFragment;
import com.galnero.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class IFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Changing this list after the adapter is attached needs notifyDataSetChanged, as PagerAdapter
     * requires.
     */
    public List<BaseFragment> fragmentList = new ArrayList<>();
    public IFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentList.add(new EnterpriseOpenOrLoginFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }



    /**
     * 刷新第一页的数据
     */
    public void refreshPage(){
        if (fragmentList.size()>0){
            if (fragmentList.get(0) instanceof EnterpriseOpenOrLoginFragment){
                ((EnterpriseOpenOrLoginFragment) fragmentList.get(0)).refreshData();
            }

        }
    }
}

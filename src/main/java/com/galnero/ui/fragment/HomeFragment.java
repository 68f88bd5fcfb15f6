package com.galnero.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.LoadUnReadCompleteEvent;
import com.galnero.methods.MyMessageReadStatusHelper;
import com.galnero.ui.activity.MemberMessageActivity;
import com.galnero.ui.base.BaseFragment;
import com.galnero.ui.base.BaseFragment_v2;
import com.galnero.ui.fragment.home.EnterpriseBusFragment;
import com.galnero.ui.fragment.home.OnAndOffWorkBusFragment;
import com.galnero.ui.fragment.home.ParkFragment;
import com.galnero.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private List<BaseFragment_v2> lists = new ArrayList<>();
    private TextView tvTab1, tvTab2, tvTab3;
    private View lineTab1, lineTab2, lineTab3;
    private ViewPager viewPager;
    private ImageView ivMessage;


    @Override
    protected View initView(LayoutInflater inflater) {
        rootView = View.inflate(getActivity(), R.layout.fragment_home_v1, null);
        findView();
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void findView() {
        tvTab1 = rootView.findViewById(R.id.tvTab1);
        tvTab2 = rootView.findViewById(R.id.tvTab2);
        tvTab3 = rootView.findViewById(R.id.tvTab3);
        lineTab1 = rootView.findViewById(R.id.lineTab1);
        lineTab2 = rootView.findViewById(R.id.lineTab2);
        lineTab3 = rootView.findViewById(R.id.lineTab3);
        viewPager = rootView.findViewById(R.id.viewPager);
        ivMessage = rootView.findViewById(R.id.ivMessage);
        rootView.findViewById(R.id.flTab1).setOnClickListener(this);
        rootView.findViewById(R.id.flTab2).setOnClickListener(this);
        rootView.findViewById(R.id.flTab3).setOnClickListener(this);
        ivMessage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        lists.add(new OnAndOffWorkBusFragment());
        lists.add(new EnterpriseBusFragment());
        lists.add(new ParkFragment());

        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return lists.get(position);
            }

            @Override
            public int getCount() {
                return lists.size();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        setSelected(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.flTab1) {
            setSelected(0);
            viewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.flTab2) {
            setSelected(1);
            viewPager.setCurrentItem(1);
        } else if (view.getId() == R.id.flTab3) {
            setSelected(2);
            viewPager.setCurrentItem(2);
        } else if (view.getId() == R.id.ivMessage) {
            IntentUtils.startActivity(getActivity(), MemberMessageActivity.class);
        }
    }

    private void setSelected(int index) {
        switch (index) {
            case 0:
                setSelectTabLine(tvTab1.getId());
                tvTab1.setSelected(true);
                tvTab2.setSelected(false);
                tvTab3.setSelected(false);
                break;
            case 1:
                setSelectTabLine(tvTab2.getId());
                tvTab1.setSelected(false);
                tvTab2.setSelected(true);
                tvTab3.setSelected(false);
                break;
            case 2:
                setSelectTabLine(tvTab3.getId());
                tvTab1.setSelected(false);
                tvTab2.setSelected(false);
                tvTab3.setSelected(true);
                break;
            default:
                setSelectTabLine(0);
                tvTab1.setSelected(false);
                tvTab2.setSelected(false);
                tvTab3.setSelected(false);
                break;
        }
    }

    private void setSelectTabLine(int id) {
        lineTab1.setVisibility(id == tvTab1.getId() ? View.VISIBLE : View.GONE);
        lineTab2.setVisibility(id == tvTab2.getId() ? View.VISIBLE : View.GONE);
        lineTab3.setVisibility(id == tvTab3.getId() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void checkUnReadCount() {
        if (GApp.instance().getUserInfo() != null) {
            if (!MyMessageReadStatusHelper.isReadThisSystemMessage(MyMessageReadStatusHelper.getLastSystemMessage())) {
                setShowMessageRedPoint(true);
            } else {
                setShowMessageRedPoint(false);
            }
        } else {
            setShowMessageRedPoint(false);
        }
    }

    private void setShowMessageRedPoint(boolean isShow) {
        ivMessage.setSelected(isShow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadUnReadCompleteEvent loadUnReadCompleteEvent) {
        checkUnReadCount();
    }

    @Override
    public void onResume() {
        checkUnReadCount();
        super.onResume();
    }

    public void showOnAndOffWork() {
        setSelected(0);
        viewPager.setCurrentItem(0);
    }
}

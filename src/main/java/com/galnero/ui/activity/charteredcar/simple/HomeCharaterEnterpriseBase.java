/*
 * Sets up the shared frame of the enterprise charter screen. It builds four CharaterTypeFragment
 * tabs in a ViewPager, styles the tab headers and forwards EventBus and back-key events to the
 * visible tab. The fragment list and the tab index are static, so the static judgeHasAddressSame
 * can reach the current form. Each instance therefore keeps its own copies and puts them back in
 * onResume, in case another instance has replaced the statics. Subclasses supply initPageData and
 * the three hooks that answer tab, address and frequent-route events.
 */
package com.galnero.ui.activity.charteredcar.simple;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.event.CharaterEnterpriseAddressBean;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.services.CalRouteLengthService;
import com.galnero.ui.view.NoScollViewMeasurePager;
import com.galnero.widget.CharaterEnterpriseGuideView;
import com.galnero.widget.pop.CanNotCharteredCarPop;
import com.selrivex.passenger.adapter.OrderListFragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HomeCharaterEnterpriseBase extends AppCompatActivity {
    /**
     * Shared by all instances. onCreate resets both to a fresh list and tab 0.
     */
    protected static int currentTypeIndex;
    protected static List<Fragment> mFragments = new ArrayList<>();
    /**
     * This instance's own list and tab index, used by onResume to restore the statics.
     */
    private List<Fragment> ownFragments;
    private int ownTypeIndex;
    protected final String FROM_TYPE = "8";
    //************ View声明 **************
    protected LinearLayout ll_guide_rule;
    protected TextView tv_type_only_go;
    protected TextView tv_type_go_back;
    protected TextView tv_type_day;
    protected TextView tv_type_plant;
    protected TextView tv_submit;
    protected NoScollViewMeasurePager vp_type;
    protected ImageView img_xy;
    protected TextView tv_xy;
    protected RecyclerView rv_order;
    protected NestedScrollView scrollview;
    protected RelativeLayout rl_more_enterprise;
    protected LinearLayout ll_often_line;
    protected TextView tv_often_start_address;
    protected TextView tv_often_end_address;
    protected CharaterEnterpriseGuideView auto_guide_view;
    //***************************
    protected boolean hasCalSuccess = false;
    protected CalRouteLengthService calRouteLengthService;
    protected boolean[] hasShowGuidePop = {false, false, false, false};
    protected CanNotCharteredCarPop canNotCharteredCarPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the fragments built in initVp go into a new list, and
        // that list is recorded as this instance's own.
        currentTypeIndex = 0;
        mFragments = new ArrayList<>();
        ownFragments = mFragments;
        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_charater_enterprise);
        ll_guide_rule = findViewById(R.id.ll_guide_rule);
        tv_type_only_go = findViewById(R.id.tv_type_only_go);
        tv_type_go_back = findViewById(R.id.tv_type_go_back);
        tv_type_day = findViewById(R.id.tv_type_day);
        tv_type_plant = findViewById(R.id.tv_type_plant);
        tv_submit = findViewById(R.id.tv_submit);
        vp_type = findViewById(R.id.vp_type);
        img_xy = findViewById(R.id.img_xy);
        tv_xy = findViewById(R.id.tv_xy);
        tv_often_start_address = findViewById(R.id.tv_often_start_address);
        tv_often_end_address = findViewById(R.id.tv_often_end_address);
        ll_often_line = findViewById(R.id.ll_often_line);
        rl_more_enterprise = findViewById(R.id.rl_more_enterprise);
        rv_order = findViewById(R.id.rv_order);
        scrollview = findViewById(R.id.scrollview);
        auto_guide_view = findViewById(R.id.auto_guide_view);

        // Must come before initPageData, because the click handlers cast this tag to boolean and a
        // null tag would throw there.
        img_xy.setTag(false);//协议初始为未勾选
        // Order matters. The fragments must exist before initPageData wires the clicks.
        // Registering last lets a sticky frequent-route event, which EventBus delivers at
        // registration, find the views and fragments ready.
        initVp();
        initPageData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have replaced the statics while this one was paused. This restores
        // the list and the tab saved in onPause.
        if (mFragments != ownFragments) {
            mFragments = ownFragments;
            currentTypeIndex = ownTypeIndex;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ownTypeIndex = currentTypeIndex;
    }

    abstract void initPageData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is created by the subclass in initPageData.
        calRouteLengthService.ondestory();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //通知fragment，响应事件
                if (((CharaterTypeFragment) mFragments.get(currentTypeIndex)).disMissPop()) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void charaterEnterpriseAddressEvent(CharaterEnterpriseAddressBean bean) {
        if (bean == null) {
            return;
        }
        // A clickType of -1 carries no address choice. Events that arrive while the activity is
        // finishing are dropped as well.
        if (bean.clickType == -1) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        showSelectCenterAddress(bean);

    }

    /**
     * Sticky, so a selection posted before this screen existed is still delivered when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void oftenOrderSelectEvent(OftenCharaterOrderEventBean bean) {
        if (bean == null) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        oftenOrderSelect(bean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0x14 is forwarded, and it goes to the current tab's fragment.
        if (requestCode == 0x14) {
            ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).judgeHasCameraPermiss();
        }
    }


    protected void initVp() {
        // Index i holds the form for tab i, which matches the order that changeTab and
        // oftenOrderSelect rely on.
        mFragments.add(CharaterTypeFragment.newInstance(0));
        mFragments.add(CharaterTypeFragment.newInstance(1));
        mFragments.add(CharaterTypeFragment.newInstance(2));
        mFragments.add(CharaterTypeFragment.newInstance(3));

        OrderListFragmentStateAdapter adapter = new OrderListFragmentStateAdapter(getSupportFragmentManager(), mFragments);
        vp_type.setAdapter(adapter);
        vp_type.initIndexList(mFragments.size());
        // Keeping all four pages alive preserves each tab's unsaved form while the user switches
        // between them.
        vp_type.setOffscreenPageLimit(mFragments.size());
        vp_type.setCurrentItem(currentTypeIndex);
        vp_type.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager's height is recomputed for the newly selected page.
                vp_type.updateHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void changeTab(int pos) {
        //切换tab时，隐藏所有软键盘
        hideAllTabKeyBoard();
        if (currentTypeIndex == pos) {
            return;
        }
        currentTypeIndex = pos;
        // The selected tab gets the blue text and white background, and the other three get grey
        // text and no background.
        tv_type_only_go.setTextColor(Color.parseColor(pos == 0 ? "#0099FF" : "#5E769A"));
        tv_type_only_go.setBackground(currentTypeIndex == 0 ? getResources().getDrawable(R.drawable.shape_grident_top12_white_bg) : null);

        tv_type_go_back.setTextColor(Color.parseColor(currentTypeIndex == 1 ? "#0099FF" : "#5E769A"));
        tv_type_go_back.setBackground(currentTypeIndex == 1 ? getResources().getDrawable(R.drawable.shape_grident_top12_white_bg) : null);

        tv_type_day.setTextColor(Color.parseColor(currentTypeIndex == 2 ? "#0099FF" : "#5E769A"));
        tv_type_day.setBackground(currentTypeIndex == 2 ? getResources().getDrawable(R.drawable.shape_grident_top12_white_bg) : null);

        tv_type_plant.setTextColor(Color.parseColor(currentTypeIndex == 3 ? "#0099FF" : "#5E769A"));
        tv_type_plant.setBackground(currentTypeIndex == 3 ? getResources().getDrawable(R.drawable.shape_grident_top12_white_bg) : null);

        vp_type.setCurrentItem(currentTypeIndex, true);
        showTabClickGuidePop(pos);
    }

    protected void hideAllTabKeyBoard() {
        for (int i = 0; i < mFragments.size(); i++) {
            ((CharaterTypeFragment) mFragments.get(i)).hideAllKeyboard();
        }
    }

    /**
     * Static so that code without a reference to this activity can check an address against the
     * current tab's form.
     */
    public static String judgeHasAddressSame(AddressInfo addressInfo, int clickEvent) {
        return ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).judgeHasAddressSame(addressInfo, clickEvent);
    }

    abstract void showTabClickGuidePop(int pos);

    abstract void showSelectCenterAddress(CharaterEnterpriseAddressBean bean);

    abstract void oftenOrderSelect(OftenCharaterOrderEventBean bean);
}

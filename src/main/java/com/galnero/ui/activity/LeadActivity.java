/*
 * Shows a first-run guide as a swipeable pager of banners from LeadBannerBean, with a row of dot
 * indicators that follows the selected page. onCreate records the screen size in Global before
 * inflating the layout. initLeadBanner must run before initDollIndicate, because it fills mList
 * and sets vp_lead, which the dot setup reads. The skip button on the second page saves a marker
 * preference and opens MainActivity, passing on the isTourist flag that start put into the intent.
 */
package com.galnero.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnero.Global;
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.LeadBannerBean;
import com.galnero.utils.FastClickUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

public class LeadActivity extends FragmentActivity {

    private ViewPager vp_lead;
    private List<LeadBannerBean> mList;
    private int selectedShape = R.drawable.shape_doll_themecolor_select;
    private int unSelcetedShape = R.drawable.shape_doll_themecolor_select_no;
    private LinearLayout ll_doll_container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        initScreenInfo();
        setContentView(R.layout.activity_lead);
        initLeadBanner();
        initDollIndicate();
    }

    /**
     * 获取屏幕信息
     */
    private void initScreenInfo() {
        //获取屏宽屏高
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Stores the shorter side as width whatever the current orientation, so a 1920x1080
        // landscape reading still yields screenWidth 1080 and screenHeight 1920.
        if (metrics.widthPixels < metrics.heightPixels) {
            Global.screenWidth = metrics.widthPixels;
            Global.screenHeight = metrics.heightPixels;
        } else {
            Global.screenWidth = metrics.heightPixels;
            Global.screenHeight = metrics.widthPixels;
        }
    }

    public static void start(Activity activity, boolean isTourist) {
        Intent intent = new Intent(activity, LeadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Copies all of the caller's own launch extras into the new intent before adding
        // isTourist, so they pass through to this screen; the caller is then finished.
        intent.putExtras(activity.getIntent());
        intent.putExtra("isTourist", isTourist);
        activity.startActivity(intent);
        activity.finish();
    }

    private void jumpNextActivity(){
        // Saves a non-empty marker under HAS_SHOW_LEAD, then forwards isTourist, which defaults to
        // false when the extra is absent.
        PrefManager.setPrefString(Global.HAS_SHOW_LEAD, "has_show_lead");
        MainActivity.start(this, getIntent().getBooleanExtra("isTourist", false));
    }

    /**
     * 设置引导页banner
     */
    private void initLeadBanner() {
        vp_lead = findViewById(R.id.vp_lead);
        ll_doll_container = findViewById(R.id.ll_doll_container);
        mList = LeadBannerBean.getBannerListBean();
        vp_lead.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                LeadBannerBean bean = mList.get(position);
                // Inflated with a null root and attached by hand further down, because the pager
                // adapter must add the page to the container itself.
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_leadactivity_banner,
                        null);
                TextView lead_tv_title = view.findViewById(R.id.lead_tv_title);
                lead_tv_title.setText(bean.getTitle());
                TextView lead_tv_title_des = view.findViewById(R.id.lead_tv_title_des);
                lead_tv_title_des.setText(bean.getTitleDes());
                ImageView lead_img = view.findViewById(R.id.lead_img);
                lead_img.setImageResource(bean.getLeadImg());
                TextView mTv_jump_home = view.findViewById(R.id.lead_tv_jump_home);
                // The skip button is visible only at index 1, the second banner; every other page
                // hides it.
                mTv_jump_home.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                mTv_jump_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Repeated taps within the FastClickUtils interval are dropped, so the
                        // preference write and MainActivity launch happen once per tap burst.
                        if(FastClickUtils.isFastClick()) return;
                        jumpNextActivity();
                    }
                });
                container.addView(view);
                // The page view itself is the key object, so destroyItem casts it back to a View
                // and isViewFromObject compares by identity.
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
    }

    private void initDollIndicate() {
        ll_doll_container = findViewById(R.id.ll_doll_container);
        // Builds one 6dp square dot per banner with a 6dp left gap, all unselected; the first dot
        // is then highlighted because the pager opens on page 0.
        for (int i = 0; i < mList.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(unSelcetedShape);
            int pading = DensityUtil.dip2px(6.0f);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(pading, pading);
            mParams.leftMargin = DensityUtil.dip2px(6.0f);
            view.setLayoutParams(mParams);
            view.setEnabled(false);
            ll_doll_container.addView(view);
        }
        ll_doll_container.getChildAt(0).setBackgroundResource(selectedShape);
        vp_lead.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Clears every dot, then highlights index i; this relies on the dot count matching
                // mList.size(), so that i is always a valid child index.
                for (int j = 0; j < ll_doll_container.getChildCount(); j++) {
                    ll_doll_container.getChildAt(j).setBackgroundResource(unSelcetedShape);
                }
                ll_doll_container.getChildAt(i).setBackgroundResource(selectedShape);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}

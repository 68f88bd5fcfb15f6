/*
 * Shows the first-run guide as a ViewPager of pages built from LeadBannerBean.getBannerListBean(),
 * with a row of dots that tracks the current page. onCreate first stores the portrait screen size
 * in Global, then builds the pager, then the dots, which depend on the list and pager set up in
 * the step before. The button on the second page marks the guide as seen in PrefManager and opens
 * MainActivity with the isTourist flag this activity was started with.
 */
package com.galnero.ui.activity.other;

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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.LeadBannerBean;
import com.galnero.ui.activity.MainActivity;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.Global;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

public class LeadActivity extends FragmentActivity {

    private ViewPager vp_lead;
    private LinearLayout ll_doll_container;
    /**
     * Page data shared by the adapter and the dot row; its size sets both the page count and the
     * number of dots.
     */
    private List<LeadBannerBean> mList;

    /**
     * Backgrounds swapped between dots: the selected shape marks the current page, the other shape
     * every remaining dot.
     */
    private int selectedShape = R.drawable.shape_doll_themecolor_select;
    private int unSelcetedShape =  R.drawable.shape_doll_themecolor_select_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        initScreenInfo();
        setContentView(R.layout.activity_lead);
        initLeadBanner();
        initDollIndicate();
    }

    /**
     * 初始化获取屏幕的宽高.
     */
    private void initScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Stores the shorter side as width and the longer as height, so the values are in portrait
        // terms whatever the rotation; a 2340x1080 landscape reading gives width 1080 and height
        // 2340.
        if (dm.widthPixels < dm.heightPixels) {
            Global.screenWidth = dm.widthPixels;
            Global.screenHeight = dm.heightPixels;
        } else {
            Global.screenWidth = dm.heightPixels;
            Global.screenHeight = dm.widthPixels;
        }
    }

    /**
     * 启动此页面.
     *
     * @param activity the activity
     */
    public static void start(Activity activity, boolean isTourist) {
        Intent intent = new Intent(activity, LeadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isTourist", isTourist);
        activity.startActivity(intent);
        // Finishes the calling activity so going back does not return to it.
        activity.finish();
    }

    private void jumpNextActivity() {
        // Any non-empty value marks the guide as seen; SplashActivity checks this key for empty to
        // choose between this guide and MainActivity.
        PrefManager.setPrefString(Global.HAS_SHOW_LEAD, "has_show_lead");
        // The isTourist flag given to start() is passed on unchanged, defaulting to false if the
        // extra is absent.
        MainActivity.start(this, getIntent().getBooleanExtra("isTourist", false));
    }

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
            public Object instantiateItem(ViewGroup container, int position) {
                LeadBannerBean bean = mList.get(position);
                // Inflated without a parent and then added to the container below; the returned
                // view is the object isViewFromObject compares against.
                View leadBanneView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_leadactivity_banner, null);
                TextView tv_title = (TextView) leadBanneView.findViewById(R.id.lead_tv_title);
                tv_title.setText(bean.getTitle());
                TextView tv_des = (TextView) leadBanneView.findViewById(R.id.lead_tv_title_des);
                tv_des.setText(bean.getTitleDes());
                ImageView iv_img = (ImageView) leadBanneView.findViewById(R.id.lead_img);
                iv_img.setImageResource(bean.getLeadImg());
                TextView iv_jump = (TextView) leadBanneView.findViewById(R.id.lead_tv_jump_home);
                // Only the page at index 1 shows the button that leaves the guide; every other
                // page hides it with GONE.
                iv_jump.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                iv_jump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps FastClickUtils reports as too quick, so a double tap does
                        // not open MainActivity twice.
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        jumpNextActivity();
                    }
                });

                container.addView(leadBanneView);
                return leadBanneView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view instantiateItem added for this position.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
    }

    private void initDollIndicate() {
        ll_doll_container = findViewById(R.id.ll_doll_container);
        for(int i = 0; i < mList.size(); i++){
            View view = new View(LeadActivity.this);
            view.setBackgroundResource(unSelcetedShape);
            view.setEnabled(false);
            // Each dot is 6dp square with a 6dp left gap, converted to pixels for the screen
            // density.
            int dotSize = DensityUtil.dip2px(6);//dp
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = DensityUtil.dip2px(6);
            view.setLayoutParams(params);
            ll_doll_container.addView(view);
        }
        // The pager starts on page 0, so the first dot begins selected.
        ll_doll_container.getChildAt(0).setBackgroundResource(selectedShape);

        vp_lead.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int positon) {
                // Resets every dot, then highlights only the one at the selected index, so a
                // single dot is marked at a time.
                for(int i = 0; i < ll_doll_container.getChildCount(); i++){
                   ll_doll_container.getChildAt(i).setBackgroundResource(unSelcetedShape);
                }
                ll_doll_container.getChildAt(positon).setBackgroundResource(selectedShape);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}

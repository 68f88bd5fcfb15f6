/*
 * Collects a chartered-car request across three swipeable pages and submits it as one order. Page
 * one holds the route: start, up to three waypoints, end, times and trip type. Page two holds the
 * passenger count, use way, car models and extra charges. Page three holds the company contact,
 * remarks and referrer. Every value lives in one shared CharteredCarBean, and each setTab…Data
 * method rebuilds or refreshes its page from that bean. On submit, the bean checks for missing
 * data and then reports back through successCalRoute or failCalRoute, and a success posts the
 * order. At startup three requests load car models, the bound referrer and the default contact,
 * and their callbacks write into the bean and the page-three fields.
 */
package com.galnero.ui.activity.charteredcar.old.request;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.BindedDistributorGetBean;
import com.galnero.entity.BusModelsBean;
import com.galnero.entity.CarTypeBean;
import com.galnero.entity.CharterOrderBean;
import com.galnero.entity.CharteredCarBean;
import com.galnero.entity.ContactsBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;
import com.galnero.ui.activity.other.XyWebActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.ui.adapter.TabBcLayoutAdapter;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.BcTimeSelectDialog;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyPageChnageListtener;
import com.galnero.utils.MyPageListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.OkImgSuccessToast;
import com.galnero.widget.pop.ExtraMoneyDesPop;
import com.galnero.widget.pop.SelectCharaterCarTypePop;
import com.galnero.widget.pop.SelectExtalMoneyPop;
import com.galnero.widget.pop.UseWayTypePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * As a CharteredCarBean.CalRouteCallBack, this activity receives the bean's success or failure
 * report after a submit, and only a success goes on to post the order.
 */
public class HomeCharteredCarActivity extends AppCompatActivity implements CharteredCarBean.CalRouteCallBack{
    private ImageView img_back, img_tab_one,img_tab_two,img_tab_three;
    private TextView tv_tab_one,tv_tab_two,tv_tab_three;
    private ViewPager vp_order_info;
    private RelativeLayout change_right_onepage,change_left_twopage,change_right_twopage;
    /**
     * The three tab constants double as ViewPager positions, because initVp adds the pages in this
     * same order; selectTab relies on that to call setCurrentItem with the tab value.
     */
    public static final int TAB_ONE = 0;
    public static final int TAB_TWO = 1;
    public static final int TAB_THREE = 2;
    /**
     * Tab currently shown; selectTab writes it, and the tab-row click handlers and the text
     * watchers on page three read it.
     */
    private int currentSelectTab = TAB_ONE;


    //第一个tab的所有view数据
    public static final int CODE_START = 2021;
    /**
     * Request codes passed to QueryAddressActivity; onActivityResult switches on them to decide
     * whether the returned address fills the start, a waypoint or the end slot.
     */
    public static final int CODE_CENTER = 2022;
    public static final int CODE_END = 2023;
    private View lltab_layout_one,lltab_layout_two,lltab_layout_three;
    private ImageView img_change_address;//交换出发地和目的地的图标按钮
    /**
     * Static so that judgeHasAddressSame can reach the live form data from a static call; initVp
     * creates a new instance on every onCreate.
     */
    private static CharteredCarBean charteredCarBean;//数据管理
    /**
     * Set to the waypoint's list position just before the address query opens, and read in
     * onActivityResult to pick which listCenterAddress entry the result replaces.
     */
    public int centerAddressIndex = 0;//当前操作的是第几个途经点的标记
    /**
     * Its layout params are recomputed by CharteredCarBean.getLayoutParams on every tab change, so
     * the container size follows the selected page.
     */
    private FrameLayout fr_conteiner;//中心内容父部局
    private LinearLayout ll_tab1,ll_tab2,ll_tab3;
    /**
     * Shown only on the third tab; selectTab hides it on the other two, so a submit can only start
     * from the last page.
     */
    private TextView tv_submit;//提交按钮
    private ImageView img_bg;
    private LinearLayout ll_xy_layout;
    private ImageView img_xy;
    private TextView tv_xy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //将状态栏的颜色设置为透明
        StatusBarUtils.setImmersionStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_chartered_car);
        img_back = findViewById(R.id.img_back);
        img_tab_one = findViewById(R.id.img_tab_one);
        tv_tab_one = findViewById(R.id.tv_tab_one);
        img_tab_two = findViewById(R.id.img_tab_two);
        tv_tab_two = findViewById(R.id.tv_tab_two);
        img_tab_three = findViewById(R.id.img_tab_three);
        tv_tab_three = findViewById(R.id.tv_tab_three);
        vp_order_info = findViewById(R.id.vp_order_info);
        change_right_onepage = findViewById(R.id.change_right_onepage);
        change_left_twopage = findViewById(R.id.change_left_twopage);
        change_right_twopage = findViewById(R.id.change_right_twopage);
        ll_tab1 = findViewById(R.id.ll_tab1);
        ll_tab2 = findViewById(R.id.ll_tab2);
        ll_tab3 = findViewById(R.id.ll_tab3);
        tv_submit = findViewById(R.id.tv_submit);
        img_bg = findViewById(R.id.img_bg);
        fr_conteiner = findViewById(R.id.fr_conteiner);
        ll_xy_layout = findViewById(R.id.ll_xy_layout);
        img_xy = findViewById(R.id.img_xy);
        // The tag holds the agreement checkbox state as a Boolean, and the click handlers cast it
        // directly, so it must be set here before any click can arrive; it starts unchecked.
        img_xy.setTag(false);
        tv_xy = findViewById(R.id.tv_xy);
        // initVp runs first because it creates charteredCarBean and inflates the pages; the three
        // requests below finish later and their callbacks write into both.
        initVp();
        initListener();
        get_collection_num();
        bindedDistributor();
        contacts();
    }

    /**
     * The back key closes the first popup it finds showing, checked in this order: use way, car
     * type, extra charge, extra-charge description. It clears both references of that popup and
     * consumes the key. With none showing, the key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断按下的按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //如果弹窗有展示
            if(useWayTypePop != null && popUseWayType != null && popUseWayType.isShowing()){
                useWayTypePop.dismissPop();
                popUseWayType = null;
                useWayTypePop = null;
                return true;//拦截按键处理
            }
            if(selectCharaterCarTypePop != null && popSelectCarTypePop != null && popSelectCarTypePop.isShowing()){
                selectCharaterCarTypePop.dismissPop();
                popSelectCarTypePop = null;
                selectCharaterCarTypePop = null;
                return true;//拦截按键处理
            }
            if(selectExtalMoneyPop != null && popSelectExtalMoney != null && popSelectExtalMoney.isShowing()){
                selectExtalMoneyPop.dismissPop();
                popSelectExtalMoney = null;
                selectExtalMoneyPop = null;
                return true;//拦截按键处理
            }
            if(extraMoneyDesPop != null && popExtraMoneyDes != null && popExtraMoneyDes.isShowing()){
                extraMoneyDesPop.dismissPop();
                popExtraMoneyDes = null;
                extraMoneyDesPop = null;
                return true;//拦截按键处理
            }
            //没打开弹窗的话按返回键正常操作
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    //按下屏幕时关闭额外费用说明弹窗
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down while the extra-charge description popup is showing only closes that
        // popup and is consumed, so the same tap does not also reach the view beneath it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(extraMoneyDesPop != null && popExtraMoneyDes != null && popExtraMoneyDes.isShowing()){
                extraMoneyDesPop.dismissPop();
                popExtraMoneyDes = null;
                extraMoneyDesPop = null;
                return true;//拦截按键处理
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the bean release what it holds when the screen is destroyed; the null check covers
        // the case where it was never created.
        if(charteredCarBean != null){
            charteredCarBean.ondestory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page as entered for analytics, and hides any open keyboard, for example when
        // coming back from the address or line screens.
        UmengEventUp.pageAnalyse("包车页面",true);
        hideEd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("包车页面",false);
    }

    //初始化监听
    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FastClickUtils rejects a click that follows the previous one too closely; the
                // same guard protects most handlers in this class against double launches.
                if(FastClickUtils.isFastClick()){
                    return;
                }
                HomeCharteredCarActivity.this.finish();
            }
        });
        // The page arrows move one step: right on page one goes to page two, right on page two
        // goes to page three, and left on page two goes back to page one. selectTab hides
        // whichever arrows do not apply to the new page.
        change_right_onepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                selectTab(TAB_TWO);
            }
        });
        change_right_twopage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                selectTab(TAB_THREE);
            }
        });
        change_left_twopage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                selectTab(TAB_ONE);
            }
        });
        ll_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden even when the tapped tab is already selected, and then
                // the handler returns early without redrawing.
                hideEd();
                if(currentSelectTab == TAB_ONE){
                    return;
                }
                selectTab(TAB_ONE);
            }
        });
        ll_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEd();
                if (TAB_TWO == currentSelectTab){
                    return;
                }
                selectTab(TAB_TWO);
            }
        });
        ll_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEd();
                if (TAB_THREE == currentSelectTab){
                    return;
                }
                selectTab(TAB_THREE);
            }
        });
        // Swiping the pager reports the new position here, and selectTab brings the tab icons,
        // arrows and container size in line with it.
        vp_order_info.addOnPageChangeListener(new MyPageListener() {
            @Override
            public void onPageSelect(int position) {
                selectTab(position);
            }
        });
        img_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectXy is the state before this tap. When it was checked, the tap unchecks it,
                // shows the empty icon and greys the submit button (#999999 text). Otherwise it
                // checks it and shows white text on the theme background.
                boolean selectXy = (boolean) img_xy.getTag();
                img_xy.setImageResource(selectXy ? R.mipmap.img_xy_no : R.mipmap.img_xy_ok);
                img_xy.setTag(!selectXy);
                tv_submit.setTextColor(Color.parseColor(selectXy ? "#999999" : "#FFFFFF"));
                tv_submit.setBackground(getResources().getDrawable(selectXy ? R.drawable.shape_22_bc_bt_bg : R.drawable.shape_22_corner_theme));
            }
        });
        tv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                // Opens the rental agreement in the in-app web page, passing the agreement URL and
                // its title as extras.
                Intent it = new Intent();
                it.setClass(HomeCharteredCarActivity.this, XyWebActivity.class);
                it.putExtra("link_url",HttpAddress.CHARTERED_CAR_URL);
                it.putExtra("link_url_title","顺巴用车车辆租赁须知");
                startActivity(it);
            }
        });
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The agreement must be checked first; an unchecked box only shows a reminder
                // toast and stops.
                if(!((boolean)img_xy.getTag())){
                    ToastUtils.show("请仔细阅读并同意《顺巴用车车辆租赁须知》");
                    return;
                }

                // judgeContentIsEmpty returns the index of a page that still lacks required data,
                // or -1 when everything is filled; the user is moved to that page instead of
                // submitting.
                int jumpTable = charteredCarBean.judgeContentIsEmpty();
                if (jumpTable != -1){
                    selectTab(jumpTable);
                    return;
                }
                //上报提交包车事件
                UmengEventUp.objectUpEvent(HomeCharteredCarActivity.this, "submit_charter", UserInfo.getMobile(), UserInfo.getUserId()
                        , UserInfo.getName(), Apputils.getVersionName(HomeCharteredCarActivity.this));

                // The wait dialog stays up until failCalRoute or one of the charter_order
                // callbacks dismisses it.
                WaitDialog.show("请稍等");
                // Hands the submit over to the bean; the flow continues in successCalRoute or
                // failCalRoute, which this activity implements.
                charteredCarBean.getAddressListLength();
            }
        });
    }

    //初始化下面的viewPager
    private void initVp() {
        // The activity is passed for both constructor arguments; as a CalRouteCallBack it is also
        // the receiver of the route results.
        charteredCarBean = new CharteredCarBean(this,this);
        lltab_layout_one = LayoutInflater.from(this).inflate(R.layout.lltab_layout_one,null);
        lltab_layout_two = LayoutInflater.from(this).inflate(R.layout.lltab_layout_two,null);
        lltab_layout_three = LayoutInflater.from(this).inflate(R.layout.lltab_layout_three,null);
        // Each page is bound to the bean before the adapter is set, so the pages are already
        // populated when the pager first shows them.
        initTabThreeLayout(TAB_ONE);
        initTabThreeLayout(TAB_TWO);
        initTabThreeLayout(TAB_THREE);
        List<View> list = new ArrayList<>();
        list.add(lltab_layout_one);
        list.add(lltab_layout_two);
        list.add(lltab_layout_three);
        vp_order_info.setAdapter(new TabBcLayoutAdapter(list));
        // With the limit equal to the page count, all three pages stay attached while swiping, so
        // the EditTexts and their watchers found once in setTabTwoData and setTabThreeData keep
        // working.
        vp_order_info.setOffscreenPageLimit(list.size());
        // Applies the starting tab (TAB_ONE) so the icons, arrows, submit button and container
        // size start out consistent.
        selectTab(currentSelectTab);
        //滑动的监听
        vp_order_info.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                selectTab(position);

                // selectTab moves the pager, and that fires this listener, so the agreement row
                // appears on the third page and hides on the others whichever way the tab changed.
                ll_xy_layout.setVisibility(position == TAB_THREE ? View.VISIBLE : View.GONE);
            }
        });
    }


    //点击指定tab
    private void selectTab(int tab_layout_index) {
        currentSelectTab = tab_layout_index;
        // The container size depends on the tab and on the bean's current contents, so it is
        // recomputed before the pager switches.
        fr_conteiner.setLayoutParams(CharteredCarBean.getLayoutParams(currentSelectTab,charteredCarBean,fr_conteiner));
        vp_order_info.setCurrentItem(currentSelectTab);
        // Each branch shows the selected tab's label, swaps in the selected icon, shows only the
        // arrows that make sense on that page, and sets the matching background; the submit button
        // is visible only on the third page.
        if(currentSelectTab == TAB_ONE){
            img_tab_one.setImageResource(R.mipmap.img_tab_one_select);
            tv_tab_one.setVisibility(View.VISIBLE);
            img_tab_two.setImageResource(R.mipmap.img_tab_two_select_no);
            tv_tab_two.setVisibility(View.GONE);
            img_tab_three.setImageResource(R.mipmap.img_tab_three_select_no);
            tv_tab_three.setVisibility(View.GONE);
            change_right_onepage.setVisibility(View.VISIBLE);
            change_left_twopage.setVisibility(View.GONE);
            change_right_twopage.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            img_bg.setImageResource(R.mipmap.img_left_tab_bg);
        }else if(currentSelectTab == TAB_TWO){
            img_tab_one.setImageResource(R.mipmap.img_tab_one_select_no);
            tv_tab_one.setVisibility(View.GONE);
            img_tab_two.setImageResource(R.mipmap.img_tab_two_select);
            tv_tab_two.setVisibility(View.VISIBLE);
            img_tab_three.setImageResource(R.mipmap.img_tab_three_select_no);
            tv_tab_three.setVisibility(View.GONE);
            change_right_onepage.setVisibility(View.GONE);
            change_left_twopage.setVisibility(View.VISIBLE);
            change_right_twopage.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.GONE);
            img_bg.setImageResource(R.mipmap.img_center_tab_bg);
        }else if(currentSelectTab == TAB_THREE){
            img_tab_one.setImageResource(R.mipmap.img_tab_one_select_no);
            tv_tab_one.setVisibility(View.GONE);
            img_tab_two.setImageResource(R.mipmap.img_tab_two_select_no);
            tv_tab_two.setVisibility(View.GONE);
            img_tab_three.setImageResource(R.mipmap.img_tab_three_select);
            tv_tab_three.setVisibility(View.VISIBLE);
            change_right_onepage.setVisibility(View.GONE);
            change_left_twopage.setVisibility(View.GONE);
            change_right_twopage.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
            img_bg.setImageResource(R.mipmap.img_right_tab_bg);
        }
    }

    //设置vp每个viewPager的数据
    private void initTabThreeLayout(int tab_layout_index) {
        // Values other than the three tab constants do nothing.
        if(tab_layout_index == TAB_ONE){
            setTabOneData();
        }else if(tab_layout_index == TAB_TWO){
            setTabTwoData();
        }else if(tab_layout_index == TAB_THREE){
            setTabThreeData();
        }
    }



    //设置第一个tab的数据
    private void setTabOneData() {
        // Captured by the trip-type handlers below, which call scrollToTopBottom on it after
        // changing which time rows are shown.
        NestedScrollView scrollview = lltab_layout_one.findViewById(R.id.scrollview);
        lltab_layout_one.findViewById(R.id.img_speck).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                ToastUtils.show("暂不支持语音识别");
            }
        });
        //切换出发地和目的地的图标按钮
        img_change_address = lltab_layout_one.findViewById(R.id.img_change_address);
        img_change_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A swap is refused only when both ends are empty; if one side is set, it moves to
                // the other slot and the empty value takes its place.
                if(Apputils.isAddressEmpty(charteredCarBean.startAddress) &&
                        Apputils.isAddressEmpty(charteredCarBean.endAddress)){
                    ToastUtils.show("请先选择出发地或目的地");
                    return;
                }
                // The start address goes through setAddressData into a temporary before the two
                // fields are swapped, and the page is then rebuilt so both rows show the new
                // order.
                AddressInfo startTp = Apputils.setAddressData(charteredCarBean.startAddress) ;
                charteredCarBean.startAddress = charteredCarBean.endAddress;
                charteredCarBean.endAddress = startTp;
                initTabThreeLayout(TAB_ONE);
            }
        });
        //先销毁子view
        GroupLayoutGroup group_address = lltab_layout_one.findViewById(R.id.group_address);
        // This method runs again after every address change, so the old rows are removed first;
        // without this each rebuild would append a second set of rows.
        if (group_address.getChildCount() > 0){
            group_address.removeAllViews();
        }
        //设置出发地数据
        View start_address_layout = LayoutInflater.from(this).inflate(R.layout.lltab_layout_select_charater_address, null);
        Apputils.setImgResource(start_address_layout,R.id.img_circle_type,R.mipmap.img_start_address);
        Apputils.textCanScroll(start_address_layout,R.id.tv_address);
        Apputils.setTextContent(start_address_layout,R.id.tv_address,charteredCarBean.startAddress,"出发地");
        group_address.addView(start_address_layout, Apputils.getAddressItemHeightParams(charteredCarBean.heightAddress_tabOne));
        start_address_layout.findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                QueryAddressActivity.startFromThisActivity(HomeCharteredCarActivity.this, "您的出发地", true,CODE_START);
            }
        });
        start_address_layout.findViewById(R.id.ll_start_address_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                QueryAddressActivity.startFromThisActivity(HomeCharteredCarActivity.this, "您的出发地", true,CODE_START);
            }
        });
        // The button on the start row appends an empty waypoint and rebuilds the page; once three
        // waypoints exist it shows a toast instead, so the list never grows past three.
        start_address_layout.findViewById(R.id.img_circle_add_delect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                if(charteredCarBean.listCenterAddress.size() >= 3){
                    ToastUtils.show("最多添加3个途经地");
                    return;
                }
                charteredCarBean.listCenterAddress.add(new AddressInfo());
                initTabThreeLayout(TAB_ONE);
            }
        });
        // Separator line between the start row and whatever follows, sized from
        // heightAddressLine_tabOne.
        group_address.addView(Apputils.getBcLine(this), Apputils.getAddressItemHeightParams(charteredCarBean.heightAddressLine_tabOne));


        //设置途经地的
        if(charteredCarBean.listCenterAddress.size() > 0){
            for(int i = 0;i<charteredCarBean.listCenterAddress.size();i++){
                View center_address_layout = LayoutInflater.from(this).inflate(R.layout.lltab_layout_select_charater_center_address, null);
                Apputils.setImgResource(center_address_layout,R.id.img_circle_type,R.mipmap.img_center_address);
                Apputils.setImgResource(center_address_layout,R.id.img_circle_add_delect,R.mipmap.img_delect_circle);
                Apputils.textCanScroll(center_address_layout,R.id.tv_address);
                Apputils.setTextContent(center_address_layout,R.id.tv_address,charteredCarBean.listCenterAddress.get(i),"途经地");
                group_address.addView(center_address_layout, Apputils.getAddressItemHeightParams(charteredCarBean.heightAddress_tabCenter));
                //删除途经地动作
                int finalI = i;
                center_address_layout.findViewById(R.id.img_circle_add_delect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(FastClickUtils.isFastClick()){
                            return;
                        }
                        // Removing by index shifts later waypoints down; the rebuild that follows
                        // re-captures their new positions.
                        charteredCarBean.listCenterAddress.remove(finalI);
                        initTabThreeLayout(TAB_ONE);
                    }
                });
                //选择途经地
                center_address_layout.findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(FastClickUtils.isFastClick()){
                            return;
                        }
                        // Recorded before the query opens, so onActivityResult knows which
                        // waypoint to replace when CODE_CENTER comes back.
                        centerAddressIndex = finalI;
                        QueryAddressActivity.startFromThisActivity(HomeCharteredCarActivity.this, "您的途经地", true,CODE_CENTER);
                    }
                });
                //选择途经地
                center_address_layout.findViewById(R.id.ll_center_address_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(FastClickUtils.isFastClick()){
                            return;
                        }
                        centerAddressIndex = finalI;
                        QueryAddressActivity.startFromThisActivity(HomeCharteredCarActivity.this, "您的途经地", true,CODE_CENTER);
                    }
                });
                group_address.addView(Apputils.getBcLine(this), Apputils.getAddressItemHeightParams(charteredCarBean.heightAddressLine_tabOne));
            }
        }

        //设置终点地
        View end_address_layout = LayoutInflater.from(this).inflate(R.layout.lltab_layout_select_charater_end_address, null);
        Apputils.setImgResource(end_address_layout,R.id.img_circle_type,R.mipmap.img_end_address);
        // INVISIBLE rather than GONE keeps the add/delete slot's width, so the end row lines up
        // with the rows above it.
        end_address_layout.findViewById(R.id.img_circle_add_delect).setVisibility(View.INVISIBLE);
        //设置内容和长度值
        Apputils.textCanScroll(end_address_layout,R.id.tv_address);
        Apputils.setTextContent(end_address_layout,R.id.tv_address,charteredCarBean.endAddress,"目的地");
        group_address.addView(end_address_layout, Apputils.getAddressItemHeightParams(charteredCarBean.heightAddress_tabBottom));
        //点击地址
        end_address_layout.findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                QueryAddressActivity.startFromThisActivity(HomeCharteredCarActivity.this, "您的目的地", true,CODE_END);
            }
        });
        end_address_layout.findViewById(R.id.ll_end_address_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                QueryAddressActivity.startFromThisActivity(HomeCharteredCarActivity.this, "您的目的地", true,CODE_END);
            }
        });

        //----------时间设置
        LinearLayout ll_start_time = lltab_layout_one.findViewById(R.id.ll_start_time);
        TextView tv_select_start_time = lltab_layout_one.findViewById(R.id.tv_select_start_time);
        //填充时间
        Apputils.setTextContent(lltab_layout_one,R.id.tv_select_start_time,charteredCarBean.startTime,"请选择出发时间");
        //点击选择出发时间
        lltab_layout_one.findViewById(R.id.tv_select_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                BcTimeSelectDialog instance = BcTimeSelectDialog.getInstance();
                instance.setTitleContent("请选择出发时间");
                // The picker writes the chosen text into the passed view itself, and the callback
                // copies it into the bean. true marks this as the start time, and the last
                // argument tells the picker whether the route is inside one city.
                instance.initCustomTimePicker(HomeCharteredCarActivity.this, lltab_layout_one.findViewById(R.id.tv_select_start_time), new BcTimeSelectDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String timeVal) {
                        charteredCarBean.startTime = timeVal;
                    }
                },charteredCarBean,true,charteredCarBean.judgeIsLineInnerCity());
                instance.Show();
            }
        });

        LinearLayout ll_back_time = lltab_layout_one.findViewById(R.id.ll_back_time);
        TextView tv_select_back_time = lltab_layout_one.findViewById(R.id.tv_select_back_time);
        Apputils.setTextContent(lltab_layout_one,R.id.tv_select_back_time,charteredCarBean.backTime,"请选择返回时间");
        //点击选择返回时间
        lltab_layout_one.findViewById(R.id.tv_select_back_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                BcTimeSelectDialog instance = BcTimeSelectDialog.getInstance();
                instance.setTitleContent("请选择返回时间");
                // The same picker is used for the return time, with false in place of true so it
                // treats the value as the return time.
                instance.initCustomTimePicker(HomeCharteredCarActivity.this, lltab_layout_one.findViewById(R.id.tv_select_back_time), new BcTimeSelectDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String timeVal) {
                        charteredCarBean.backTime = timeVal;
                    }
                },charteredCarBean,false,charteredCarBean.judgeIsLineInnerCity());
                instance.Show();
            }
        });

        //判断清空一些不应该有的时间数据
        charteredCarBean.judgeClearTimeSelect(charteredCarBean.judgeIsLineInnerCity(),tv_select_start_time,tv_select_back_time,charteredCarBean);

        //用车类型选择
        LinearLayout ll_run_type_go = lltab_layout_one.findViewById(R.id.ll_run_type_go);
        // Trip type 0 shows only the start time row; types 1 and 2 (below) show both rows. Each
        // handler marks its own icon, unmarks the other two, and passes its index and the two time
        // views to choiceRunType.
        ll_run_type_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_start_time.setVisibility(View.VISIBLE);
                ll_back_time.setVisibility(View.GONE);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_go,R.mipmap.img_run_type_select);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_go_back,R.mipmap.img_run_type_select_no);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_day,R.mipmap.img_run_type_select_no);
                Apputils.scrollToTopBottom(scrollview,false);
                charteredCarBean.choiceRunType(0,lltab_layout_one,R.id.tv_select_start_time,R.id.tv_select_back_time);
            }
        });
        LinearLayout ll_run_type_go_back = lltab_layout_one.findViewById(R.id.ll_run_type_go_back);
        ll_run_type_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_start_time.setVisibility(View.VISIBLE);
                ll_back_time.setVisibility(View.VISIBLE);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_go,R.mipmap.img_run_type_select_no);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_go_back,R.mipmap.img_run_type_select);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_day,R.mipmap.img_run_type_select_no);
                Apputils.scrollToTopBottom(scrollview,false);
                charteredCarBean.choiceRunType(1,lltab_layout_one,R.id.tv_select_start_time,R.id.tv_select_back_time);
            }
        });
        LinearLayout ll_run_type_day = lltab_layout_one.findViewById(R.id.ll_run_type_day);
        ll_run_type_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_start_time.setVisibility(View.VISIBLE);
                ll_back_time.setVisibility(View.VISIBLE);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_go,R.mipmap.img_run_type_select_no);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_go_back,R.mipmap.img_run_type_select_no);
                Apputils.setImgResource(lltab_layout_one,R.id.img_run_type_day,R.mipmap.img_run_type_select);
                Apputils.scrollToTopBottom(scrollview,false);
                charteredCarBean.choiceRunType(2,lltab_layout_one,R.id.tv_select_start_time,R.id.tv_select_back_time);
            }
        });
    }

    private EditText tv_set_num;//人数填写
    private ImageView img_delect_people_num;
    //设置第二个tab的数据
    private void setTabTwoData() {
        // setTabTwoData runs again after every car-model selection, so the view lookup, text
        // watcher and clear button are wired only on the first call; later calls only refresh the
        // values.
        if(tv_set_num == null){
            tv_set_num = lltab_layout_two.findViewById(R.id.tv_set_num);
            img_delect_people_num = lltab_layout_two.findViewById(R.id.img_delect_people_num);
            //人数输入监听
            tv_set_num.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    // A blank field clears the stored count and hides the clear button. "0" is
                    // wiped with an error toast. A value above 100000 is clamped, for example
                    // "250000" becomes "100000" with the cursor at the end. BigInteger is used so
                    // a long digit string compares without overflowing.
                    String carNum = tv_set_num.getText().toString().trim();
                    if(carNum.equals("")){
                        charteredCarBean.carNum = carNum;
                        img_delect_people_num.setVisibility(View.GONE);
                        return;
                    }
                    if(carNum.equals("0")){
                        tv_set_num.setText("");
                        charteredCarBean.carNum = "";
                        ToastUtils.show("请输入正确的乘车人数");
                        img_delect_people_num.setVisibility(View.GONE);
                        return;
                    }
                    if(new java.math.BigInteger(carNum).compareTo(java.math.BigInteger.valueOf(100000)) > 0){
                        carNum = String.valueOf(100000);
                        // setText fires this watcher again; the second pass sees "100000", which
                        // is not above the limit, so the nesting stops after one level.
                        tv_set_num.setText(carNum);
                        tv_set_num.setSelection(carNum.length());
                        ToastUtils.show("乘车人数最多为100000人");
                    }
                    charteredCarBean.carNum = carNum;
                    img_delect_people_num.setVisibility(View.VISIBLE);
                }
            });
            img_delect_people_num.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Clearing the text runs the watcher's blank branch, which empties carNum and
                    // hides this button.
                    tv_set_num.setText("");
                }
            });
        }

        // Restores the saved count into the field. The next line reads carNum's length, so carNum
        // must not be null here.
        tv_set_num.setText(charteredCarBean.carNum);
        tv_set_num.setSelection(charteredCarBean.carNum.length());

        LinearLayout ll_use_way = lltab_layout_two.findViewById(R.id.ll_use_way);
        TextView tv_use_way = lltab_layout_two.findViewById(R.id.tv_use_way);//使用方式弹窗
        // A null or empty use way becomes empty text, which leaves the field's hint visible.
        tv_use_way.setText(charteredCarBean.useWay != null && charteredCarBean.useWay.length() > 0 ? charteredCarBean.useWay : "");
        ll_use_way.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The keyboard from the passenger-count field is hidden before any popup on this
                // page opens, so it does not cover the popup.
                Apputils.hideKeyboard(tv_set_num);
                showCarUseWay(tv_use_way);
            }
        });

        //-----------车型设置
        GroupLayoutGroup group_car_type = lltab_layout_two.findViewById(R.id.group_car_type);
        // Chosen car rows are rebuilt from scratch on each call; otherwise every new selection
        // would be added below the old rows.
        if (group_car_type.getChildCount() > 0){
            group_car_type.removeAllViews();
        }
        //已选择车型
        if(charteredCarBean.listCar.size() > 0){
            // Each chosen model gets a 32dp row showing its icon, "name N座" and "×count".
            ViewGroup.LayoutParams carParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(32));
            for(int i =0 ; i < charteredCarBean.listCar.size() ; i++){
                View car_type_layout = LayoutInflater.from(this).inflate(R.layout.lltab_layout_car_type, null);
                Apputils.setImgResource(car_type_layout,R.id.img_car, charteredCarBean.listCar.get(i).getCarIcon());
                Apputils.setTextContent(car_type_layout,R.id.tv_car_name,charteredCarBean.listCar.get(i).getCarName() + " " +
                        charteredCarBean.listCar.get(i).getSeatNum()+"座","车名");
                Apputils.setTextContent(car_type_layout,R.id.tv_car_num,"×"+ charteredCarBean.listCar.get(i).getNum(),"数量");
                group_car_type.addView(car_type_layout,carParams);
            }
            //隐藏右边的+按钮
            lltab_layout_two.findViewById(R.id.img_graw_more_layout).setVisibility(View.GONE);
        }else{
            //没有选择车辆的话，仅展示hint
            ViewGroup.LayoutParams params_l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20));
            TextView tv = new TextView(this);
            tv.setHint("请选择车型");
            tv.setHintTextColor(getResources().getColor(R.color.color_b1b1b1));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            group_car_type.addView(tv,params_l);
            lltab_layout_two.findViewById(R.id.img_graw_more_layout).setVisibility(View.VISIBLE);
        }
        //选择车辆的点击事件
        group_car_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                // car_type_list stays null until the model request in get_collection_num succeeds;
                // until then the picker cannot open, and the user is told to leave and retry.
                if(car_type_list == null){
                    ToastUtils.show("网络异常,暂未获取到车型信息,请退出重试");
                    return;
                }
                Apputils.hideKeyboard(tv_set_num);
                showCarTypeSelect();
            }
        });

        //加入额外费用问号
        ImageView img_ques = lltab_layout_two.findViewById(R.id.img_ques);
        img_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                Apputils.hideKeyboard(tv_set_num);
                showExtraMoneyDes(img_ques);
            }
        });

        LinearLayout ll_extra_money = lltab_layout_two.findViewById(R.id.ll_extra_money);
        TextView tv_extra_money = lltab_layout_two.findViewById(R.id.tv_extra_money);
        // Shows "已选择" once the bean records an extra-charge choice, and empty text otherwise.
        tv_extra_money.setText(charteredCarBean.hasSelectExtraMoney ? "已选择" : "");
        ll_extra_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                Apputils.hideKeyboard(tv_set_num);
                showSelectExtraMoney(tv_extra_money);
            }
        });
    }

    private EditText et_business_name;
    private EditText et_business_people_name;
    private EditText et_business_phone;
    private EditText et_des;
    //设置第三个viewPager的数据
    private void setTabThreeData() {
        // Each page-three field is looked up and given its watcher only on the first call; the
        // bindedDistributor and bindDistributor callbacks call this method again, and a second
        // watcher would duplicate the work.
        if(et_business_name == null){
            et_business_name = lltab_layout_three.findViewById(R.id.et_business_name);
            //输入监听
            et_business_name.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    charteredCarBean.businessName = et_business_name.getText().toString().trim();
                    // The watcher also fires on programmatic setText, for example from the
                    // contacts callback. The tab check keeps the 64-character toast from appearing
                    // while the user is on another page.
                    if(charteredCarBean.businessName.length() >= 64 && currentSelectTab == TAB_THREE){
                        ToastUtils.show("企业名称最多输入64个字");
                    }
                }
            });
        }
        // Restores the saved value; the watcher fires and writes the same trimmed text back into
        // the bean.
        et_business_name.setText(charteredCarBean.businessName);
        Apputils.limitCharaterEdViewContent(et_business_name,64);//最多64个字
        if(et_business_people_name == null){
            et_business_people_name = lltab_layout_three.findViewById(R.id.et_business_people_name);
            et_business_people_name.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    charteredCarBean.businessPeopleName = et_business_people_name.getText().toString().trim();
                    if(charteredCarBean.businessPeopleName.length() >= 64 && currentSelectTab == TAB_THREE){
                        ToastUtils.show("联系人最多输入64个字");
                    }
                }
            });
        }
        et_business_people_name.setText(charteredCarBean.businessPeopleName);
        Apputils.limitEdViewContent(et_business_people_name,64);
        if(et_business_phone == null){
            et_business_phone = lltab_layout_three.findViewById(R.id.et_business_phone);
            et_business_phone.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    charteredCarBean.businessPhone = et_business_phone.getText().toString().trim();
                }
            });
        }
        et_business_phone.setText(charteredCarBean.businessPhone);
        if(et_des == null){
            et_des = lltab_layout_three.findViewById(R.id.et_des);
            et_des.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    charteredCarBean.des = et_des.getText().toString().trim();
                    // The remark limit is 100 characters, and its toast is also shown only while
                    // page three is selected.
                    if(charteredCarBean.des.length() >= 100 && currentSelectTab == TAB_THREE){
                        ToastUtils.show("备注最多输入100个字");
                    }
                }
            });
        }
        // The length limit is applied before the saved remark is written back into the field.
        Apputils.limitCharaterEdViewContent(et_des,100);//备注最多100个字

        et_des.setText(charteredCarBean.des);
        TextView tv_zxing_name = lltab_layout_three.findViewById(R.id.tv_zxing_name);
        // The referrer label is set only when both name and phone are non-empty; otherwise the
        // view keeps whatever it already shows.
        if (charteredCarBean.suggestPeople != null && charteredCarBean.suggestPeoplePhone != null &&
                !charteredCarBean.suggestPeople.equals("") && !charteredCarBean.suggestPeoplePhone.equals("")){
            tv_zxing_name.setText(charteredCarBean.suggestPeople + " ("+charteredCarBean.suggestPeoplePhone+")");
        }
        LinearLayout ll_zxing = lltab_layout_three.findViewById(R.id.ll_zxing);
        ll_zxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                // Leads to the camera permission request and, once all permissions are granted, to
                // the QR scanner.
                checkZxingOpenPermiss();
            }
        });

        //点击跳转到选择线路页面操作
        ImageView img_line = lltab_layout_three.findViewById(R.id.img_line);
        img_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtils.isFastClick()){
                    return;
                }
                // The chosen line comes back in onActivityResult under CODE_REQUEST, with the
                // company name, contact person and phone to fill in.
                BusinessLineActivity.toBusinessLineActivity(HomeCharteredCarActivity.this,CODE_REQUEST);
            }
        });
    }

    /**
     * Called on resume and on every tab tap; any exception from the keyboard helper is ignored so
     * these calls never interrupt the flow.
     */
    private void hideEd() {
        try{
            Apputils.hideKeyboard(tv_set_num);
            Apputils.hideKeyboard(et_business_name);
            Apputils.hideKeyboard(et_business_people_name);
            Apputils.hideKeyboard(et_business_phone);
            Apputils.hideKeyboard(et_des);
        }catch (Exception e){}
    }

    private UseWayTypePop useWayTypePop;
    private PopupWindow popUseWayType;
    /**
     * A new popup object is made for each open. Both it and the returned PopupWindow are kept so
     * onKeyDown can close them with the back key.
     */
    private void showCarUseWay(TextView tv_use_way) {
        useWayTypePop = new UseWayTypePop(this);
        popUseWayType = useWayTypePop.showPop(new UseWayTypePop.ClickCallback() {
            @Override
            public void addUseWay(String content) {
                charteredCarBean.useWay = content;
                // An empty choice sets empty text, which brings back the field's hint.
                if(charteredCarBean.useWay.length() > 0){//输入的值有
                    tv_use_way.setText(charteredCarBean.useWay);
                }else{//输入框清空的话，展示原hint提示
                    tv_use_way.setText("");
                }
            }
        },charteredCarBean);
    }


    //跳转到二维码扫描界面
    protected final int PERMISSION_REQUEST_CAMEAR_CODE = 20;
    protected final String[] permissionManifestCamera = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    private void checkZxingOpenPermiss() {
        // On Android 6.0 and above an explanation toast is shown and the three permissions are
        // requested at run time, with the answer arriving in onRequestPermissionsResult. Below
        // that version the scanner opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Apputils.permissApplyToast(HomeCharteredCarActivity.this,"推荐人二维码扫描需要拍照、访问相册、存储图片文件权限","android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE");
            ActivityCompat.requestPermissions(this,
                    permissionManifestCamera, PERMISSION_REQUEST_CAMEAR_CODE);
        } else {
            jumpToZxing();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMEAR_CODE:
                // Instead of reading grantResults, permissionCheck(1) checks all three permissions
                // again; if any one is still missing, a toast is shown and the scanner does not
                // open.
                if (permissionCheck(1)) {
                    jumpToZxing();
                } else {
                    ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
                }
                break;
        }
    }

    public static final int JUMP_ZXING_CODE = 291;
    public void jumpToZxing(){
        Intent intent = new Intent(HomeCharteredCarActivity.this, CaptureActivity.class);
        // The scan result comes back to onActivityResult under JUMP_ZXING_CODE.
        startActivityForResult(intent, JUMP_ZXING_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as a cancelled scan or query, is ignored, and no page is
        // rebuilt.
        if(data != null){
            if(requestCode == JUMP_ZXING_CODE){
                Bundle bundle = data.getExtras();
                // The scanner returns its text under "qr_scan_result". A missing value becomes "",
                // and bindDistributor then decides whether it holds a referrer id.
                String resulltZxing = bundle.getString("qr_scan_result");
                if(resulltZxing == null){
                    resulltZxing = "";
                }
                Log.e("测试数据返回: ","resulltZxing="+resulltZxing);
                bindDistributor(resulltZxing);
            }else if(requestCode == CODE_REQUEST){//选择线路返回
                Bundle bundle = data.getExtras();
                // Filling these fields fires their watchers, which copy the values into the bean.
                et_business_name.setText(bundle.getString("companyName"));
                et_business_people_name.setText(bundle.getString("linkMan"));
                et_business_phone.setText(bundle.getString("mobile"));
            }else{
                // Every request code other than the scanner and line codes is treated as an
                // address pick. Unknown codes fall through the switch unchanged, and page one is
                // still rebuilt.
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                //获取数据并填充
                if(charteredCarBean != null && addressInfo != null){
                    Log.e("测试数据返回: ","cityName="+addressInfo.cityName);
                    Log.e("测试数据返回: ","cityCode="+addressInfo.cityCode);
                    switch (requestCode){
                        case CODE_START:
                            charteredCarBean.startAddress = addressInfo;
                            break;
                        case CODE_CENTER:
                            // Replaces the waypoint whose position was stored in
                            // centerAddressIndex when its row was tapped.
                            charteredCarBean.listCenterAddress.set(centerAddressIndex,addressInfo);
                            break;
                        case CODE_END:
                            charteredCarBean.endAddress = addressInfo;
                            break;
                    }
                }
                initTabThreeLayout(TAB_ONE);
            }
        }
    }


    //type为1时检查相机相关权限是否全部已授予
    protected boolean permissionCheck(int type) {
        // For type 1, result becomes -1 as soon as any camera or storage permission is not
        // granted, so the method returns true only when all three are held; any other type returns
        // true.
        int result = 0;
        if (type == 1) {
            for (int i = 0; i < permissionManifestCamera.length; i++) {
                String permission = permissionManifestCamera[i];
                mNoPermissionIndex = i;
                if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    result = -1;
                }
            }
        }
        return result == 0;
    }

    protected int mNoPermissionIndex = 0;

    private List<BusModelsBean.DataBean.BusModelAryBean> car_type_list;
    /**
     * Loads the bookable bus models. The list is kept only when the response code is "0" and the
     * data is present. Errors are ignored, which leaves car_type_list null, and the car-model
     * click then reports that.
     */
    private void get_collection_num() {
        final HttpParams params = new HttpParams();
        // The shared request parameters are added, and three header name/value pairs are taken
        // from HttpContext by index 0 to 2; the other requests in this class use the same pattern.
        params.put(new RequestParams().getParams());
        OkGo.<BusModelsBean>get(HttpAddress.CHARTER_ORDER_BUSMODELS)
                .tag(this)//
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<BusModelsBean>() {
                    @Override
                    public void onSuccess(Response<BusModelsBean> response) {
                        if(response != null && response.body().code.equals("0") && response.body().data != null &&
                                response.body().data.busModelAry != null){
                            car_type_list = response.body().data.busModelAry;
                        }
                    }

                    @Override
                    public void onError(Response<BusModelsBean> response) {
                    }
                });
    }

    private SelectCharaterCarTypePop selectCharaterCarTypePop;
    private PopupWindow popSelectCarTypePop;
    private void showCarTypeSelect() {
        selectCharaterCarTypePop = new SelectCharaterCarTypePop(this);
        popSelectCarTypePop = selectCharaterCarTypePop.showPop(new SelectCharaterCarTypePop.ClickCallback() {
            @Override
            public void showData(List<BusModelsBean.DataBean.BusModelAryBean> data) {
                // The popup returns the full model list with each model's currentSelectNum. It is
                // kept so a reopened picker starts from the same counts, and only models with a
                // non-zero count become CarTypeBean entries. Example: counts 2, 0, 1 give a
                // listCar of two entries.
                car_type_list = data;
                List<CarTypeBean> listTp = new ArrayList<>();
                for(int i =0 ; i < car_type_list.size() ; i ++){
                    if(car_type_list.get(i).currentSelectNum != 0){
                        listTp.add(new CarTypeBean(car_type_list.get(i).currentSelectNum,car_type_list.get(i).busModelId,car_type_list.get(i).logo,car_type_list.get(i).modelName,car_type_list.get(i).seatNumber));
                    }
                }
                charteredCarBean.listCar = listTp;
                // Redraws page two so the chosen-model rows replace the previous ones or the hint.
                setTabTwoData();
            }
        },charteredCarBean,car_type_list);
    }



    private SelectExtalMoneyPop selectExtalMoneyPop;
    private PopupWindow popSelectExtalMoney;
    private void showSelectExtraMoney(TextView tv_extra_money) {
        selectExtalMoneyPop = new SelectExtalMoneyPop(this);
        popSelectExtalMoney = selectExtalMoneyPop.showPop(new SelectExtalMoneyPop.ClickCallback() {
            @Override
            public void clickTrue() {
                // The popup updates the bean itself; this callback only switches the label to
                // "已选择".
                tv_extra_money.setText("已选择");
            }
        },charteredCarBean);
    }

    private ExtraMoneyDesPop extraMoneyDesPop;
    private PopupWindow popExtraMoneyDes;
    private void showExtraMoneyDes(ImageView img_ques) {
        int[] mPos = new int[]{-1, -1};
        // The popup is created in a posted Runnable, so it opens after the current layout pass,
        // once the icon's on-screen position can be read.
        img_ques.post(new Runnable() {
            @Override
            public void run() {
                //Popupwindow显示的位置
                img_ques.getLocationOnScreen(mPos);
                extraMoneyDesPop = new ExtraMoneyDesPop(HomeCharteredCarActivity.this);
                popExtraMoneyDes = extraMoneyDesPop.showPopPop();
            }
        });
    }


    /**
     * Static entry point that checks an address against the live form through
     * judgeHasAddressSameNew; it returns null when no bean exists.
     */
    public static String judgeHasAddressSame(AddressInfo changeData, int index) {
        if(charteredCarBean == null){
            return null;
        }
        return charteredCarBean.judgeHasAddressSameNew(changeData,index);
    }




    private void charter_order() {
        // The order body is the JSON assembled by the bean from all three pages.
        final JSONObject apiJson = charteredCarBean.getApiJson();
        OkGo.<CharterOrderBean>post(HttpAddress.CHARTER_ORDER)//
                .tag(this)//
                .isSpliceUrl(true)
                .upJson(apiJson)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrderBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrderBean> response) {
                        WaitDialog.dismiss();
                        // On code "0" a success toast shows, order details open with the returned
                        // data and origin "4", and this screen finishes.
                        if(response != null && response.body() != null && response.body().code.equals("0")){
                            //进入订单详情
                            OkImgSuccessToast.build(getApplicationContext()).showToast("提交成功","请等待审批结果");
                            DetailsOrderActivity.toDetailsOrderActivity(HomeCharteredCarActivity.this, response.body().data, "4");
                            HomeCharteredCarActivity.this.finish();
                        }else{
                            // On a rejected order, hasCalSuccess is cleared so a later submit can
                            // reach charter_order again. Server code 110001 also sends the user
                            // back to the route page.
                            hasCalSuccess = false;
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message :  "数据异常" );
                            if(response.body() != null && response.body().code.equals("110001")){
                                selectTab(TAB_ONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrderBean> response) {
                        WaitDialog.dismiss();
                        // Network failure also clears hasCalSuccess so the user can submit again.
                        hasCalSuccess = false;
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * Loads the referrer already bound to the user. On code "0" with data present, the name, phone
     * and id go into the bean and page three is refreshed to show them; errors are ignored.
     */
    private void bindedDistributor() {
        final HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        OkGo.<BindedDistributorGetBean>get(HttpAddress.USER_BINDEDDISTRIBUTOR)
                .tag(this)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<BindedDistributorGetBean>() {
                    @Override
                    public void onSuccess(Response<BindedDistributorGetBean> response) {
                        if(response != null && response.body().code.equals("0") && response.body().data != null){
                            charteredCarBean.suggestPeople = response.body().data.name;
                            charteredCarBean.suggestPeoplePhone = response.body().data.mobile;
                            charteredCarBean.suggestPeopleId = String.valueOf(response.body().data.distributorId);
                            setTabThreeData();
                        }
                    }

                    @Override
                    public void onError(Response<BindedDistributorGetBean> response) {
                    }
                });
    }

    private void bindDistributor(String content) {
        // ZxingUtils extracts the referrer id from the scanned text. A null result means the code
        // is not a referrer card, so only a warning is shown and no request is sent.
        String result = ZxingUtils.getZxingId(content);
        if(result == null){
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id" + result );
        final HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        // Sends a PUT with the extracted id as distributorId; on code "0" the bean takes the
        // returned referrer and page three is redrawn to show it.
        OkGo.<BindDistributorBean>put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR)
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .params("distributorId",result,new boolean[0])
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<BindDistributorBean>(HomeCharteredCarActivity.this) {
                    @Override
                    public void onSuccess(Response<BindDistributorBean> response) {
                        if(response != null && response.body() != null && response.body().code.equals("0")){
                            ToastUtils.show("默认推荐人设置成功");
                            charteredCarBean.suggestPeople = response.body().data.name;
                            charteredCarBean.suggestPeoplePhone = response.body().data.mobile;
                            charteredCarBean.suggestPeopleId = String.valueOf(response.body().data.distributorId);
                            setTabThreeData();
                        }else{
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message :  "数据异常" );
                        }
                    }
                    @Override
                    public void onError(Response<BindDistributorBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }



    /**
     * Loads the saved contacts and takes the first one marked defaultOption; if none is marked,
     * nothing changes.
     */
    private void contacts() {
        final HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        OkGo.<ContactsBean>get(HttpAddress.CHARTER_CONTACTS)
                .tag(this)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ContactsBean>(HomeCharteredCarActivity.this) {
                    @Override
                    public void onSuccess(Response<ContactsBean> response) {
                        if(response != null && response.body().code.equals("0") && response.body().data != null){
                            ContactsBean.DataBean.ContactAryBean cand = null;
                            for(int i =0 ; i < response.body().data.contactAry.size() ; i++){
                                if(response.body().data.contactAry.get(i).defaultOption){
                                    cand = response.body().data.contactAry.get(i);
                                    break;
                                }
                            }
                            if(cand != null){
                                // Each field is null-checked before use, and setText fires that
                                // field's watcher, which copies the value into the bean.
                                if(et_business_name != null){
                                    et_business_name.setText(cand.companyName);
                                }
                                if(et_business_people_name != null){
                                    et_business_people_name.setText(cand.linkMan);
                                }
                                if(et_business_phone != null){
                                    et_business_phone.setText(cand.mobile);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ContactsBean> response) {
                    }
                });
    }







    /**
     * Request code for the business-line screen; its result fills the three contact fields in
     * onActivityResult.
     */
    private static final int CODE_REQUEST = 306;
    /**
     * True once a route success has started an order post. It stops repeated success reports from
     * posting the same order twice and is cleared on every failure path.
     */
    private boolean hasCalSuccess = false;
    @Override
    public void successCalRoute() {
        if(hasCalSuccess){
            return;
        }
        hasCalSuccess = true;
        charter_order();//提交包车订单
    }

    @Override
    public void failCalRoute(String msg) {
        WaitDialog.dismiss();
        hasCalSuccess = false;
        ToastUtils.show(msg);
    }

    /**
     * Origin marker for the order details screen; it holds the same "4" that charter_order passes
     * as a literal.
     */
    private final String FROM_TYPE = "4";//从哪个页面点击查看订单
}

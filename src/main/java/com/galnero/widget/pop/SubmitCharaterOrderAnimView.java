/*
 * Implements the sliding form that a company detail screen lays over itself to book a chartered
 * vehicle. Four service types are kept as four CharaterEnterpriseSumbitBean instances in the
 * static submitDataBeanList. The static currentTypeIndex picks the one bean that every input,
 * picker and network callback reads and writes, and switching tabs redraws the form from that
 * bean. setClickCallback must run before anything else, because it builds those beans, the route
 * service and the first screen state. Submitting checks the agreement and the bean, asks
 * CalRouteLengthService for distance and duration, and successCalRoute then posts the order and
 * opens the order details screen.
 */
package com.galnero.widget.pop;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.widget.NestedScrollView;

import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.utils.UmengEventUp;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.BindedDistributorGetBean;
import com.galnero.entity.BusModelsBean;
import com.galnero.entity.CarTypeBean;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.CharterOrderBean;
import com.galnero.entity.ContactsBean;
import com.galnero.entity.HasFinalPayment2PayBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.services.CalRouteLengthService;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;
import com.galnero.ui.activity.charteredcar.enterpriseline.BusinessLineActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.other.XyWebActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.ui.view.NoScollViewMeasurePager;
import com.galnero.ui.view.tablayout.SlidingTabLayout;
import com.galnero.ui.view.tablayout.TabViewPagerAdapter;
import com.galnero.utils.Apputils;
import com.galnero.utils.BcTimeSelectDialog;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyAnimListener;
import com.galnero.utils.MyTabSelectListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.OkImgSuccessToast;
import com.galnero.widget.TopRoundAngleImageView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A LinearLayout that inflates its whole form into itself and also serves as the route service's
 * callback, so successCalRoute and failCalRoute at the end carry the submit flow to the order
 * request.
 */
public class SubmitCharaterOrderAnimView extends LinearLayout implements CalRouteLengthService.CalRouteCallBack{
    /**
     * Stored by initView and later cast to Activity, AppCompatActivity and
     * CharaEnterDetailsActivity, so the view only works when hosted directly by such an activity.
     */
    public Context context;
    private View viewRoot;
    private NestedScrollView scrollview;
    private GroupLayoutGroup group_address;
    private LinearLayout ll_start_time;
    private TextView tv_start_time;
    private LinearLayout ll_car_type;
    private TextView tv_car_type;
    private GroupLayoutGroup group_car_type;
    private EditText et_business_people_name;
    private EditText et_business_phone;
    private EditText et_business_name;
    private TextView tv_suggest_name;
    private ImageView img_time_select_line;
    private LinearLayout ll_time_zone;
    private ImageView img_close;
    private LinearLayout ll_end_time;
    private TextView tv_end_time;
    private TextView tv_time_des;
    private EditText et_remark;
    private LinearLayout ll_zxing;
    private ImageView img_line;
    private TextView tv_xy;
    private ImageView img_xy;
    private TextView tv_submit;
    private RelativeLayout tv_bg;
    private RelativeLayout rl_move_view;
    /**
     * Created lazily in setClickCallback and released in destoryMap; the submit button and
     * hasFinalPayment2Pay both call into it, so setClickCallback must have run first.
     */
    private CalRouteLengthService calRouteLengthService;
    private ImageView img_delect_business_people_name;
    private ImageView img_delect_business_phone;
    private ImageView img_delect_business_name;
    private ImageView img_delect_remark;
    /**
     * Set together with selectCharaterCarTypePop by showCarTypeSelect and cleared together in
     * disPopInnerPop.
     */
    private PopupWindow popSelectCarTypePop;
    private SlidingTabLayout tab_layout;
    public NoScollViewMeasurePager vp_type_no_scroll;
    private ImageView img_change_address;//出发地与目的地对换按钮
    private ImageView img_add_center_address;//中间途经地增加按钮
    private TopRoundAngleImageView img_change_banner;
    /**
     * Holds whichever fade half of the banner change is running, so a new tab change or detaching
     * the view can cancel it.
     */
    private AlphaAnimation alphaAnimation;
    private SelectCharaterEnterpriseCarTypePop selectCharaterCarTypePop;

    /**
     * Slide distance in pixels for the open and close animation, converted from 40dp in initView.
     */
    private int dpMoveY;
    /**
     * Set while the open or close animator runs; showSubmitCharaterOrderView ignores calls until
     * the end listener clears it.
     */
    private boolean isAnimRunning = false;

    /**
     * Static, so the selected tab index outlives a single view instance; it indexes
     * submitDataBeanList, the pager pages, the tabs and drawBannerIds, and must stay within 0..3.
     */
    private static int currentTypeIndex = 0;
    /**
     * Stays null until get_collection_num succeeds, and both car type pickers refuse to open while
     * it is null. Each model's currentSelectNum mirrors the counts of the current bean.
     */
    private List<BusModelsBean.DataDTO> car_type_list;

    /**
     * Static and rebuilt by saveCarTypeData. getCurrentSaveBean reads it directly, so any access
     * before setClickCallback throws a NullPointerException.
     */
    public static List<CharaterEnterpriseSumbitBean> submitDataBeanList;
    /**
     * Used only to open the business line screen; the car model request and the order JSON read
     * CharaEnterDetailsActivity.enterpriseId instead.
     */
    private String enterpriseId = "";

    /**
     * Request code for the QR scanner activity; the hosting activity receives the result.
     */
    public static final int JUMP_ZXING_CODE = 291;
    public static final int PERMISSION_REQUEST_CAMEAR_CODE = 20;

    /**
     * Request code for the business line screen opened from img_line.
     */
    public static final int CODE_REQUEST = 306;
    /**
     * CODE_START, CODE_CENTER and CODE_END are used both as request codes for the address search
     * screen and as the type keys that saveBeanAddressInfo and judgeHasAddressSame switch on.
     */
    public static final int CODE_START = 2031;
    public static final int CODE_CENTER = 2032;
    public static final int CODE_END = 2033;

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * Passed to the order details screen as its source type, both after a successful order and
     * from the pending-payment popup.
     */
    protected final String FROM_TYPE = "10";

    /**
     * Checked together by permissionCheck(1) and requested together by checkZxingOpenPermiss
     * before the scanner opens.
     */
    protected final String[] permissionManifestCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Guards against placing the order twice: successCalRoute sets it before charter_order, and
     * both order callbacks and failCalRoute clear it.
     */
    protected boolean submitOrderIng = false;
    /**
     * Index of the middle stop being edited; initTypeAddressClick sets it before opening the
     * search screen so saveBeanAddressInfo knows which list slot to replace.
     */
    public int centerAddressIndex = 0;

    /**
     * Remembers whether the last close should also hide the already-selected car popup; only the
     * close button and the background pass true.
     */
    public boolean needShowHasSelectCarPop = false;

    /**
     * Reset by setClickCallback and set again once the contacts request answers either way; the 64
     * character length toasts show only while it is true.
     */
    public boolean isContactsGet = false;

    /**
     * Used to delay the route calculation after submit; destoryMap empties and nulls it, after
     * which no route request is posted.
     */
    protected Handler handler = new Handler();

    /**
     * One banner per tab, in tab order, so the tab index is used directly as the array index.
     */
    private int[] drawBannerIds = {
            R.mipmap.img_banner2,
            R.mipmap.img_banner3,
            R.mipmap.img_banner4,
            R.mipmap.img_banner5
    };

    public SubmitCharaterOrderAnimView(Context context) {
        this(context, null);
    }

    public SubmitCharaterOrderAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubmitCharaterOrderAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the form is inflated and wired no matter how the view is
        // created.
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a banner fade so its end listener does not touch the image after the view leaves
        // the window.
        if(alphaAnimation != null){
            alphaAnimation.cancel();
        }
    }

    public void initView(Context context){
        this.context = context;

        // 40dp is converted once, so both animation directions use the same pixel offset.
        dpMoveY = DensityUtil.dip2px(40);

        // Inflated with no parent and then added with explicit match_parent params, because
        // inflating without a root drops the layout's own root params.
        viewRoot = LayoutInflater.from(context).inflate(R.layout.pop_submit_charater_order, null , false);
        tv_bg = viewRoot.findViewById(R.id.tv_bg);
        scrollview = viewRoot.findViewById(R.id.scrollview);
        rl_move_view = viewRoot.findViewById(R.id.rl_move_view);
        group_address = viewRoot.findViewById(R.id.group_address);
        img_change_address = viewRoot.findViewById(R.id.img_change_address);
        img_add_center_address = viewRoot.findViewById(R.id.img_add_center_address);
        ll_start_time = viewRoot.findViewById(R.id.ll_start_time);
        tv_start_time = viewRoot.findViewById(R.id.tv_start_time);
        ll_car_type = viewRoot.findViewById(R.id.ll_car_type);
        tv_car_type = viewRoot.findViewById(R.id.tv_car_type);
        group_car_type = viewRoot.findViewById(R.id.group_car_type);
        et_business_people_name = viewRoot.findViewById(R.id.et_business_people_name);
        et_business_phone = viewRoot.findViewById(R.id.et_business_phone);
        et_business_name = viewRoot.findViewById(R.id.et_business_name);
        tv_suggest_name = viewRoot.findViewById(R.id.tv_suggest_name);
        img_time_select_line = viewRoot.findViewById(R.id.img_time_select_line);
        ll_time_zone = viewRoot.findViewById(R.id.ll_time_zone);
        img_close = viewRoot.findViewById(R.id.img_close);
        ll_end_time = viewRoot.findViewById(R.id.ll_end_time);
        tv_end_time = viewRoot.findViewById(R.id.tv_end_time);
        tv_time_des = viewRoot.findViewById(R.id.tv_time_des);
        et_remark = viewRoot.findViewById(R.id.et_remark);
        ll_zxing = viewRoot.findViewById(R.id.ll_zxing);
        img_line = viewRoot.findViewById(R.id.img_line);
        tv_xy = viewRoot.findViewById(R.id.tv_xy);
        img_xy = viewRoot.findViewById(R.id.img_xy);
        // The tag stores whether the rental notice is accepted; false means not yet, and the
        // submit button reads it back as a boolean.
        img_xy.setTag(false);
        tv_submit = viewRoot.findViewById(R.id.tv_submit);
        img_delect_business_people_name = viewRoot.findViewById(R.id.img_delect_business_people_name);
        img_delect_business_phone = viewRoot.findViewById(R.id.img_delect_business_phone);
        img_delect_business_name = viewRoot.findViewById(R.id.img_delect_business_name);
        img_delect_remark = viewRoot.findViewById(R.id.img_delect_remark);
        tab_layout = viewRoot.findViewById(R.id.tab_layout);
        vp_type_no_scroll = viewRoot.findViewById(R.id.vp_type_no_scroll);
        img_change_banner = viewRoot.findViewById(R.id.img_change_banner);

        // The inflated layout fills this view, and every lookup above works on it rather than on
        // this view.
        addView(viewRoot , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));

        // Listeners go on before the tabs are set up; the tab listener calls changeTab, which
        // needs the fields found above.
        initClick();

        initTab();
    }

    private void initTab() {
        // Swiping pages is turned off, so the tab layout's listener is the only way to change
        // type.
        vp_type_no_scroll.setScrollble(false);
        // The context must be an AppCompatActivity (the company detail screens), which supplies the
        // fragment manager.
        // The page count of 4 matches the four submit beans and the four banner images.
        vp_type_no_scroll.setAdapter(new TabViewPagerAdapter(((AppCompatActivity)getContext()).getSupportFragmentManager(), 4));
        // Starts on the static index, so a fresh view opens on the last type chosen until
        // setClickCallback resets it.
        vp_type_no_scroll.setCurrentItem(currentTypeIndex);
        tab_layout.setupWithViewPager(vp_type_no_scroll);
        Apputils.setTabCanNotLongClick(tab_layout);
        tab_layout.setOnTabSelectedListener(new MyTabSelectListener() {
            @Override
            protected void myTabSelected(int position) {
                // Each tab position maps to the same type index with needRefresh true, so the form
                // is redrawn unless that tab is already current.
                if(position == 0){
                    changeTab(context, 0, true);
                }else if(position == 1){
                    changeTab(context, 1, true);
                }else if(position == 2){
                    changeTab(context, 2, true);
                }else if(position == 3){
                    changeTab(context, 3, true);
                }
                // The banner fades even when changeTab returned early for the same tab.
                bannerChange(position);
            }
        });
    }

    /**
     * Fades the banner from full to 0.2 alpha in 250ms, swaps the image in the end listener, then
     * fades back to full in another 250ms, so one change takes about 500ms. Any running fade is
     * cancelled first.
     */
    private void bannerChange(int currentTypeIndex) {
        if(alphaAnimation != null){
            alphaAnimation.cancel();
        }
        alphaAnimation = new AlphaAnimation(1f , 0.2f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setAnimationListener(new MyAnimListener() {
            @Override
            protected void onAnimationEnd() {
                // Uses the parameter captured when the change started, not the static field; for
                // example, tab 2 shows drawBannerIds[2] even if the index changes during the fade.
                img_change_banner.setImageResource(drawBannerIds[currentTypeIndex]);
                alphaAnimation = new AlphaAnimation(0.2f , 1f);
                alphaAnimation.setDuration(250);
                img_change_banner.startAnimation(alphaAnimation);
            }
        });
        img_change_banner.startAnimation(alphaAnimation);
    }

    private void initClick() {
        // Both close actions pass true so that closing can also hide the selected car popup
        // through hideViewCallBack.
        img_close.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                showSubmitCharaterOrderView(false, true);
            }
        });

        tv_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                showSubmitCharaterOrderView(false, true);
            }
        });

        img_change_address.setOnClickListener((view) -> {
            hideAllKeyboard();
            // Swapping needs at least one end: with start A and no end, the swap leaves an empty
            // start and A as the end.
            if(Apputils.isAddressEmpty(getCurrentSaveBean().startAddress) && Apputils.isAddressEmpty(getCurrentSaveBean().endAddress)){
                ToastUtils.show("请先选择出发地或目的地");
                return;
            }
            // The old start is passed through Apputils.setAddressData before the end replaces it,
            // and the result becomes the new end.
            AddressInfo addressInfo = Apputils.setAddressData(getCurrentSaveBean().startAddress);
            getCurrentSaveBean().startAddress = getCurrentSaveBean().endAddress;
            getCurrentSaveBean().endAddress = addressInfo;
            addAddressView();
        });

        img_add_center_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();
                // A middle stop is added only when canAddCenterAddressData returns true, and only
                // then is the address list redrawn.
                if(getCurrentSaveBean().canAddCenterAddressData()){
                    addAddressView();
                }
            }
        });

        ll_start_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();
                BcTimeSelectDialog selectDialog = BcTimeSelectDialog.getInstance();
                selectDialog.setTitleContent("请选择出发时间");
                // The true and false flags tell the shared picker whether it is choosing the start
                // or the return time, and the last argument passes the bean's inner-city result;
                // the chosen text is written into the bean and the time line is rechecked.
                selectDialog.initCustomTimePicker(context, tv_start_time, new BcTimeSelectDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String content) {
                        getCurrentSaveBean().startTime = content;
                        judgeTimeCenterLineShowOrNot();
                    }
                }, getCurrentSaveBean(), true, getCurrentSaveBean().judgeIsLineInnerCity());
                selectDialog.Show();
            }
        });

        ll_end_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();
                BcTimeSelectDialog selectDialog = BcTimeSelectDialog.getInstance();
                selectDialog.setTitleContent("请选择返回时间");
                selectDialog.initCustomTimePicker(context, tv_end_time, new BcTimeSelectDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String content) {
                        getCurrentSaveBean().backTime = content;
                        judgeTimeCenterLineShowOrNot();
                    }
                }, getCurrentSaveBean(), false, getCurrentSaveBean().judgeIsLineInnerCity());
                selectDialog.Show();
            }
        });

        ll_car_type.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyboard();
                // Car types load asynchronously, so picking is refused with a toast until
                // get_collection_num has filled the list.
                if(car_type_list == null){
                    ToastUtils.show("网络异常,暂未获取到车型信息,请退出重试");
                    return;
                }
                showCarTypeSelect();
            }
        });

        // Scanning a referrer's QR code begins with the permission check.
        ll_zxing.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                checkZxingOpenPermiss();
            }
        });

        et_remark.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(){
                // The trimmed text is stored in the current bean on every change, so switching
                // tabs keeps each type's remark separately.
                getCurrentSaveBean().des = et_remark.getText().toString().trim();
                if(getCurrentSaveBean().des.length() >= 100){
                    ToastUtils.show("备注最多输入100个字");
                }
                img_delect_remark.setVisibility(Apputils.isEmpty(getCurrentSaveBean().des) ? View.GONE : View.VISIBLE);
            }
        });

        // The remark length limit is set here, while the watcher above shows a toast once the text
        // reaches 100 characters.
        Apputils.limitCharaterEdViewContent(et_remark, 100);

        img_delect_remark.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_remark.setText("");
            }
        });

        // Flips the stored agreement flag and shows the image for the new state: a tag of false
        // becomes true with the accepted image.
        img_xy.setOnClickListener((view) -> {
            boolean selected = (boolean) img_xy.getTag();
            img_xy.setImageResource(selected ? R.mipmap.img_xy_no : R.mipmap.img_xy_ok);
            img_xy.setTag(!selected);
        });

        tv_xy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent intent = new Intent();
                intent.setClass(context , XyWebActivity.class);
                intent.putExtra("link_url" , HttpAddress.CHARTERED_CAR_URL);
                intent.putExtra("link_url_title" , "畅途约车车辆租赁须知");
                context.startActivity(intent);
            }
        });

        // Submit order: agreement flag, then the bean's own content check, then a wait dialog and
        // a route calculation 300ms later. The order itself is posted from successCalRoute once
        // the distance arrives.
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if(!(boolean)img_xy.getTag()){
                    ToastUtils.show("请仔细阅读并同意《畅途约车车辆租赁须知》");
                    return;
                }
                CharaterEnterpriseSumbitBean submitBean = getCurrentSaveBean();
                // judgeContentIsEmpty returns -1 when nothing is missing; any other value stops
                // the submit here.
                if(submitBean.judgeContentIsEmpty() != -1){
                    return;
                }
                WaitDialog.show("请稍等");
                // Once destoryMap has run the handler is null, so no route request is posted.
                if(handler != null){
                    handler.postDelayed(() -> {
                        calRouteLengthService.getAddressListLength(submitBean);
                    }, 300);
                }
                // Sends the submit analytics event with the user's fields and app version.
                UmengEventUp.objectUpEvent(context, "submit_charter", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(context));
            }
        });

    }

    /**
     * Resets the form for a new opening: agreement cleared, scroll at top, type index taken from
     * the often-used order if it is unused, beans rebuilt from submitBean's cars, views redrawn
     * and three requests started. submitBean and its listCar must not be null.
     */
    public void setClickCallback(OftenCharaterOrderEventBean oftenCharaterOrderEventBean, CharaterEnterpriseSumbitBean submitBean, HideViewCallBack callBack) {
        // Only the first callback is kept; later calls leave an existing one in place.
        if(hideViewCallBack == null){
            hideViewCallBack = callBack;
        }

        img_xy.setTag(false);
        img_xy.setImageResource(R.mipmap.img_xy_no);
        scrollview.scrollTo(0 , 0);
        currentTypeIndex = 0;
        if(oftenCharaterOrderEventBean != null && oftenCharaterOrderEventBean.hasUseOne == false){
            currentTypeIndex = oftenCharaterOrderEventBean.runType;
        }
        // needRefresh is false, so the index and page are always set even when they match, and the
        // full redraw is left to the steps below.
        changeTab(context, currentTypeIndex, false);

        if(calRouteLengthService == null){
            calRouteLengthService = new CalRouteLengthService(context, this , "page_enterprise");
        }

        // Must run before any getCurrentSaveBean call below, because it builds the list they read.
        saveCarTypeData(submitBean);

        addCarTypeGroup();

        judgeRunTypeTimeViewShow(currentTypeIndex);

        // Copies the often-used route into all four beans. They receive the same AddressInfo
        // objects and the same listCenterAddress list instance, not separate copies.
        if(oftenCharaterOrderEventBean != null && oftenCharaterOrderEventBean.hasUseOne == false){
            for(int i = 0 ; i < submitDataBeanList.size() ; i++){
                submitDataBeanList.get(i).startAddress = oftenCharaterOrderEventBean.startAddress;
                submitDataBeanList.get(i).listCenterAddress = oftenCharaterOrderEventBean.listCenterAddress;
                submitDataBeanList.get(i).endAddress = oftenCharaterOrderEventBean.endAddress;
            }
        }

        addAddressView();

        get_collection_num();

        // Cleared before the request so the length toasts stay quiet until contacts answers.
        isContactsGet = false;
        contacts();

        bindedDistributor();

        tv_start_time.setText(getCurrentSaveBean().startTime);
        tv_end_time.setText(getCurrentSaveBean().backTime);
        judgeTimeCenterLineShowOrNot();

        et_remark.setText(getCurrentSaveBean().des);
        et_business_name.setText(getCurrentSaveBean().businessName);
        et_business_people_name.setText(getCurrentSaveBean().businessPeopleName);
        et_business_phone.setText(getCurrentSaveBean().businessPhone);

        // Marks the often-used order as consumed, so opening the form again with the same object
        // starts on tab 0 with no route copied.
        if(oftenCharaterOrderEventBean != null){
            oftenCharaterOrderEventBean.hasUseOne = true;
        }
    }

    /**
     * 获取集团或企业包车经营车型列表
     */
    public void get_collection_num() {
        // Loads the enterprise's bus models with isPlatform 0. A code of "0" stores the list and
        // applies the current bean's counts, and errors are ignored, leaving car_type_list null.
        OkGo.<BusModelsBean>get(HttpAddress.CHARTER_ORDER_BUSMODELS)
                .tag(this)
                .params("isPlatform", 0)
                .params("ownerEnterpriseId", CharaEnterDetailsActivity.enterpriseId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true , 1), HttpContext.getHeader(false , 1))
                .headers(HttpContext.getHeader(true , 2), HttpContext.getHeader(false , 2))
                .execute(new JsonCallback<BusModelsBean>() {

                    @Override
                    public void onSuccess(Response<BusModelsBean> response) {
                        if(response != null){
                            if(response.body().code.equals("0")){
                                car_type_list = response.body().data;
                                apiAllCarTypeListSaveSelectNum();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BusModelsBean> response) {
                    }
                });
    }

    /**
     * 获取联系人
     */
    public void contacts() {
        // Request parameters come from RequestParams. On success or error isContactsGet becomes
        // true, and only success attaches the contact field listeners.
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        OkGo.<ContactsBean>get(HttpAddress.CHARTER_CONTACTS)
                .tag(this)
                .params(httpParams)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true , 1), HttpContext.getHeader(false , 1))
                .headers(HttpContext.getHeader(true , 2), HttpContext.getHeader(false , 2))
                .execute(new JsonCallback<ContactsBean>() {

                    @Override
                    public void onSuccess(Response<ContactsBean> response) {
                        initContactInputListener();
                        isContactsGet = true;
                    }

                    @Override
                    public void onError(Response<ContactsBean> response) {
                        isContactsGet = true;
                    }
                });
    }

    /**
     * 获取绑定的推荐人
     */
    public void bindedDistributor() {
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        // Fetches the bound referrer and writes name, mobile and distributor id into all four
        // beans, so every type shares the same referrer until updateSuggestPeopleInfo changes just
        // the current one.
        OkGo.<BindedDistributorGetBean>get(HttpAddress.USER_BINDEDDISTRIBUTOR)
                .tag(this)
                .params(httpParams)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true , 1), HttpContext.getHeader(false , 1))
                .headers(HttpContext.getHeader(true , 2), HttpContext.getHeader(false , 2))
                .execute(new JsonCallback<BindedDistributorGetBean>() {

                    @Override
                    public void onSuccess(Response<BindedDistributorGetBean> response) {
                        if(response != null){
                            if(response.body().code.equals("0")){
                                if(response.body().data != null){
                                    for(int i = 0 ; i < submitDataBeanList.size() ; i++){
                                        submitDataBeanList.get(i).suggestPeople = response.body().data.name;
                                        submitDataBeanList.get(i).suggestPeoplePhone = response.body().data.mobile;
                                        submitDataBeanList.get(i).suggestPeopleId = String.valueOf(response.body().data.distributorId);
                                    }
                                    // The label is filled only when both name and phone are
                                    // non-empty, formatted as name followed by the phone in
                                    // parentheses.
                                    if(getCurrentSaveBean().suggestPeople != null && getCurrentSaveBean().suggestPeoplePhone != null
                                            && !getCurrentSaveBean().suggestPeople.equals("") && !getCurrentSaveBean().suggestPeoplePhone.equals("")){
                                        tv_suggest_name.setText(getCurrentSaveBean().suggestPeople+" ("+getCurrentSaveBean().suggestPeoplePhone+")");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BindedDistributorGetBean> response) {
                    }
                });
    }

    /**
     * 更改绑定的推荐人
     * @param distributorId
     */
    public void bindDistributor(String distributorId) {
        Log.e("测试二维码: ", "bindDistributor");
        // The scanned text must yield an id through ZxingUtils.getZxingId, otherwise a warning
        // shows and nothing is sent.
        String zxingId = ZxingUtils.getZxingId(distributorId);
        if(zxingId == null){
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id"+zxingId);
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        // A PUT with isSpliceUrl(true), so OkGo puts the parameters, including distributorId, into
        // the URL.
        OkGo.<BindDistributorBean> put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR)
                .tag(this)
                .isSpliceUrl(true)
                .params(httpParams)
                .params("distributorId", zxingId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true , 1), HttpContext.getHeader(false , 1))
                .headers(HttpContext.getHeader(true , 2), HttpContext.getHeader(false , 2))
                .execute(new JsonCallback<BindDistributorBean>() {

                    @Override
                    public void onSuccess(Response<BindDistributorBean> response) {
                        if(response != null && response.body() != null){
                            if(response.body().code.equals("0")){
                                ToastUtils.show("默认推荐人设置成功");
                                // After binding, the referrer is fetched again so all beans and
                                // the label pick up the new one.
                                bindedDistributor();
                                return;
                            }
                        }
                        // Any non-success reply shows the server message, or a fixed text when the
                        // body or message is empty.
                        ToastUtils.show(response.body()==null?"数据异常":(Apputils.isEmpty(response.body().message)?"数据异常":response.body().message));
                    }

                    @Override
                    public void onError(Response<BindDistributorBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * 有待支付金额
     * @param submitBean
     */
    private void hasFinalPayment2Pay(CharaterEnterpriseSumbitBean submitBean) {
        // Checks for unpaid final payments before submitting. A code of "0" logs the event and
        // starts the route calculation; a message containing the pending-payment text is split on
        // ";" into two tips for a blocking popup, for example "first;second".
        WaitDialog.show("请稍等");
        OkGo.<HasFinalPayment2PayBean>get(HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true , 1), HttpContext.getHeader(false , 1))
                .headers(HttpContext.getHeader(true , 2), HttpContext.getHeader(false , 2))
                .execute(new JsonCallback<HasFinalPayment2PayBean>() {

                    @Override
                    public void onSuccess(Response<HasFinalPayment2PayBean> response) {
                        if(response != null && response.body() != null && response.body().code.equals("0")){
                            UmengEventUp.objectUpEvent(context, "submit_charter", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(context));
                            calRouteLengthService.getAddressListLength(submitBean);
                        }else if(response.body() != null && response.body().message.contains("有待支付")){
                            WaitDialog.dismiss();
                            // The popup is given the pending order's id so its confirm button can
                            // open that order.
                            showCanNotPayOrderPop(response.body().data.orderId,
                                    response.body().message.split(";")[0],
                                    response.body().message.split(";")[1]);
                        }else{
                            WaitDialog.dismiss();
                            ToastUtils.show(response.body()==null?"数据异常":(Apputils.isEmpty(response.body().message)?"数据异常":response.body().message));
                        }
                    }

                    @Override
                    public void onError(Response<HasFinalPayment2PayBean> response) {
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Adds the route distance and duration to the current bean, builds the order JSON with type 2,
     * the detail screen's enterprise id and the chosen company id, and posts it.
     */
    private void charter_order(String distance, String duration) {
        Log.e("测试下单: ", "新增包车订单(企业下单)");
        CharaterEnterpriseSumbitBean submitBean = getCurrentSaveBean();
        submitBean.distance = distance;
        submitBean.distanceTime = duration;
        JSONObject jsonObject = submitBean.getPlatApiJson(2, String.valueOf(CharaEnterDetailsActivity.enterpriseId) , "企业可选线路", submitBean.usedEnterpriseId);
        OkGo.<CharterOrderBean>post(HttpAddress.CHARTER_ORDER)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true , 1), HttpContext.getHeader(false , 1))
                .headers(HttpContext.getHeader(true , 2), HttpContext.getHeader(false , 2))
                .execute(new JsonCallback<CharterOrderBean>() {

                    @Override
                    public void onSuccess(Response<CharterOrderBean> response) {
                        submitOrderIng = false;
                        WaitDialog.dismiss();
                        if(response != null && response.body() != null){
                            if(response.body().code.equals("0")){
                                // When the callback asks for it, the detail screen is finished
                                // after opening the first returned order; the form is not reset in
                                // this path.
                                if(hideViewCallBack != null && hideViewCallBack.finishPageAfterSubmit() == true){
                                    OkImgSuccessToast.build(context).showToast("提交成功", "请耐心等待车企接单");
                                    CharaterOrderDetailsActivity.toDetailsOrderActivity((Activity)context, response.body().data.get(0), FROM_TYPE);
                                    hideViewCallBack.finishEnterPriseDetailsPage();
                                    return;
                                }
                                scrollview.scrollTo(0 , 0);
                                img_xy.setTag(false);
                                img_xy.setImageResource(R.mipmap.img_xy_no);
                                ((CharaEnterDetailsActivity)context).clearPageInfoAfterSubmit();
                                showSubmitCharaterOrderView(false, false);
                                OkImgSuccessToast.build(context).showToast("提交成功", "请耐心等待车企接单");
                                CharaterOrderDetailsActivity.toDetailsOrderActivity((Activity)context, response.body().data.get(0), FROM_TYPE);
                                return;
                            }
                        }
                        ToastUtils.show(response.body()==null?"数据异常":(Apputils.isEmpty(response.body().message)?"数据异常":response.body().message));
                    }

                    @Override
                    public void onError(Response<CharterOrderBean> response) {
                        submitOrderIng = false;
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * Static so other screens can reach the current bean; it is valid only after setClickCallback
     * has built submitDataBeanList.
     */
    public static CharaterEnterpriseSumbitBean getCurrentSaveBean(){
        return submitDataBeanList.get(currentTypeIndex);
    }

    public HideViewCallBack hideViewCallBack;

    /**
     * Opening fades in and slides up from dpMoveY; closing fades out and slides down by the same
     * amount, and the view becomes GONE when the close finishes. A call made while an animation
     * runs is dropped, including its needShowHasSelectCarPop value.
     */
    public void showSubmitCharaterOrderView(boolean isShow, boolean needShowHasSelectCarPop){
        if(isAnimRunning){
            return;
        }
        this.needShowHasSelectCarPop = needShowHasSelectCarPop;
        isAnimRunning = true;
        AnimatorSet animatorSet = new AnimatorSet();
        if(isShow){
            setVisibility(VISIBLE);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(rl_move_view, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(rl_move_view, "translationY", dpMoveY, 0),
                    ObjectAnimator.ofFloat(rl_move_view, "translationX", 0, 0)
            );
            animatorSet.setDuration(200).start();
        }else{
            // Closing with the flag set hides the selected car popup through the callback, but
            // only if that popup reports it is shown, and it resets that shared flag first.
            if(this.needShowHasSelectCarPop && hideViewCallBack != null){
                this.needShowHasSelectCarPop = false;
                if(HasSelectCharaterCarTypePop.hasShow){
                    HasSelectCharaterCarTypePop.hasShow = false;
                    hideViewCallBack.viewHide();
                }
            }
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(rl_move_view, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(rl_move_view, "translationY", 0, dpMoveY),
                    ObjectAnimator.ofFloat(rl_move_view, "translationX", 0, 0)
            );
            animatorSet.setDuration(200).start();
        }
        // Clears the running flag when either direction ends; only a close hides the view.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                if(!isShow){
                    setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Implemented by the host: viewHide for the selected car popup, finishPageAfterSubmit to
     * choose the post-order path, and finishEnterPriseDetailsPage to close the detail screen.
     */
    public static interface HideViewCallBack{
        void viewHide();
        boolean finishPageAfterSubmit();
        void finishEnterPriseDetailsPage();
    }

    /**
     * Builds four fresh beans, one per type index, each cleared and given its own new CarTypeBean
     * copies of submitBean's cars, so car counts can change per type without touching the others.
     */
    private void saveCarTypeData(CharaterEnterpriseSumbitBean submitBean) {
        submitDataBeanList = new ArrayList<>();
        for(int i = 0 ; i < 4 ; i++){
            CharaterEnterpriseSumbitBean tempSubmitBean = new CharaterEnterpriseSumbitBean(i);
            tempSubmitBean.clearAllData();
            tempSubmitBean.listCar = new ArrayList<>();
            for(int j = 0 ; j < submitBean.listCar.size() ; j++){
                CarTypeBean carTypeBean = new CarTypeBean(submitBean.listCar.get(j).getNum(), submitBean.listCar.get(j).getCarId(),
                        submitBean.listCar.get(j).getCarIcon(), submitBean.listCar.get(j).getCarName(), submitBean.listCar.get(j).getSeatNum());
                tempSubmitBean.listCar.add(carTypeBean);
            }
            submitDataBeanList.add(tempSubmitBean);
        }
    }

    /**
     * The parameter shadows the static field, so this.currentTypeIndex refers to the shared static
     * index. With needRefresh true, an unchanged index returns early; otherwise every field,
     * picker label, car list and referrer label is reloaded from the new bean.
     */
    protected void changeTab(Context context, int currentTypeIndex, boolean needRefresh) {
        hideAllKeyboard();
        if(this.currentTypeIndex == currentTypeIndex && needRefresh){
            return;
        }
        this.scrollview.scrollTo(0 , 0);
        this.currentTypeIndex = currentTypeIndex;
        vp_type_no_scroll.setCurrentItem(this.currentTypeIndex, true);
        if(needRefresh){
            judgeRunTypeTimeViewShow(this.currentTypeIndex);
            addAddressView();
            tv_start_time.setText(getCurrentSaveBean().startTime);
            tv_end_time.setText(getCurrentSaveBean().backTime);
            judgeTimeCenterLineShowOrNot();
            // The picker's per-model counts are reset to match the new bean before the car rows
            // are drawn.
            apiAllCarTypeListSaveSelectNum();
            addCarTypeGroup();

            et_business_name.setText(getCurrentSaveBean().businessName);
            et_business_people_name.setText(getCurrentSaveBean().businessPeopleName);
            et_business_phone.setText(getCurrentSaveBean().businessPhone);

            // The label is cleared first so a type without a referrer does not keep the previous
            // type's text.
            tv_suggest_name.setText("");
            if(getCurrentSaveBean().suggestPeople != null && getCurrentSaveBean().suggestPeoplePhone != null
                    && !getCurrentSaveBean().suggestPeople.equals("") && !getCurrentSaveBean().suggestPeoplePhone.equals("")){
                tv_suggest_name.setText(getCurrentSaveBean().suggestPeople+" ("+getCurrentSaveBean().suggestPeoplePhone+")");
            }
            et_remark.setText(getCurrentSaveBean().des);
        }
    }

    /**
     * Wires the contact, phone and company name fields so each change is stored in the current
     * bean and its clear icon shows only for non-empty text; it runs from the contacts success
     * callback, not from initView.
     */
    private void initContactInputListener(){
        et_business_people_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(){
                getCurrentSaveBean().businessPeopleName = et_business_people_name.getText().toString().trim();
                if(getCurrentSaveBean().businessPeopleName.length() >= 64){
                    // The 64 character toast is skipped until contacts has answered.
                    if(isContactsGet){
                        ToastUtils.show("联系人最多输入64个字");
                    }
                }
                img_delect_business_people_name.setVisibility(Apputils.isEmpty(getCurrentSaveBean().businessPeopleName) ? View.GONE : View.VISIBLE);
            }
        });

        Apputils.limitEdViewContent(et_business_people_name, 64);

        img_delect_business_people_name.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_business_people_name.setText("");
            }
        });

        et_business_phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(){
                getCurrentSaveBean().businessPhone = et_business_phone.getText().toString().trim();

                img_delect_business_phone.setVisibility(Apputils.isEmpty(getCurrentSaveBean().businessPhone) ? View.GONE : View.VISIBLE);
            }
        });

        img_delect_business_phone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_business_phone.setText("");
            }
        });

        et_business_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(){
                getCurrentSaveBean().businessName = et_business_name.getText().toString().trim();
                if(getCurrentSaveBean().businessName.length() >= 64){
                    if(isContactsGet){
                        ToastUtils.show("企业名称最多输入64个字");
                    }
                }
                img_delect_business_name.setVisibility(Apputils.isEmpty(getCurrentSaveBean().businessName) ? View.GONE : View.VISIBLE);
            }
        });

        Apputils.limitCharaterEdViewContent(et_business_name, 64);

        img_delect_business_name.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_business_name.setText("");
            }
        });

        // Opens the business line screen with CODE_REQUEST and this view's enterpriseId.
        img_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                BusinessLineActivity.toBusinessLineActivity((Activity)context , CODE_REQUEST , enterpriseId);
            }
        });
    }

    /**
     * Returns true only when the car type popup was showing and has been dismissed, after dropping
     * both references; otherwise nothing changes and it returns false.
     */
    public boolean disPopInnerPop(){
        if(selectCharaterCarTypePop != null && popSelectCarTypePop != null && popSelectCarTypePop.isShowing()){
            selectCharaterCarTypePop.dismissPop();//车型
            popSelectCarTypePop = null;
            selectCharaterCarTypePop = null;
            return true;
        }
        return false;
    }

    /**
     * Clears focus and hides the keyboard for all four text fields, so a picker or popup does not
     * open under the keyboard.
     */
    public void hideAllKeyboard() {
        et_business_people_name.clearFocus();
        et_business_phone.clearFocus();
        et_business_name.clearFocus();
        et_remark.clearFocus();

        Apputils.hideKeyboard(et_business_people_name);
        Apputils.hideKeyboard(et_business_phone);
        Apputils.hideKeyboard(et_business_name);
        Apputils.hideKeyboard(et_remark);
    }

    /**
     * Types 1 and 2 take a return time, so they show the time zone and end time row; types 0 and 3
     * show the description text instead.
     */
    private void judgeRunTypeTimeViewShow(int currentTypeIndex) {
        boolean twoDay = currentTypeIndex==1||currentTypeIndex==2;
        tv_time_des.setVisibility(twoDay ? GONE : VISIBLE);
        ll_time_zone.setVisibility(twoDay ? VISIBLE : GONE);
        ll_end_time.setVisibility(twoDay ? VISIBLE : GONE);
    }

    /**
     * The line between the two times shows only for types 1 and 2 and only when both start and
     * return time are set; otherwise it stays hidden.
     */
    private void judgeTimeCenterLineShowOrNot() {
        img_time_select_line.setVisibility(View.GONE);
        boolean twoDay = currentTypeIndex==1||currentTypeIndex==2;
        if(twoDay && !Apputils.isEmpty(getCurrentSaveBean().startTime) && !Apputils.isEmpty(getCurrentSaveBean().backTime)){
            Log.e("测试时间: ", getCurrentSaveBean().startTime);
            Log.e("测试时间: ", getCurrentSaveBean().backTime);
            img_time_select_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the whole address list from the current bean: start row, a connecting line, every
     * middle stop, then the end row. haveHalfPoint changes how each row is drawn and hides the
     * separate add button once any middle stop exists.
     */
    public void addAddressView() {
        if(group_address.getChildCount() > 0){
            group_address.removeAllViews();
        }
        boolean haveHalfPoint = getCurrentSaveBean().listCenterAddress.size() > 0;

        //出发地
        View startLayout = getCurrentSaveBean().addStartAddressLayout(context , haveHalfPoint, 2);
        group_address.addView(startLayout, Apputils.getAddressItemHeightParams(getCurrentSaveBean().heightAddress_tabOne));
        // The start row's icon also adds a middle stop, using the same check as the add button.
        startLayout.findViewById(R.id.img_circle_add_delect).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if(getCurrentSaveBean().canAddCenterAddressData()){
                    addAddressView();
                }
            }
        });

        group_address.addView(Apputils.getNewBcLine((Activity)context, haveHalfPoint), Apputils.getAddressItemHeightParams(getCurrentSaveBean().heightAddressLine_tabOne));

        //中途点
        getCurrentSaveBean().addAllCenterAddressLayout(this, group_address, haveHalfPoint, 2);

        //目的地
        getCurrentSaveBean().addEndAddressLayout((Activity)context, group_address, haveHalfPoint, 2);

        img_add_center_address.setVisibility(haveHalfPoint?GONE:VISIBLE);
    }

    /**
     * Stores a picked address in the slot named by the request code. CODE_CENTER replaces the item
     * at centerAddressIndex, so that index must already exist in the list. A null address changes
     * nothing and skips the redraw.
     */
    public void saveBeanAddressInfo(AddressInfo addressInfo, int type){
        if(getCurrentSaveBean() == null){
            return;
        }
        if(addressInfo != null){
            Log.e("测试数据返回: ", "cityName="+addressInfo.cityName);
            Log.e("测试数据返回: ", "cityCode="+addressInfo.cityCode);
            switch (type){
                case CODE_START:
                    getCurrentSaveBean().startAddress = addressInfo;
                    break;
                case CODE_CENTER:
                    getCurrentSaveBean().listCenterAddress.set(centerAddressIndex, addressInfo);
                    break;
                case CODE_END:
                    getCurrentSaveBean().endAddress = addressInfo;
                    break;
            }
            addAddressView();
        }
    }

    /**
     * Static so the address search screen can ask before returning. It returns null when there is
     * no current bean; otherwise the bean compares the address against its stored start, middle
     * and end.
     */
    public static String judgeHasAddressSame(AddressInfo addressInfo, int type) {
        if(getCurrentSaveBean() == null){
            return null;
        }
        return getCurrentSaveBean().judgeHasAddressSame(addressInfo, type, CODE_START, CODE_CENTER, CODE_END);
    }

    private void addCarTypeGroup() {
        int carNum = getCurrentSaveBean().getUserCarNum();
        // The summary shows the total car count in blue and stays empty when no car type is
        // chosen.
        tv_car_type.setText(getCurrentSaveBean().listCar.size()== 0 ? "" : Html.fromHtml("已选 <font color = '#0099FF'>"+carNum+"</font> 辆车"));
        if(group_car_type.getChildCount() > 0){
            group_car_type.removeAllViews();
        }
        if(getCurrentSaveBean().listCar.size() > 0){
            group_car_type.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(40));
            for(int i = 0 ; i < getCurrentSaveBean().listCar.size() ; i++){
                View itemView = LayoutInflater.from(context).inflate(R.layout.lltab_layout_enterprise_car_type, null);
                Apputils.setImgResource(itemView, R.id.img_car, getCurrentSaveBean().listCar.get(i).getCarIcon());
                Apputils.setTextContent(itemView, R.id.tv_car_name, getCurrentSaveBean().listCar.get(i).getCarName()+" "+getCurrentSaveBean().listCar.get(i).getSeatNum()+" 座", "车名");
                Apputils.setTextContent(itemView, R.id.tv_car_num, "×"+getCurrentSaveBean().listCar.get(i).getNum(), "数量");
                // Only the last car row shows its bottom line.
                itemView.findViewById(R.id.tv_line).setVisibility((i == getCurrentSaveBean().listCar.size()-1)?VISIBLE:GONE);
                group_car_type.addView(itemView , layoutParams);
            }
        }else{
            group_car_type.setVisibility(GONE);
        }

        // The listener is set again on every redraw and opens the same picker as the car type row.
        group_car_type.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if(car_type_list == null){
                    ToastUtils.show("网络异常,暂未获取到车型信息,请退出重试");
                    return;
                }
                showCarTypeSelect();
            }
        });
    }

    /**
     * Opens the car type popup with the loaded models. The popup's reply replaces car_type_list,
     * and every model with a nonzero count becomes a CarTypeBean in the current bean; for example,
     * two models picked with counts 1 and 3 give two entries and a summary of 4 cars.
     */
    private void showCarTypeSelect() {
        selectCharaterCarTypePop = new SelectCharaterEnterpriseCarTypePop(context);
        popSelectCarTypePop = selectCharaterCarTypePop.showPop(new SelectCharaterEnterpriseCarTypePop.ClickCallback() {
            @Override
            public void showData(List<BusModelsBean.DataDTO> chartered_car_type_list) {
                car_type_list = chartered_car_type_list;
                List<CarTypeBean> carTypeBeanList = new ArrayList<>();
                for(int i = 0 ; i < car_type_list.size() ; i++){
                    for(int j = 0 ; j < car_type_list.get(i).models.size() ; j++){
                        if(car_type_list.get(i).models.get(j).currentSelectNum != 0){
                            carTypeBeanList.add(new CarTypeBean(car_type_list.get(i).models.get(j).currentSelectNum, car_type_list.get(i).models.get(j).id,
                                    car_type_list.get(i).models.get(j).logo, car_type_list.get(i).models.get(j).categoryName, car_type_list.get(i).models.get(j).seatNum));
                        }
                    }
                }
                getCurrentSaveBean().listCar = carTypeBeanList;
                addCarTypeGroup();
            }
        }, car_type_list);
    }

    /**
     * Opens the scanner only when permissionCheck(1) finds all three camera and storage
     * permissions granted; otherwise it shows a toast.
     */
    public void judgeHasCameraPermiss() {
        boolean hasCameraPermiss = permissionCheck(1);
        if(hasCameraPermiss){
            jumpToZxing();
        }else{
            ToastUtils.show("扫一扫功能需要拍照、访问相册、存储图片文件权限");
        }
    }

    /**
     * Changes the referrer of the current type only, unlike bindedDistributor, which updates all
     * four.
     */
    public void updateSuggestPeopleInfo(BindDistributorBean.DataBean data) {
        getCurrentSaveBean().suggestPeople = data.name;
        getCurrentSaveBean().suggestPeoplePhone = data.mobile;
        getCurrentSaveBean().suggestPeopleId = String.valueOf(data.distributorId);
        if(getCurrentSaveBean().suggestPeople != null && getCurrentSaveBean().suggestPeoplePhone != null
                && !getCurrentSaveBean().suggestPeople.equals("") && !getCurrentSaveBean().suggestPeoplePhone.equals("")){
            tv_suggest_name.setText(getCurrentSaveBean().suggestPeople+" ("+getCurrentSaveBean().suggestPeoplePhone+")");
        }
    }

    /**
     * Sets the chosen company's id on the current bean. The three fields are filled through
     * setText, so their watchers, once attached, store the names and phone in the bean too.
     */
    public void fixCompanyInfo(String businessName, String businessPeopleName, String businessId, String businessPhone) {
        getCurrentSaveBean().usedEnterpriseId = businessId;
        et_business_name.setText(businessName);
        et_business_people_name.setText(businessPeopleName);
        et_business_phone.setText(businessPhone);
    }

    /**
     * Asks for location permission, then opens the address search for the start (type 1), a middle
     * stop (type 2, remembering index) or the end (type 3). Other type values open nothing.
     */
    public void initTypeAddressClick(int type, int index) {
        String[] permissionLocation = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        XXPermissions.with(context)
                .permission(permissionLocation)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Apputils.dissMissPermissTipPop();
                        if(!allGranted){
                            ToastUtils.show("您拒绝了应用权限，该功能暂时无法使用~");
                            return;
                        }
                        if(type == 1){
                            QueryAddressActivity.startFromThisActivity((Activity)context, "您的出发地", true, CODE_START);
                        }else if(type == 2){
                            centerAddressIndex = index;
                            QueryAddressActivity.startFromThisActivity((Activity)context, "您的途经地", true, CODE_CENTER);
                        }else if(type == 3){
                            QueryAddressActivity.startFromThisActivity((Activity)context, "您的目的地", true, CODE_END);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Apputils.dissMissPermissTipPop();
                        if (never) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限~");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(context ,permissions);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
        // The explanation tip is shown after the request starts; both permission callbacks dismiss
        // it.
        Apputils.permissApplyToast((AppCompatActivity)context, "包车功能需要定位权限来获取当前位置",
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Copies the current bean's car counts into the model list. Every model is first reset to 0
     * and then takes the count of a bean entry with the same id; for example, an entry with id 7
     * and count 2 sets model 7 to 2 and leaves the rest at 0.
     */
    private void apiAllCarTypeListSaveSelectNum() {
        // 车型列表尚未获取成功
        if(car_type_list == null){
            return;
        }
        CharaterEnterpriseSumbitBean submitBean = getCurrentSaveBean();
        for(int i = 0 ; i < car_type_list.size() ; i++){
            for(int j = 0 ; j < car_type_list.get(i).models.size() ; j++){
                car_type_list.get(i).models.get(j).currentSelectNum = 0;
                for(int k = 0 ; k < submitBean.listCar.size() ; k++){
                    if(car_type_list.get(i).models.get(j).id.equals(submitBean.listCar.get(k).getCarId())){
                        car_type_list.get(i).models.get(j).currentSelectNum = submitBean.listCar.get(k).getNum();
                    }
                }
            }
        }
    }

    //订单待支付阻止下单
    protected CanNotCharteredCarPop canNotCharteredCarPop;
    /**
     * Shows the blocking popup only when the host is CharaEnterDetailsActivity; its confirm button
     * opens the unpaid order's details.
     */
    private void showCanNotPayOrderPop(String orderId, String tip1, String tip2) {
        canNotCharteredCarPop = new CanNotCharteredCarPop();
        canNotCharteredCarPop.setData(tip1, tip2, new CanNotCharteredCarPop.ClickCallback() {
            @Override
            public void clickTrue() {
                canNotCharteredCarPop = null;
                CharaterOrderDetailsActivity.toDetailsOrderActivity((Activity)context, orderId, FROM_TYPE);
            }
        });
        if(context instanceof CharaEnterDetailsActivity){
            canNotCharteredCarPop.show(((CharaEnterDetailsActivity)context).getSupportFragmentManager() , "waitmoneypay");
        }
    }

    /**
     * Releases the route service and removes pending handler work. Afterwards submit posts no
     * route request, and setClickCallback recreates only the route service.
     */
    public void destoryMap() {
        if(calRouteLengthService != null){
            calRouteLengthService.ondestory();
            calRouteLengthService = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 检测扫一扫权限打开
     */
    private void checkZxingOpenPermiss() {
        // From Android 6 on, the permissions are requested at runtime and the result goes to the
        // host activity's onRequestPermissionsResult with PERMISSION_REQUEST_CAMEAR_CODE. Older
        // versions open the scanner at once.
        int currentapiVersion=android.os.Build.VERSION.SDK_INT;
        /*获取当前手机SDK版本号*/
        if(currentapiVersion>=android.os.Build.VERSION_CODES.M){
            Apputils.permissApplyToast((AppCompatActivity)context, "推荐人二维码扫描需要拍照、访问相册、存储图片文件权限",
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions((Activity) context,
                    permissionManifestCamera,
                    PERMISSION_REQUEST_CAMEAR_CODE);
        }else {
            jumpToZxing();
        }
    }

    /**
     * 跳转至扫一扫二维码
     */
    public void jumpToZxing() {
        // The scan result comes back to the host activity under JUMP_ZXING_CODE.
        Intent intent_zxing = new Intent(context, CaptureActivity.class);
        ((Activity)context).startActivityForResult(intent_zxing, JUMP_ZXING_CODE);
    }

    /**
     * 权限检测类型 1 检查拍照功能权限
     * @param type
     * @return
     */
    protected boolean permissionCheck(int type) {
        // Starts at 0, the value of PERMISSION_GRANTED, and drops to -1 if any listed permission
        // is missing. Type 1 is the only type checked, so any other type returns true.
        int permission = 0;
        if(type == 1){
            for(int i = 0 ; i < permissionManifestCamera.length ; i++){
                String permissionCamera = permissionManifestCamera[i];
                if(PermissionChecker.checkSelfPermission(context, permissionCamera) != PackageManager.PERMISSION_GRANTED){
                    permission = -1;
                }
            }
        }
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called by the route service with distance and duration. Only the enterprise page type
     * continues, and submitOrderIng lets a single order request run at a time.
     */
    @Override
    public void successCalRoute(String distance, String duration) {
        if(calRouteLengthService == null){
            return;
        }
        if(calRouteLengthService.pageType.equals("page_enterprise")) {

            if(submitOrderIng){
                return;
            }

            submitOrderIng = true;
            charter_order(distance, duration);
        }
    }

    /**
     * A failed route calculation ends the submit: the wait dialog closes, the guard is cleared and
     * the service's message is shown.
     */
    @Override
    public void failCalRoute(String message) {
        WaitDialog.dismiss();
        submitOrderIng = false;
        ToastUtils.show(message);
    }
}

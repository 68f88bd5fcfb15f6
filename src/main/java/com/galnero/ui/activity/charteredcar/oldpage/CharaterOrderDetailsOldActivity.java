/*
 * Loads one chartered-car order from the server and fills a read-only details screen with its
 * state, route, vehicles, fares, drivers, payments and rating. The order id and a source code come
 * in through the launching intent, and every onResume calls charter_orders again so the screen is
 * rebuilt from fresh data. Each successful response sets orderState first, then fills the
 * sections, and ends with initOrderStateLayout, which reads orderState to pick the progress step
 * and fare colours. The driver list is kept in a public static field that outlives this instance.
 * A change in the numeric status between two loads is posted as a sticky EventBus event.
 */
package com.galnero.ui.activity.charteredcar.oldpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CharterOrdersDetailBean;
import com.galnero.entity.PictureBean;
import com.galnero.entity.RefreshListDataBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.MoreDriverActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.CustomRoundAngleImageView;
import com.galnero.widget.DetailsProgressView;
import com.galnero.widget.PictureBrowsing;
import com.galnero.widget.StarCommentView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 包车订单详情
 */
public class CharaterOrderDetailsOldActivity extends BaseActivity {

    /**
     * Intent extra key for the order id. It is read in onCreate, appended to the detail request
     * URL and shown as the order code.
     */
    public static final String ORDERID = "ORDERID";
    /**
     * Intent extra key for the source code. pageBack compares its value with "6" to decide whether
     * to open the main and order-list screens before closing.
     */
    public static final String FROM_TYPE = "FROM_TYPE";

    //待接单：state_wait_order  待支付：state_wait_pay  待服务：state_wait_run    服务中：state_driving    待支付：state_pay_end_money  完成：state_finish    已取消：state_close
    public static final String STATE_WAIT_ORDER = "state_wait_order";
    /**
     * State names chosen in charter_orders from the numeric status in the response.
     * initOrderStateLayout compares them with equals to pick the progress step.
     */
    public static final String STATE_WAIT_PAY = "state_wait_pay";
    public static final String STATE_WAIT_RUN = "state_wait_run";
    public static final String STATE_DRIVING = "state_driving";
    /**
     * Chosen for numeric status 5. initOrderStateLayout has no branch for it, so that status falls
     * to the final branch and the progress bar stays hidden.
     */
    public static final String STATE_WAIT_MONEY_END = "state_wait_money_end";
    public static final String STATE_PAY_END_MONEY = "state_pay_end_money";
    public static final String STATE_FINISH = "state_finish";
    public static final String STATE_CLOSE = "state_close";
    public static final String STATE_BACK_MONEY_SUCCESS = "state_back_money_success";

    public static final String SHOW_HIDE = "SHOW_HIDE";


    private ImageView image_back, img_kf;
    private TextView tv_hide_name;
    private DetailsProgressView details_progress_view;
    private GroupLayoutGroup group_line_address;
    private StarCommentView view_start_comment;
    private LinearLayout ll_phone;
    private GroupLayoutGroup group_phone;
    private LinearLayout ll_pay_type;
    private GroupLayoutGroup group_pay_type;
    private GroupLayoutGroup group_comment;
    private LinearLayout ll_look_more_driver;

    private TextView tv_run_type, tv_start_time, tv_end_time, tv_null_money, tv_people_num, tv_use, img_glgq, img_sjcy, img_sjzs, img_tcf;
    private TextView tv_business_name, tv_line_phone, tv_line, tv_des;
    private TextView tv_order_code, tv_order_time;
    private LinearLayout ll_comment;
    private TextView tv_comment_content;
    private TextView img_car_type;
    private LinearLayout ll_back_time,ll_end_money;


    /**
     * String forms of the deposit and tail fares, rewritten on every successful load. Until then
     * they hold "0".
     */
    protected String beforeMoney = "0", afterMoney = "0";
    /**
     * Starts as STATE_WAIT_ORDER and keeps its last value when a response carries a status the
     * mapping in charter_orders does not list.
     */
    private String orderState = STATE_WAIT_ORDER;
    private TextView tv_yuan, tv_yuan_left, tv_yuan_right, tv_end_yuan, tv_end_yuan_left, tv_end_yuan_right, tv_money_order_left, tv_money_order_right, tv_detail_money;

    /**
     * -1 means no response has been handled yet. After the first load it holds the last server
     * status and is used to detect changes on reloads.
     */
    private int orderStateInt = -1;

    private String fromType = "";
    private String orderId = "";
    /**
     * Reset to false in onCreate. Nothing else in this class writes it.
     */
    public static boolean is_wx_pay = false;
    /**
     * Driver list from the latest successful load, held statically so it outlives this instance.
     * It is cleared in onCreate and replaced by each successful response.
     */
    public static List<CharterOrdersDetailBean.DataBean.DriverAryBean> driverItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static fields are reset before super.onCreate, so data left by an earlier instance
        // of this screen is not shown for the new order.
        driverItems = null;
        is_wx_pay = false;
        super.onCreate(savedInstanceState);
        // Both extras are read before any request is made, because charter_orders builds its URL
        // from orderId.
        fromType = getIntent().getStringExtra(FROM_TYPE);
        orderId = getIntent().getStringExtra(ORDERID);
        setContentView(R.layout.activity_charater_order_details_old);


        image_back = findViewById(R.id.image_back);
        img_kf = findViewById(R.id.img_kf);
        tv_hide_name = findViewById(R.id.tv_hide_name);
        details_progress_view = findViewById(R.id.details_progress_view);
        tv_detail_money = findViewById(R.id.tv_detail_money);
        group_line_address = findViewById(R.id.group_line_address);
        view_start_comment = findViewById(R.id.view_start_comment);
        view_start_comment.setCanStarDeal(false);

        tv_yuan = findViewById(R.id.tv_yuan);
        ll_phone = findViewById(R.id.ll_phone);
        tv_yuan_left = findViewById(R.id.tv_yuan_left);
        group_phone = findViewById(R.id.group_phone);
        tv_yuan_right = findViewById(R.id.tv_yuan_right);
        ll_end_money = findViewById(R.id.ll_end_money);
        ll_pay_type = findViewById(R.id.ll_pay_type);
        group_pay_type = findViewById(R.id.group_pay_type);
        tv_end_yuan = findViewById(R.id.tv_end_yuan);
        tv_end_yuan_left = findViewById(R.id.tv_end_yuan_left);
        tv_end_yuan_right = findViewById(R.id.tv_end_yuan_right);
        tv_money_order_left = findViewById(R.id.tv_money_order_left);
        tv_money_order_right = findViewById(R.id.tv_money_order_right);
        group_comment = findViewById(R.id.group_comment);
        ll_look_more_driver = findViewById(R.id.ll_look_more_driver);

        tv_run_type = findViewById(R.id.tv_run_type);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_null_money = findViewById(R.id.tv_null_money);
        tv_people_num = findViewById(R.id.tv_people_num);
        ll_back_time = findViewById(R.id.ll_back_time);
        tv_use = findViewById(R.id.tv_use);
        img_glgq = findViewById(R.id.img_glgq);
        img_sjcy = findViewById(R.id.img_sjcy);
        img_sjzs = findViewById(R.id.img_sjzs);
        img_tcf = findViewById(R.id.img_tcf);
        tv_business_name = findViewById(R.id.tv_business_name);
        tv_line_phone = findViewById(R.id.tv_line_phone);
        tv_line = findViewById(R.id.tv_line);
        tv_des = findViewById(R.id.tv_des);

        tv_order_code = findViewById(R.id.tv_order_code);
        tv_order_time = findViewById(R.id.tv_order_time);
        ll_comment = findViewById(R.id.ll_comment);
        tv_comment_content = findViewById(R.id.tv_comment_content);

        img_car_type = findViewById(R.id.img_car_type);


        // Listeners are attached only after every view field has been looked up, because the
        // handlers use those fields.
        initClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is fetched on every resume, not only once in onCreate. Returning from another
        // screen therefore reloads the data, and that reload can trigger the status-change event.
        charter_orders();

    }


    private void initClick() {
        // DoubleClickListener wraps every click handler on this screen, and the handler code goes
        // in clickListener.
        img_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                CustomerServiceUtil.start(CharaterOrderDetailsOldActivity.this);
            }
        });

        tv_detail_money.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {

            }
        });

        // Opens MoreDriverActivity with false and passes no order data in the call.
        ll_look_more_driver.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                MoreDriverActivity.startAct(CharaterOrderDetailsOldActivity.this, false);
            }
        });

        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                pageBack();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press first runs pageBack, which may open other screens and always finishes
        // this one. The event is then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            pageBack();

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts this screen with the two extras that onCreate reads. Any caller must supply the order
     * id, or the detail request URL has nothing appended to it.
     */
    public static void toCharaterOrderDetailsOldActivity(Activity activity, String orderId, String from) {
        Intent intent = new Intent(activity, CharaterOrderDetailsOldActivity.class);
        intent.putExtra(ORDERID, orderId);
        intent.putExtra(FROM_TYPE, from);
        activity.startActivity(intent);
    }


    //订单状态进度
    private void initOrderStateLayout() {
        // The progress view is hidden first and made visible again only in the six states that
        // have a step, so cancelled, refunded, status-5 and unknown orders show no progress bar.
        details_progress_view.setVisibility(View.GONE);
        if (orderState.equals(CharaterOrderDetailsOldActivity.STATE_WAIT_ORDER)) {//待接单
            details_progress_view.setProCurrent(1);
            details_progress_view.setVisibility(View.VISIBLE);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
        } else if (orderState.equals(CharaterOrderDetailsOldActivity.STATE_WAIT_PAY)) {//待支付
            // Awaiting payment is the only state that draws the deposit fare in color_ff3939.
            // Every other state sets those three views to black.
            details_progress_view.setProCurrent(2);
            details_progress_view.setVisibility(View.VISIBLE);
            tv_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));
        } else if (orderState.equals(CharaterOrderDetailsOldActivity.STATE_WAIT_RUN)) {//待服务
            details_progress_view.setProCurrent(3);
            details_progress_view.setVisibility(View.VISIBLE);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
        } else if (orderState.equals(CharaterOrderDetailsOldActivity.STATE_DRIVING)) {//服务中
            details_progress_view.setProCurrent(4);
            details_progress_view.setVisibility(View.VISIBLE);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
        } else if (orderState.equals(CharaterOrderDetailsOldActivity.STATE_PAY_END_MONEY)) {//待确认尾款
            // Step 5 highlights the tail fare in color_ff3939 instead of the deposit fare. The
            // first four branches do not touch the tail-fare colours.
            details_progress_view.setProCurrent(5);
            details_progress_view.setVisibility(View.VISIBLE);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.color_ff3939));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.color_ff3939));
        } else if (orderState.equals(CharaterOrderDetailsOldActivity.STATE_FINISH)) {//已完成
            details_progress_view.setProCurrent(6);
            details_progress_view.setVisibility(View.VISIBLE);
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.black));
        } else {//已取消、已退款及其他状态
            tv_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_yuan_right.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_left.setTextColor(getResources().getColor(R.color.black));
            tv_end_yuan_right.setTextColor(getResources().getColor(R.color.black));
        }
    }


    //////初始化订单   路线地址  Top车型
    private void initLineAddressCarTyp(String start, String end, List<CharterOrdersDetailBean.DataBean.ViaPointAryBean> zj_list, List<CharterOrdersDetailBean.DataBean.CartBean> list) {
        // The container is emptied first because this runs on every reload. Without this, each
        // onResume would append a second copy of the route and car rows.
        if (group_line_address.getChildCount() > 0) {
            group_line_address.removeAllViews();
        }
        View view_start = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);
        Apputils.setImgResource(view_start, R.id.img_circle_type, R.mipmap.img_start_address);
        Apputils.setTextContent(this, view_start, R.id.tv_address, start, "出发地");
        // Rows are added in a fixed order: start, via points in list order, destination, a
        // divider, one row per vehicle type, and a closing divider.
        group_line_address.addView(view_start, Apputils.getAddressItemHeightParams(32));


        // With an empty via list, the destination row follows the start row directly.
        for (int i = 0; i < zj_list.size(); i++) {
            View view_center_address = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);
            Apputils.setImgResource(view_center_address, R.id.img_circle_type, R.mipmap.img_center_address);
            Apputils.setTextContent(this, view_center_address, R.id.tv_address, zj_list.get(i).placeDetail, "途径地");
            group_line_address.addView(view_center_address, Apputils.getAddressItemHeightParams(32));
        }

        View view_end = LayoutInflater.from(this).inflate(R.layout.lltab_layout_start_address_small, null);
        Apputils.setImgResource(view_end, R.id.img_circle_type, R.mipmap.img_end_address);
        Apputils.setTextContent(this, view_end, R.id.tv_address, end, "目的地");
        group_line_address.addView(view_end, Apputils.getAddressItemHeightParams(32));

        TextView view_line = new TextView(this);
        view_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
        group_line_address.addView(view_line, Apputils.getLineParams(1, DensityUtil.dip2px(5), DensityUtil.dip2px(5)));


        // One 45dp-high params object is shared by every vehicle row added below.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));


        for (int i = 0; i < list.size(); i++) {
            View view_car_type = LayoutInflater.from(this).inflate(R.layout.lltab_layout_car_type_details, null);
            View img_money_details = view_car_type.findViewById(R.id.img_money_details);
            // The money-detail icon and the more arrow are both hidden, so the vehicle rows here
            // are display-only.
            img_money_details.setVisibility(View.GONE);
            Apputils.setImgResource(view_car_type, R.id.img_car, list.get(i).logo);
            // The name text joins the model name, the seat count and the seat suffix. For example,
            // a model "Coaster" with seatNumber 22 shows as "Coaster 22座".
            Apputils.setTextContent(view_car_type, R.id.tv_car_name, list.get(i).busModelName + " " + list.get(i).seatNumber + "座", "车名");
            Apputils.setTextContent(view_car_type, R.id.tv_car_num, "×" + list.get(i).number, "数量");
            view_car_type.findViewById(R.id.img_more).setVisibility(View.GONE);

            LinearLayout ll_back_money_success = view_car_type.findViewById(R.id.ll_back_money_success);

            // The refund badge shows only when afterSaleStatusDesc is non-empty and exactly equal
            // to "退款成功". Any other status text, or none, hides it.
            ll_back_money_success.setVisibility(    (  !Apputils.isEmpty( list.get(i).afterSaleStatusDesc  ) && list.get(i).afterSaleStatusDesc.equals("退款成功"))?View.VISIBLE:View.GONE);

            group_line_address.addView(view_car_type, layoutParams);
        }
        TextView view_line2 = new TextView(this);
        view_line2.setBackgroundColor(Color.parseColor("#f5f5f5"));
        group_line_address.addView(view_line2, Apputils.getLineParams(1, DensityUtil.dip2px(5), DensityUtil.dip2px(5)));
    }


    ///////设置司机电话列表
    private void setDriverPhoneData(final List<CharterOrdersDetailBean.DataBean.DriverAryBean> items) {
        // The whole phone section is hidden and its old rows removed before rebuilding, so an
        // empty driver list leaves the section hidden.
        ll_phone.setVisibility(View.GONE);
        if (group_phone.getChildCount() > 0) {
            group_phone.removeAllViews();
        }
        if (items.size() > 0) {
            ll_phone.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));

            for (int i = 0; i < items.size(); i++) {
                View view_phone = LayoutInflater.from(this).inflate(R.layout.lltab_item_phone, null);
                TextView tv_car_code = view_phone.findViewById(R.id.tv_car_code);
                TextView tv_name = view_phone.findViewById(R.id.tv_name);
                TextView tv_phone = view_phone.findViewById(R.id.tv_phone);
                tv_car_code.setText(items.get(i).carNo);
                tv_name.setText(items.get(i).driverName);
                tv_phone.setText(items.get(i).driverMobile);
                // The loop index is copied to a final local so each row's listener dials its own
                // driver. The number is read from items when the click happens.
                final int index = i;
                tv_phone.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        Apputils.callPhone(CharaterOrderDetailsOldActivity.this, items.get(index).driverMobile);
                    }
                });
                group_phone.addView(view_phone, layoutParams);
            }

        }
    }


    /////支付方式
    private void showPayTypeLayout(List<CharterOrdersDetailBean.DataBean.PaymentAryBean> list) {
        // Old payment rows are removed first because every reload calls this again. The caller
        // shows ll_pay_type only when the list is non-empty.
        if (group_pay_type.getChildCount() > 0) {
            group_pay_type.removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(33));

        for (int i = 0; i < list.size(); i++) {
            View view_pay_type = LayoutInflater.from(this).inflate(R.layout.lltab_item_pay_type, null);
            ImageView img_pay = view_pay_type.findViewById(R.id.img_pay);
            TextView tv_type = view_pay_type.findViewById(R.id.tv_type);

            // payChannel "0" gets the img_pay_qy icon and label, and "1" or "3" get the img_pay_wx
            // icon and label. Every other value, including codes not listed here, falls through to
            // img_pay_zfb.
            if (list.get(i).payChannel.equals("0")) {
                img_pay.setImageResource(R.mipmap.img_pay_qy);
                tv_type.setText("企业支付");
            } else if (list.get(i).payChannel.equals("1") || list.get(i).payChannel.equals("3")) {
                img_pay.setImageResource(R.mipmap.img_pay_wx);
                tv_type.setText("微信支付");
            } else {
                img_pay.setImageResource(R.mipmap.img_pay_zfb);
                tv_type.setText("支付宝支付");
            }
            TextView tv_time = view_pay_type.findViewById(R.id.tv_time);
            TextView tv_yuan_left = view_pay_type.findViewById(R.id.tv_yuan_left);
            TextView tv_yuan_right = view_pay_type.findViewById(R.id.tv_yuan_right);

            tv_time.setText(list.get(i).createTime);

            // Each payment amount passes through Apputils.dealMoney twice, once with true for the
            // left view and once with false for the right view. The summary fares are split the
            // same way.
            tv_yuan_left.setText(Apputils.dealMoney(list.get(i).amount, true));
            tv_yuan_right.setText(Apputils.dealMoney(list.get(i).amount, false));
            group_pay_type.addView(view_pay_type, layoutParams);
        }
    }


    ////评论
    private void initCommentLayout(CharterOrdersDetailBean.DataBean.OrderEvaluateBean orderEvaluateBean, boolean isNiKnown) {
        // The anonymity flag from the rating only toggles tv_hide_name. The scores and content
        // below are shown either way.
        tv_hide_name.setVisibility(isNiKnown ? View.VISIBLE : View.GONE);

        view_start_comment.setLeavl(orderEvaluateBean.driverScore, orderEvaluateBean.busScore);

        // A null or empty review text hides the text view instead of showing a blank line.
        if (orderEvaluateBean.content != null && !orderEvaluateBean.content.equals("")) {
            tv_comment_content.setVisibility(View.VISIBLE);
            tv_comment_content.setText(orderEvaluateBean.content);
        } else {
            tv_comment_content.setVisibility(View.GONE);
        }

        if (group_comment.getChildCount() > 0) {
            group_comment.removeAllViews();
        }

        // Each picture cell gets one third of the screen width after 72dp is subtracted, less one
        // pixel. For example, a 1080 px screen at density 3 gives out = 216, columnWidth = (1080 − 216) / 3
        // = 288, and a cell width of 287.
        int out = DensityUtil.dip2px(36 + 36);
        int columnWidth = (Apputils.getScreenWidth(this) - out) / 3;
        int hei = DensityUtil.dip2px(87);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(columnWidth - 1, hei);

        // Each image URL gets one fixed-size cell and is loaded with Glide. If imgAry is empty,
        // the rating appears without pictures.
        for (int i = 0; i < orderEvaluateBean.imgAry.size(); i++) {
            View view_show_pic = LayoutInflater.from(this).inflate(R.layout.layout_view_show_pic_new, null);
            final CustomRoundAngleImageView img_show = view_show_pic.findViewById(R.id.img_show);
            Glide.with(this).load(orderEvaluateBean.imgAry.get(i)).into(img_show);
            group_comment.addView(view_show_pic, layoutParams);
            final int index = i;
            img_show.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    // Every click rebuilds the full picture list from imgAry and opens the browser
                    // at the tapped index. Swiping in the browser can therefore reach every image,
                    // not only the tapped one.
                    List<PictureBean> list = new ArrayList<>();
                    for (int i = 0; i < orderEvaluateBean.imgAry.size(); i++) {
                        list.add(new PictureBean(orderEvaluateBean.imgAry.get(i)));
                    }
                    PictureBrowsing pictureBrowsing = new PictureBrowsing(CharaterOrderDetailsOldActivity.this, CharaterOrderDetailsOldActivity.this.getWindow().getDecorView(), list, index);
                    pictureBrowsing.show();
                }
            });
        }

    }


    private void pageBack() {
        // Only when the screen was opened with source "6" does it start MainActivity with the
        // "jumpmy" extra and then OrderListActivity with index 1, so the order list opens above
        // the main screen. In every case this screen then finishes.
        if (fromType.equals("6")) {
            Intent intent = new Intent();
            intent.putExtra("jumpmy", "jumpmy");
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            Intent intentMyOrder = new Intent(CharaterOrderDetailsOldActivity.this, OrderListActivity.class);
            intentMyOrder.putExtra("index", 1);
            startActivity(intentMyOrder);

        }
        finish();
    }

    /**
     * The GET request appends orderId to the detail address and sends three header pairs from
     * HttpContext, indexed 0 to 2. It is tagged with this activity so it can be cancelled by tag.
     */
    private void charter_orders() {
        //待接单：state_wait_order  待支付：state_wait_pay  待服务：state_wait_run    服务中：state_driving    待确认尾款：state_pay_end_money  完成：state_finish    已取消：state_close
        OkGo.<CharterOrdersDetailBean>get(HttpAddress.CHARTER_ORDER_LIST_DETAIL_OLD + orderId)//
                .tag(this)//
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))//
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))//
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))//
                .execute(new JsonCallback<CharterOrdersDetailBean>() {

                    @Override
                    public void onSuccess(Response<CharterOrdersDetailBean> response) {
                        // Data is applied only when the response and body exist, the body code is
                        // "0" and data is non-null. Anything else goes to the toast branch at the
                        // end.
                        if (response != null && response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            // The first response only records the status. On later loads, a
                            // different status updates the field and posts a sticky
                            // RefreshListDataBean. For example, a status of 1 at open and 2 after
                            // returning from payment posts one event carrying 2.
                            if (orderStateInt == -1) {
                                orderStateInt = response.body().data.status;
                            } else {
                                if (orderStateInt != response.body().data.status) {
                                    orderStateInt = response.body().data.status;
                                    EventBus.getDefault().postSticky(new RefreshListDataBean(orderId, orderStateInt, fromType));
                                }
                            }

                            // Numeric statuses map to state names. Status 4 maps to
                            // STATE_PAY_END_MONEY and status 5 to STATE_WAIT_MONEY_END. Values 7
                            // to 9, and any others not listed, leave orderState unchanged.
                            if (response.body().data.status == 0) {
                                orderState = CharaterOrderDetailsOldActivity.STATE_WAIT_ORDER;
                            } else if (response.body().data.status == 1) {
                                orderState = CharaterOrderDetailsOldActivity.STATE_WAIT_PAY;
                            } else if (response.body().data.status == 2) {
                                orderState = CharaterOrderDetailsOldActivity.STATE_WAIT_RUN;
                            } else if (response.body().data.status == 3) {
                                orderState = CharaterOrderDetailsOldActivity.STATE_DRIVING;
                            } else if (response.body().data.status == 4) {//待支付 待确认尾款
                                orderState = CharaterOrderDetailsOldActivity.STATE_PAY_END_MONEY;
                            } else if (response.body().data.status == 6) {
                                orderState = CharaterOrderDetailsOldActivity.STATE_FINISH;
                            } else if (response.body().data.status == 5) {       //这个不显示在界面上   待确认尾款暂设置为  状态4
                                orderState = CharaterOrderDetailsOldActivity.STATE_WAIT_MONEY_END;
                            } else if (response.body().data.status == 10) {
                                orderState = CharaterOrderDetailsOldActivity.STATE_CLOSE;
                            } else if (response.body().data.status == 11) {
                                orderState = CharaterOrderDetailsOldActivity.STATE_BACK_MONEY_SUCCESS;
                            }

                            //市内 / 城际
                            img_car_type.setText(response.body().data.intraCity ? "市内" : "城际");
                            // intraCity picks both the label and the background together: the
                            // 0099ff shape for "市内" and the 25b94a shape otherwise.
                            img_car_type.setBackground(CharaterOrderDetailsOldActivity.this.getResources().getDrawable(response.body().data.intraCity ? R.drawable.shape_10_corner_0099ff : R.drawable.shape_10_corner_25b94a));
                            beforeMoney = String.valueOf(response.body().data.beforeBusFare);
                            afterMoney = String.valueOf(response.body().data.afterBusFare);

                            // The total is the numeric sum of the two fares, formatted once. For
                            // example, fares of 100 and 50 give one total of 150, which is then
                            // split across the left and right views.
                            String price = String.valueOf(response.body().data.beforeBusFare + response.body().data.afterBusFare);
                            tv_money_order_left.setText(Apputils.dealMoney(price, true));
                            tv_money_order_right.setText(Apputils.dealMoney(price, false));
                            // A null start point, end point, via list or vehicle list makes the
                            // call throw a NullPointerException. The exception is caught and
                            // logged under "okgo" so the rest of the screen still fills, with only
                            // the rows added before the failure.
                            try {
                                initLineAddressCarTyp(response.body().data.startPoint.placeDetail, response.body().data.endPoint.placeDetail, response.body().data.viaPointAry, response.body().data.cart);
                            } catch (Exception e) {
                                Log.e("okgo", e.toString());
                            }
                            //包车类型
                            Apputils.setRunType(response.body().data.charterType, tv_run_type);

                            tv_start_time.setText(response.body().data.startTime);
                            // The return-time row appears only for a non-empty returnTime, so
                            // one-way orders hide it.
                            if (response.body().data.returnTime != null && !response.body().data.returnTime.equals("")) {
                                ll_back_time.setVisibility(View.VISIBLE);
                                tv_end_time.setText(response.body().data.returnTime);
                            } else {
                                ll_back_time.setVisibility(View.GONE);
                            }
                            // A passenger count of 0 shows "无". Any other count gets the "人"
                            // suffix, so 12 shows as "12人".
                            String people = response.body().data.passengerNumber == 0 ? ("无") : (response.body().data.passengerNumber + "人");
                            tv_people_num.setText(people);

                            tv_use.setText(Apputils.isEmpty(response.body().data.purpose) ? "无" : response.body().data.purpose);

                            // clientBearFee is matched by substring. Null or empty shows only
                            // tv_null_money, and otherwise each tag whose keyword appears is shown
                            // independently. For example, a value containing both "过路" and "停"
                            // shows img_glgq and img_tcf.
                            tv_null_money.setVisibility(response.body().data.clientBearFee == null || response.body().data.clientBearFee.equals("") ? View.VISIBLE : View.GONE);
                            img_glgq.setVisibility(response.body().data.clientBearFee != null && response.body().data.clientBearFee.contains("过路") ? View.VISIBLE : View.GONE);
                            img_sjcy.setVisibility(response.body().data.clientBearFee != null && response.body().data.clientBearFee.contains("餐") ? View.VISIBLE : View.GONE);
                            img_sjzs.setVisibility(response.body().data.clientBearFee != null && response.body().data.clientBearFee.contains("住") ? View.VISIBLE : View.GONE);
                            img_tcf.setVisibility(response.body().data.clientBearFee != null && response.body().data.clientBearFee.contains("停") ? View.VISIBLE : View.GONE);

                            tv_business_name.setText(response.body().data.charterCompanyName);
                            tv_line.setText(response.body().data.linkMan);
                            tv_line_phone.setText(response.body().data.linkPhone);
                            // An absent or empty remark shows "无" instead of a blank field.
                            tv_des.setText(response.body().data.charterRemark == null || response.body().data.charterRemark.equals("") ? "无" : response.body().data.charterRemark);
                            // The static list is replaced before the phone rows are built, so it
                            // always matches what the screen shows after a successful load.
                            driverItems = response.body().data.driverAry;

                            setDriverPhoneData(driverItems);

                            // The order code shown is the id passed in the intent, not a field
                            // from the response.
                            tv_order_code.setText(orderId);
                            tv_order_time.setText(response.body().data.createTime);

                            // The deposit fare is split across the same left and right views that
                            // initOrderStateLayout later recolours.
                            tv_yuan_left.setText(Apputils.dealMoney(String.valueOf(response.body().data.beforeBusFare), true));
                            tv_yuan_right.setText(Apputils.dealMoney(String.valueOf(response.body().data.beforeBusFare), false));

                            // A tail fare of exactly 0 hides the whole tail-fare row. Its text is
                            // still written, so it is correct if a later load makes the row
                            // visible.
                            ll_end_money.setVisibility(response.body().data.afterBusFare ==0 ?View.GONE:View.VISIBLE);
                            tv_end_yuan_left.setText(Apputils.dealMoney(String.valueOf(response.body().data.afterBusFare), true));
                            tv_end_yuan_right.setText(Apputils.dealMoney(String.valueOf(response.body().data.afterBusFare), false));

                            // The payment section is shown only for a non-null, non-empty
                            // paymentAry. That check lets showPayTypeLayout loop without its own
                            // emptiness check.
                            if (response.body().data.paymentAry != null && response.body().data.paymentAry.size() != 0) {
                                ll_pay_type.setVisibility(View.VISIBLE);
                                showPayTypeLayout(response.body().data.paymentAry);
                            } else {
                                ll_pay_type.setVisibility(View.GONE);
                            }


                            // The rating block appears only for finished or refunded orders that
                            // also carry an orderEvaluate. All other states hide it, even when a
                            // rating exists.
                            if (orderState.equals(STATE_FINISH) || orderState.equals(STATE_BACK_MONEY_SUCCESS)) {
                                if (response.body().data.orderEvaluate != null) {
                                    ll_comment.setVisibility(View.VISIBLE);
                                    initCommentLayout(response.body().data.orderEvaluate, response.body().data.orderEvaluate.anonymity);
                                } else {
                                    ll_comment.setVisibility(View.GONE);
                                }
                            } else {
                                ll_comment.setVisibility(View.GONE);
                            }


                            // This must stay after the status mapping above, because it reads
                            // orderState to choose the progress step and fare colours.
                            initOrderStateLayout();


                        } else {
                            // Falls back to "数据异常" when the body is missing or its message is
                            // empty. In that case the views keep whatever the previous load set.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrdersDetailBean> response) {
                        // Transport failures only show a retry toast. The next onResume sends the
                        // request again.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }
}

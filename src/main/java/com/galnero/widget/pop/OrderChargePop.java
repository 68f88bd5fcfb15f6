/*
 * Shows a bottom-anchored payment sheet for an order. It displays an amount that depends on the
 * order state, links to a rental-notice web page, and lists the server-supplied payment types as
 * single-choice rows. The pay button reports the chosen type code through ClickCallback. The
 * selection lives in payType, and each tap on a row rebuilds the whole list through addPayTypeView
 * so that the radio icons follow it. While the sheet is open the host window is dimmed to alpha
 * 0.6, and dismissPop sets it back to 1; the stored context must be an Activity for both casts.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.PayTypesBean;
import com.galnero.network.HttpAddress;
import com.galnero.ui.activity.other.XyWebActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderChargePop {

    private WeakReference<Context> weakReference;

    private View popView;
    private PopupWindow popWindow;
    private ClickCallback clickCallback;
    /**
     * An empty string means no type has been chosen; the rows set it to "0", "1" or "2". showPop
     * never resets it, so a later showPop on the same instance starts with the previous choice
     * selected.
     */
    private String payType = "";

    public OrderChargePop(Context context) {
        if (null != weakReference) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback, PayTypesBean payTypesBean, String type, String waitPayMoney, String endMoney) {
        this.clickCallback = clickCallback;
        // Without a live context nothing is shown and the current popWindow is returned, which may
        // be null.
        Context baseActivity = weakReference.get();
        if (baseActivity == null)
            return popWindow;
        popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_order_charge, null, false);

        RelativeLayout tvBg = popView.findViewById(R.id.tv_bg);
        tvBg.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            dismissPop();
        });
        ImageView imgCancel = popView.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            dismissPop();
        });
        //金额
        TextView tvYuanLeft = popView.findViewById(R.id.tv_yuan_left);
        TextView tvYuanRight = popView.findViewById(R.id.tv_yuan_right);
        // type must be non-null. Any value other than these two leaves both amount views with
        // their layout text. Each branch passes the same amount to dealMoney twice, with true for
        // the left view and false for the right.
        if (type.equals("state_wait_pay")) {
            tvYuanLeft.setText(Apputils.dealMoney(waitPayMoney, true));
            tvYuanRight.setText(Apputils.dealMoney(waitPayMoney, false));
        } else if (type.equals("state_pay_end_money")) {
            tvYuanLeft.setText(Apputils.dealMoney(endMoney, true));
            tvYuanRight.setText(Apputils.dealMoney(endMoney, false));
        }
        //租赁须知
        TextView tvXy = popView.findViewById(R.id.tv_xy);
        tvXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                Intent intent = new Intent();
                intent.setClass(baseActivity, XyWebActivity.class);
                // Opens the rental-notice page in XyWebActivity, passing the URL and the page
                // title as extras.
                intent.putExtra("link_url", HttpAddress.CHARTERED_CAR_URL);
                intent.putExtra("link_url_title", "顺巴用车车辆租赁须知");
                baseActivity.startActivity(intent);
            }
        });
        //支付方式
        GroupLayoutGroup groupPayType = popView.findViewById(R.id.group_pay_type);
        // payTypesBean.data must be non-null; an empty list shows no rows, and the pay button then
        // keeps prompting for a choice.
        addPayTypeView(baseActivity, payTypesBean.data, groupPayType);
        //支付
        TextView tvPay = popView.findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                // Paying is refused with a toast until a row has set payType.
                if (payType.equals("")) {
                    ToastUtils.show("请先选择支付方式！");
                    return;
                }
                // The sheet closes only when a callback was given; otherwise the tap does nothing.
                if (OrderChargePop.this.clickCallback != null) {
                    OrderChargePop.this.clickCallback.pay(payType);
                    dismissPop();
                }
            }
        });
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        // The full-screen window is anchored at the bottom with no offset.
        popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        showPopBlackBg(baseActivity);
        return popWindow;
    }

    /**
     * Clears the group and inflates one row per entry. Type "0" gives the business row, "1" the
     * WeChat row, and any other value the Alipay row, whose code is always "2". A row's radio icon
     * shows as selected when payType equals its code. For example, with types "0", "1" and "2",
     * tapping the WeChat row sets payType to "1" and rebuilds all three rows with the second one
     * selected. An entry of type "5" is drawn as Alipay and also selects "2".
     */
    private void addPayTypeView(Context context, List<PayTypesBean.DataDTO> data, GroupLayoutGroup groupPayType) {
        if (groupPayType.getChildCount() > 0) {
            groupPayType.removeAllViews();
        }
        // One LayoutParams object, full width and 46 dp tall, is shared by every row added below.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(46f));
        for (int i = 0; i < data.size(); i++) {
            View view;
            if (data.get(i).type.equals("0")) {//企业支付
                view = LayoutInflater.from(context).inflate(R.layout.item_layout_business_pay, null, false);
                //单选
                ImageView imgBusinessPay = view.findViewById(R.id.img_business_pay);
                imgBusinessPay.setImageResource(payType.equals("0") ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
                imgBusinessPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected returns early and skips the
                        // rebuild.
                        if (payType.equals("0"))
                            return;
                        payType = "0";
                        addPayTypeView(context, data, groupPayType);
                    }
                });
                TextView tvLine = view.findViewById(R.id.tv_line);
                // The divider is hidden only under the last row; with one entry, that row has
                // none.
                tvLine.setVisibility(i == data.size() - 1 ? View.GONE : View.VISIBLE);
            } else if (data.get(i).type.equals("1")) {//微信支付
                view = LayoutInflater.from(context).inflate(R.layout.item_layout_business_pay_wx_zfb, null, false);
                ImageView imgType = view.findViewById(R.id.img_type);
                imgType.setImageResource(R.mipmap.img_pay_wx);
                TextView tvContent = view.findViewById(R.id.tv_content);
                tvContent.setText("微信支付");
                //单选
                ImageView imgWxZfbPay = view.findViewById(R.id.img_pay);
                imgWxZfbPay.setImageResource(payType.equals("1") ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
                imgWxZfbPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payType.equals("1"))
                            return;
                        payType = "1";
                        addPayTypeView(context, data, groupPayType);
                    }
                });
                TextView tvLine = view.findViewById(R.id.tv_line);
                tvLine.setVisibility(i == data.size() - 1 ? View.GONE : View.VISIBLE);
            } else {//支付宝支付
                view = LayoutInflater.from(context).inflate(R.layout.item_layout_business_pay_wx_zfb, null, false);
                ImageView imgType = view.findViewById(R.id.img_type);
                imgType.setImageResource(R.mipmap.img_pay_zfb);
                TextView tvContent = view.findViewById(R.id.tv_content);
                tvContent.setText("支付宝");
                //单选
                ImageView imgWxZfbPay = view.findViewById(R.id.img_pay);
                imgWxZfbPay.setImageResource(payType.equals("2") ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
                imgWxZfbPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payType.equals("2"))
                            return;
                        payType = "2";
                        addPayTypeView(context, data, groupPayType);
                    }
                });
                TextView tvLine = view.findViewById(R.id.tv_line);
                tvLine.setVisibility(i == data.size() - 1 ? View.GONE : View.VISIBLE);
            }
            // Rows are added in list order, so the displayed order follows data.
            groupPayType.addView(view, lp);
        }
    }

    public void showPopBlackBg(Context context) {
        if (context != null) {
            // 0.6 is applied as the host window's alpha while the sheet is open.
            changePopBlackBg(0.6f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context == null) return;
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 1f;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public void changePopBlackBg(float blackBg) {
        Context context = weakReference.get();
        if (context == null) return;
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = blackBg;
        ((Activity) context).getWindow().setAttributes(params);
    }


    //收起弹窗
    public void dismissPop() {
        // popWindow must be non-null here, which means showPop has created a window since the last
        // dismissal. After dismissing, it is cleared and the host window alpha is set back to 1.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    public interface ClickCallback {
        /**
         * Receives the code of the selected row: "0", "1" or "2".
         */
        void pay(String type);
    }

}

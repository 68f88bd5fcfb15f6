/*
 * Shows a bottom-sheet dialog where the user picks how to pay for a charter order and confirms.
 * showPop only stores the callback, the pay-type list, the order state and the two amounts.
 * onCreateView reads those fields, so showPop has to run before the view is built. onCreateView
 * shows the amount, fills the method rows through addPayTypeView and wires the pay button. The
 * payType field is shared between them: addPayTypeView sets it when a row is chosen and redraws
 * every row, and the pay button checks it before passing it to ClickCallback.
 */
package com.galnero.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.entity.PayTypesBean;
import com.galnero.network.HttpAddress;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.other.XyWebActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.List;

/**
 * 包车订单支付pop
 *
 */
public class OrderChargeCharaterPop extends DialogFragment {
    /**
     * Codes matched against each list entry's type. The chosen one is kept in payType and handed
     * to ClickCallback.pay.
     */
    public static final String PAY_TYPE_WX = "1";
    public static final String PAY_TYPE_ZFB = "2";
    public static final String PAY_TYPE_ENTERPRISE = "5";
    private ClickCallback clickCallback;
    private PayTypesBean data;
    /**
     * Selects which amount is shown. "state_wait_pay" shows beforeMoney, "state_pay_end_money"
     * shows afterMoney, and any other value leaves both amount texts as the layout has them.
     */
    private String state;
    /**
     * Empty means no method is chosen yet, so the pay button refuses. While it is empty,
     * addPayTypeView lets the first entry flagged selected == 1 become the default.
     */
    private String payType = "";
    private String beforeMoney;
    private String afterMoney;

    /**
     * Called only after the pay button's checks pass; it receives one of the PAY_TYPE_* codes.
     */
    public interface ClickCallback {
        void pay(String payType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a plain Dialog with the bottom-dialog style and no title bar; a touch outside it
        // cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is set by now because onCreateDialog has already run. Zeroing the decor
        // padding and using MATCH_PARENT width with BOTTOM gravity makes the sheet span the full
        // screen width at the bottom.
        Window dialogWindow = getDialog().getWindow();
        //设置在底部显示
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 展示pop
     *
     * @param clickCallback
     */
    public void showPop(ClickCallback clickCallback, PayTypesBean data, String state,
                        String beforeMoney, String afterMoney) {
        // Only stores the arguments and does not show anything. The fields are read when the view
        // is created, so calling this after that does not refresh the dialog already on screen.
        this.clickCallback = clickCallback;
        this.data = data;
        this.state = state;
        this.beforeMoney = beforeMoney;
        this.afterMoney = afterMoney;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_order_charge, container,false);
        // Tapping the background area or the close icon dismisses the whole fragment.
        RelativeLayout re_bg = view.findViewById(R.id.tv_bg);
        re_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        ImageView img_cancel = view.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        TextView tv_yuan_left = view.findViewById(R.id.tv_yuan_left);
        TextView tv_yuan_right = view.findViewById(R.id.tv_yuan_right);
        // dealNumSplitDoll is called twice on the same amount, with true for the left text and
        // false for the right text, so the amount appears split across two views.
        if ("state_wait_pay".equals(state)) {
            tv_yuan_left.setText(Apputils.dealNumSplitDoll(beforeMoney, true));
            tv_yuan_right.setText(Apputils.dealNumSplitDoll(beforeMoney, false));
        } else if ("state_pay_end_money".equals(state)) {
            tv_yuan_left.setText(Apputils.dealNumSplitDoll(afterMoney, true));
            tv_yuan_right.setText(Apputils.dealNumSplitDoll(afterMoney, false));
        }

        TextView tv_xy = view.findViewById(R.id.tv_xy);
        tv_xy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Opens XyWebActivity and passes the charter terms address and a page title in the
                // extras "link_url" and "link_url_title".
                Intent intent = new Intent();
                intent.setClass(getActivity(), XyWebActivity.class);
                intent.putExtra("link_url", HttpAddress.CHARTERED_CAR_URL);
                intent.putExtra("link_url_title", "示例公司车辆租赁须知");
                getActivity().startActivity(intent);
            }
        });

        GroupLayoutGroup group_pay_type = view.findViewById(R.id.group_pay_type);
        // With null data no rows are added and payType stays empty, so the pay button only shows
        // the "choose a method" toast.
        if (data != null) addPayTypeView(getActivity(), data.data, group_pay_type);

        TextView tv_pay = view.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The checks run in order: a method must be chosen, and WeChat must be installed
                // only when WeChat is the choice. The dialog stays open after the callback, and
                // with a null callback a tap does nothing.
                if (Apputils.isEmpty(payType)) {
                    ToastUtils.show("请先选择支付方式");
                    return;
                }
                if (payType.equals(PAY_TYPE_WX)) {
                    if (!Util.isWXAppInstalledAndSupported(getActivity())) {
                        ToastUtils.show("您的设备当前未安装微信");
                        return;
                    }
                }
                if (clickCallback != null)
                    clickCallback.pay(payType);
            }
        });

        return view;
    }

    /**
     * 添加动态支付方式View
     */
    private void addPayTypeView(Context content, List<PayTypesBean.DataDTO> list, GroupLayoutGroup group) {
        // Clearing first lets this method act as a full redraw after each selection change.
        // Without it, every tap would append a second copy of all the rows.
        if (group.getChildCount() > 0)
            group.removeAllViews();
        // Every row is full width and 46 dp tall. DensityUtil converts the height to pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(46));
        for (int i = 0; i < list.size(); i++) {
            View view = null;
            // Enterprise entries use a layout that shows the enterprise name and the desc text;
            // WeChat and Alipay share a second layout that differs only by icon.
            if (list.get(i).type.equals(PAY_TYPE_ENTERPRISE)) {
                view = LayoutInflater.from(content).inflate(R.layout.item_layout_business_pay, null, false);
                TextView tv_business_name = view.findViewById(R.id.tv_business_name);
                tv_business_name.setText(list.get(i).enterpriseName);
                TextView tv_left_money = view.findViewById(R.id.tv_left_money);
                tv_left_money.setText(list.get(i).desc);
                ImageView img_business_pay = view.findViewById(R.id.img_business_pay);
                // The radio icon follows the current payType. An entry with status 4 is then drawn
                // with the no-pay icon instead.
                img_business_pay.setImageResource(payType.equals(PAY_TYPE_ENTERPRISE) ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
                if (list.get(i).status == 4) {
                    img_business_pay.setImageResource(R.mipmap.img_no_pay_select);
                }

                // Only the first entry in list order with selected == 1 becomes the default,
                // because after that payType is no longer empty. For example, with [Alipay
                // selected=0, WeChat selected=1] the Alipay row is drawn unselected and payType
                // becomes "1".
                if (Apputils.isEmpty(payType)) {
                    if (list.get(i).selected == 1) {
                        payType = PAY_TYPE_ENTERPRISE;
                        img_business_pay.setImageResource(R.mipmap.img_circle_select);
                    }
                }

                // Copied to a final local so the click lambda can look up this row's entry later.
                final int position = i;
                // A status-4 entry and an already-selected method ignore taps. Otherwise payType
                // changes and every row is rebuilt, which clears the previously selected icon.
                img_business_pay.setOnClickListener(v -> {
                    if (list.get(position).status == 4)
                        return;
                    if (payType.equals(PAY_TYPE_ENTERPRISE))
                        return;
                    payType = PAY_TYPE_ENTERPRISE;
                    addPayTypeView(content, list, group);
                });

                TextView tv_line = view.findViewById(R.id.tv_line);
                // The divider is hidden only under the last row; the same rule is repeated in each
                // branch.
                tv_line.setVisibility(i == list.size() - 1 ? View.GONE : View.VISIBLE);
            } else if (list.get(i).type.equals(PAY_TYPE_WX)) {
                view = LayoutInflater.from(content).inflate(R.layout.item_layout_business_pay_wx_zfb, null, false);
                ImageView img_type = view.findViewById(R.id.img_type);
                img_type.setImageResource(R.mipmap.img_pay_wx);
                TextView tv_content = view.findViewById(R.id.tv_content);
                tv_content.setText(list.get(i).name);
                ImageView img_pay = view.findViewById(R.id.img_pay);
                img_pay.setImageResource(payType.equals(PAY_TYPE_WX) ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);

                if (Apputils.isEmpty(payType)) {
                    if (list.get(i).selected == 1) {
                        payType = PAY_TYPE_WX;
                        img_pay.setImageResource(R.mipmap.img_circle_select);
                    }
                }

                // Same tap handling as the enterprise row, but without the status-4 block.
                img_pay.setOnClickListener(v -> {
                    if (payType.equals(PAY_TYPE_WX))
                        return;
                    payType = PAY_TYPE_WX;
                    addPayTypeView(content, list, group);
                });

                TextView tv_line = view.findViewById(R.id.tv_line);
                tv_line.setVisibility(i == list.size() - 1 ? View.GONE : View.VISIBLE);
            } else if (list.get(i).type.equals(PAY_TYPE_ZFB)) {
                view = LayoutInflater.from(content).inflate(R.layout.item_layout_business_pay_wx_zfb, null, false);
                ImageView img_type = view.findViewById(R.id.img_type);
                img_type.setImageResource(R.mipmap.img_pay_zfb);

                TextView tv_content = view.findViewById(R.id.tv_content);
                tv_content.setText(list.get(i).name);
                ImageView img_pay = view.findViewById(R.id.img_pay);
                img_pay.setImageResource(payType.equals(PAY_TYPE_ZFB) ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);

                if (Apputils.isEmpty(payType)) {
                    if (list.get(i).selected == 1) {
                        payType = PAY_TYPE_ZFB;
                        img_pay.setImageResource(R.mipmap.img_circle_select);
                    }
                }

                img_pay.setOnClickListener(v -> {
                    if (payType.equals(PAY_TYPE_ZFB))
                        return;
                    payType = PAY_TYPE_ZFB;
                    addPayTypeView(content, list, group);
                });

                TextView tv_line = view.findViewById(R.id.tv_line);
                tv_line.setVisibility(i == list.size() - 1 ? View.GONE : View.VISIBLE);
            }
            // A type other than these three gets no row.
            if (view != null) group.addView(view, layoutParams);
        }
    }


    /**
     * Dismisses the underlying Dialog directly, and only when it exists and is showing, so calling
     * it before the dialog is created or after it closes does nothing.
     */
    public void dissmissPop() {
        if (getDialog() != null)
            if (getDialog().isShowing())
                getDialog().dismiss();
    }

}

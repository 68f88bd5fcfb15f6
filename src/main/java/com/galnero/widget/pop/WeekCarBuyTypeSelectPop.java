/*
 * Shows a bottom-anchored, full-width payment dialog with the amount, one selectable row per
 * supported pay type and a pay button. The caller first passes the amount, the pay types and a
 * callback through showPop, then shows the fragment, and onCreateView turns the pay types into
 * rows. The chosen type lives in payType, which the rows and the pay button share. Tapping a row's
 * circle sets it and rebuilds every row so only one circle shows as selected, and the pay button
 * hands the type to the callback, checking first that WeChat is installed when the type is "1".
 */
package com.galnero.widget.pop;

import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.entity.GetPayTypeBean;
import com.galnero.entity.PayTypesBean;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekCarBuyTypeSelectPop extends DialogFragment {
    private String payMoney;
    /**
     * Pay types as given by the caller; a null list yields no rows.
     */
    private List<GetPayTypeBean.DataDTO>payTypes;

    /**
     * Row data built from payTypes in onCreateView; entries are appended there and never cleared.
     */
    private List<PayTypesBean.DataDTO> dataDTO = new ArrayList<>();
    /**
     * Current selection, compared against "1" and "2" below; because it starts at "1", the WeChat
     * row shows as selected until another row is tapped.
     */
    private String payType = "1";//默认微信
    private ClickCallback clickCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bottom dialog style with the title bar removed; tapping outside the dialog cancels it.
        Dialog dialog = new Dialog(getActivity(),R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);// 外部点击取消
        return dialog;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists by this point, so its attributes can be changed to stretch it to full
        // width, wrap its height, pin it to the bottom and drop the decor padding.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Only stores its arguments; it must run before the view is created, because onCreateView
     * reads payMoney and payTypes.
     */
    public void showPop(String payMoney,List<GetPayTypeBean.DataDTO>payTypes, ClickCallback clickCallback) {
        this.payMoney = payMoney;
        this.payTypes = payTypes;
        this.clickCallback = clickCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_week_car_charge, container, false);
        // Tapping the background area or the close icon dismisses the dialog; both handlers go
        // through DoubleClickListener.
        RelativeLayout tvBg = view.findViewById(R.id.tv_bg);
        tvBg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        ImageView imgCancel = view.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        TextView tvYuan = view.findViewById(R.id.tv_yuan);
        tvYuan.setText(payMoney);
        GroupLayoutGroup groupLayout = view.findViewById(R.id.group_pay_type);
        // The null check in the loop condition makes a null list produce no rows instead of
        // failing.
        for(int i = 0;payTypes != null && i < payTypes.size();i ++){
            dataDTO.add(new PayTypesBean.DataDTO(payTypes.get(i).name,payTypes.get(i).payType));
        }
        addPayTypeView(getActivity(), dataDTO,groupLayout);
        TextView tvPay = view.findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // An empty selection stops here with a toast, so the callback never receives an
                // empty type.
                if(Apputils.isEmpty(payType)){
                    ToastUtils.show("请先选择支付方式");
                    return;
                }
                //先判断微信
                if(payType.equals("1")){
                    // For type "1", payment is refused with a toast when WeChat is not installed
                    // or not supported; other types go straight to the callback.
                    if(!Util.isWXAppInstalledAndSupported(getActivity())){
                        ToastUtils.show("您的设备当前未安装微信");
                        return;
                    }
                }
                // The callback receives the selected type string; with no callback set, the tap
                // does nothing more.
                if(clickCallback != null){
                    clickCallback.pay(payType);
                }
            }
        });
        return view;
    }

    /**
     * Rebuilds the rows from scratch on each call: existing children are removed, then one
     * full-width 46dp row is inflated for each entry of type "1" (WeChat icon) or "2" (Alipay
     * icon). Each row's circle shows as selected when payType matches its type. For example, with
     * types ["1","2"] and payType "1", tapping the second circle sets payType to "2", and the
     * rebuild shows the first row unselected and the second selected.
     */
    private void addPayTypeView(final Context context, final List<PayTypesBean.DataDTO> list, final GroupLayoutGroup groupLayout) {

        if (groupLayout.getChildCount() > 0) {
            groupLayout.removeAllViews();
        }
        // The 46dp row height is converted to pixels by DensityUtil.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(46));
        for (int i = 0; i < list.size(); i++) {
            View view = null;
            if (list.get(i).type.equals("1")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_layout_business_pay_wx_zfb, null, false);
                ((ImageView) view.findViewById(R.id.img_type)).setImageResource(R.mipmap.img_pay_wx);
                ((TextView)view.findViewById(R.id.tv_content)).setText(list.get(i).name);
                final ImageView imgPay = view.findViewById(R.id.img_pay);
                imgPay.setImageResource(payType.equals("1") ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
                //如果是空，默认选中selected的item
                if (Apputils.isEmpty(payType) && list.get(i).selected == 1) {
                    payType = "1";
                    imgPay.setImageResource(R.mipmap.img_circle_select);
                }
                imgPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前未被选中时才切换
                        if (!payType.equals("1")) {
                            payType = "1";
                            // Rebuilding every row, rather than changing only this circle, is what
                            // clears the previously selected row.
                            addPayTypeView(context, list, groupLayout);
                        }
                    }
                });
                TextView tvLine = view.findViewById(R.id.tv_line);
                // The divider is hidden only for the last entry of the list; if that entry has an
                // unknown type it gets no row, and the last row shown keeps its divider.
                tvLine.setVisibility(i == list.size() - 1 ? View.GONE : View.VISIBLE);
            } else if (list.get(i).type.equals(
                    "2")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_layout_business_pay_wx_zfb, null, false);
                ((ImageView) view.findViewById(R.id.img_type)).setImageResource(R.mipmap.img_pay_zfb);
                ((TextView)view.findViewById(R.id.tv_content)).setText(list.get(i).name);
                final ImageView imgPay = view.findViewById(R.id.img_pay);
                imgPay.setImageResource(payType.equals("2") ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
                //如果是空，默认选中selected的item
                if (Apputils.isEmpty(payType) && list.get(i).selected == 1) {
                    payType = "2";
                    imgPay.setImageResource(R.mipmap.img_circle_select);
                }
                imgPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前未被选中时才切换
                        if (!payType.equals("2")) {
                            payType = "2";
                            addPayTypeView(context, list, groupLayout);
                        }
                    }
                });
                TextView tvLine = view.findViewById(R.id.tv_line);
                tvLine.setVisibility(i == list.size() - 1 ? View.GONE : View.VISIBLE);
            }
            // Any other type gets no row.
            if (view != null) groupLayout.addView(view, params);
        }
    }

    /**
     * Implemented by the caller to receive the chosen pay type when the pay button is tapped.
     */
    public interface ClickCallback{
        void pay(String paymethod);
    }
}

/*
 * Shows a full-screen bottom popup for choosing why an order is closed. The popup appears at once,
 * and its reason list arrives later from a GET request for the given order number. A successful
 * reply preselects the first reason and renders one row per reason. Tapping a row's icon changes
 * the choice by its text and repaints the rows. Submit refuses an empty choice, otherwise passes
 * the text to the callback and closes. The host Activity is dimmed to alpha 0.6 while shown and
 * restored on dismiss.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.OrderCancelBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class CloseOrderReasonPop {
    private View popView;
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;
    /**
     * Holds the chosen reason text, not an index. An empty string means nothing is chosen yet. It
     * is set by the server reply and by taps, and it survives across showPop calls on the same
     * instance.
     */
    private String reason = "";
    /**
     * Kept as a field because the rows are added later from the network callback, not during
     * showPop.
     */
    private GroupLayoutGroup group;

    public interface ClickCallback {
        void trueSubmit(String reason);
    }

    public CloseOrderReasonPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        this.weakReference = new WeakReference<>(context);
    }


    public PopupWindow showPop(ClickCallback clickCallback, String orderNo) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_close_order_reason, null, false);
            LinearLayout menuBg = (LinearLayout) popView.findViewById(R.id.tv_bg);
            menuBg.setOnClickListener(view -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });

            ImageView img_cancel = (ImageView) popView.findViewById(R.id.img_cancel);
            img_cancel.setOnClickListener(view -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                dismissPop();
            });

            // Must be found before getReason starts, since the reply handler renders into it.
            group = (GroupLayoutGroup) popView.findViewById(R.id.group);

            // The request is asynchronous, so the popup below is shown before any reasons exist.
            getReason(orderNo, context);

            TextView tv_submit = (TextView) popView.findViewById(R.id.tv_submit);
            tv_submit.setOnClickListener(view -> {
                if (FastClickUtils.isFastClick()) {
                    return;
                }

                // Blocks submit while no reason is set, for example after a failed request or an
                // empty reason list.
                if(reason.equals("")){
                    ToastUtils.show("请选择订单关闭的原因");
                    return;
                }

                if (this.clickCallback != null) {
                    this.clickCallback.trueSubmit(reason);
                    dismissPop();
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }

    private void getReason(String orderNo, Context mContext) {
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());

        // URL is the base address plus the order number plus "/cancel/init", e.g. order "A1" gives
        // base + "A1/cancel/init". The tag lets OkGo cancel requests by this popup. Each headers
        // call takes its name from getHeader(true, i) and its value from getHeader(false, i) for i
        // = 0, 1, 2.
        GetRequest getRequest = OkGo.get(HttpAddress.CHARTER_ORDER_CANCEL_REASON_GET + orderNo + "/cancel/init")
                .tag(this)
                .params(httpParams)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        getRequest.execute(new JsonCallback<OrderCancelBean>() {
            @Override
            public void onSuccess(Response<OrderCancelBean> response) {
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().data != null) {
                            // Only code "0" is handled. Any other code leaves the list empty, with
                            // no message.
                            if (response.body().code.equals("0")) {
                                if (response.body().data.reasonAry != null) {
                                    if(response.body().data.reasonAry.size()>0){
                                        // Preselecting the first reason lets the user submit
                                        // without tapping a row.
                                        reason = response.body().data.reasonAry.get(0);
                                    }
                                    addGroupView(mContext, response.body().data.reasonAry);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<OrderCancelBean> response) {
                // A network failure only shows a toast. The list stays empty, and reason keeps any
                // earlier value.
                ToastUtils.show("网络异常，请重试");
            }
        });
    }


    private void addGroupView(Context context, List<String> reasons) {
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(30));
        for (int i = 0; i < reasons.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_close_order_reason, null, false);
            TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            tv_reason.setText(reasons.get(i));
            ImageView img_reason = (ImageView) view.findViewById(R.id.img_reason);
            // Selection is matched by text, so two identical reason strings would both show as
            // selected.
            img_reason.setImageResource(reasons.get(i).equals(this.reason) ? R.mipmap.img_circle_select : R.mipmap.img_circle_select_no);
            int finalI = i;
            // Only the circle icon takes taps, not the row text.
            img_reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row already chosen returns early and skips the rebuild.
                    if (reason.equals(reasons.get(finalI))) {
                        return;
                    }
                    reason = reasons.get(finalI);
                    // Rebuilds all rows from the same list so the icons reflect the new choice.
                    addGroupView(context, reasons);
                }
            });

            group.addView(view, layoutParams);
        }

    }

    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The cast requires the constructor's context to be an Activity.
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }


    public void changePopBlackBg(float value) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = value;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }


    public void dismissPop() {
        // Acts only while shown and clears popWindow afterwards, so it relies on showPop having
        // created a window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }


}

/*
 * Shows a bottom-anchored, full-width dialog fragment with a notice list whose rows come from a
 * server request. Building the view starts a GET for the service-charge rules. On a success code
 * the callback adds one 30 dp row per rule, showing its startDate and its serviceCharge. The
 * background and the close icon dismiss the dialog, ignoring taps that FastClickUtils reports as
 * too fast.
 */
package com.galnero.widget.pop;

import android.app.Dialog;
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.ServiceChargeBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.FastClickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.Objects;

/**
 * 用户须知pop
 */
public class UserNeedKonwPop extends DialogFragment {
    /**
     * The container that the request callback fills with rows once the response arrives.
     */
    private GroupLayoutGroup group;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside taps cancel the dialog, and the title bar is removed before any content is set.
        Dialog dialog = new Dialog(getActivity(), R.style.MyBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pop_user_need_know, container, false);
        RelativeLayout tv_bg = rootView.findViewById(R.id.tv_bg);
        tv_bg.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismiss();
        });
        ImageView img_cancel = rootView.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismiss();
        });
        group = rootView.findViewById(R.id.group);
        // The request is started after group is found, so the callback always has a container to
        // fill.
        serviceCharge();
        return rootView;
    }

    private void serviceCharge() {
        // Tagged with this fragment so it can be cancelled by tag. It sends three headers, each
        // built as a key from getHeader(true, i) and a value from getHeader(false, i), for i from
        // 0 to 2.
        GetRequest<ServiceChargeBean> serviceChargeGet = OkGo.get(HttpAddress.CHARTER_ORDER_SERVICECHARGE);
        serviceChargeGet.tag(this);
        serviceChargeGet.headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0));
        serviceChargeGet.headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1));
        serviceChargeGet.headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        serviceChargeGet.execute(new JsonCallback<ServiceChargeBean>() {
            @Override
            public void onSuccess(Response<ServiceChargeBean> response) {
                // Skips the UI work when the fragment is no longer attached, since rows are
                // inflated with getActivity().
                if (response != null && getActivity() != null) {
                    if (response.body() != null) {
                        // Only code "0" counts as success; other codes leave the list empty with
                        // no message.
                        if (response.body().code.equals("0")) {
                            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30));
                            for (int i = 0; i < response.body().data.ruleAry.size(); i++) {
                                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_need_know, null, false);
                                ((TextView) childView.findViewById(R.id.tv_content)).setText(response.body().data.ruleAry.get(i).startDate);
                                ((TextView) childView.findViewById(R.id.tv_data)).setText("车费" + response.body().data.ruleAry.get(i).serviceCharge);
                                group.addView(childView, params1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<ServiceChargeBean> response) {
                // Any request failure shows a retry toast and adds no rows.
                ToastUtils.show("网络异常，请重试");
            }
        });
    }
}

/*
 * Bottom-anchored dialog fragment for switching enterprise on a wheel picker. The selection is
 * tracked through the isSelect flags on the caller's list elements. setEnterpriseListInfo stores
 * the list, copies the flagged entry into enterpriseChoiceBean and reports whether there is
 * anything to show. It must run before onCreateView, because addGroup reads listData. Scrolling
 * rewrites the flags on the shared list objects, so the caller's list mirrors the wheel. Confirm
 * hands the current pick to the callback and dismisses.
 */
package com.galnero.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.galnero.R;
import com.galnero.data.EnterpriseChoiceBean;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChoiceEnterpriseDialog extends DialogFragment {
    private TextView tv_true;
    private List<EnterpriseChoiceBean> listData;
    private EnterpriseChoiceBean enterpriseChoiceBean;
    private ClickCallback clickCallback;
    private ViewGroup.LayoutParams layoutParams;

    /**
     * If several entries are flagged, the loop keeps the last one. The stored pick is a new object
     * built from name, id and flag, not the list element. If nothing is flagged, the previous pick
     * is kept, which is null on a fresh dialog. The result is true only when the list has at least
     * one entry.
     */
    public boolean setEnterpriseListInfo(List<EnterpriseChoiceBean> listData) {
        this.listData = listData;
        boolean result = false;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect) {
                enterpriseChoiceBean = new EnterpriseChoiceBean(listData.get(i).name, listData.get(i).enterPriseId, listData.get(i).isSelect);
            }
        }
        if (listData!=null && listData.size()>0){
            result = true;
        }
        return result;
    }

    public interface ClickCallback {
        void clickTrue(EnterpriseChoiceBean getNewTel);
    }

    /**
     * 调整dialog背景大小
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(ChoiceEnterpriseDialog.this.getActivity(), R.style.MyBottomDialog);
        //不显示dialog的标题,一定要在setContentView之前调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);// 点击Dialog外部消失
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View root = inflater.inflate(R.layout.layout_choice_enterprise, container, false);
        // Full width by 50dp, converted to pixels.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
        TextView tv_cancel = root.findViewById(R.id.tv_cancel);

        //dialog以外的地方
        RelativeLayout tv_bg = root.findViewById(R.id.tv_bg);
        tv_bg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        //取消事件
        tv_cancel.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        tv_true = root.findViewById(R.id.tv_true);
        tv_true.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //确定事件,回传选择的企业
                if (null != clickCallback) {
                    // Stays null when no entry was flagged and the wheel has not been scrolled,
                    // even though the wheel shows item 0. The user then gets a hint instead of a
                    // result.
                    if (enterpriseChoiceBean == null) {
                        ToastUtils.show("请选择切换的企业");
                    } else {
                        clickCallback.clickTrue(enterpriseChoiceBean);
                        dismiss();
                    }
                }
            }
        });
        WheelView data_scroll = root.findViewById(R.id.data_scroll);
        addGroup(data_scroll);

        return root;
    }

    private void addGroup(WheelView wheelView) {
        wheelView.setDividerColor(Color.parseColor("#25b94a"));
        wheelView.setDividerType(WheelView.DividerType.FILL);
        wheelView.setLineSpacingMultiplier(2);
        wheelView.setTextColorOut(Color.parseColor("#000000"));
        wheelView.setTextColorCenter(Color.parseColor("#25B94A"));
        wheelView.isCenterLabel(true);                          //是否只显示中间选中项的label文字
        wheelView.setCyclic(false);                             // 设置是否循环滚动
        List<String> nameList = new ArrayList<>();
        int selectPosition = 0;
        // Labels longer than 15 characters are cut to 15 plus "...". selectPosition becomes the
        // last flagged index, or 0 if none is flagged: flags [false, true, false] start the wheel
        // at 1.
        for (int n = 0; n < listData.size(); n++) {
            nameList.add(listData.get(n).name.length() > 15 ? listData.get(n).name.substring(0, 15) + "..." : listData.get(n).name);
            if (listData.get(n).isSelect) {
                selectPosition = n;
            }
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(nameList));
        wheelView.setCurrentItem(selectPosition);
        // Picking index 2 of three entries sets the flags to [false, false, true], and the change
        // is visible to the caller's list. The pick becomes the list element itself rather than a
        // copy.
        wheelView.setOnItemSelectedListener(index -> {
            for (int n = 0; n < listData.size(); n++) {
                listData.get(n).isSelect = index == n;
            }
            enterpriseChoiceBean = listData.get(index);

        });

    }


    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

}

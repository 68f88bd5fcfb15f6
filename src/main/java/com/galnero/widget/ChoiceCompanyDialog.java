/*
 * Bottom-anchored dialog fragment that lists company entries on a wheel picker and returns the
 * chosen entry through ClickCallback. The caller must call setEnterpriseListInfo before the view
 * is created, because addGroup reads listData while building the wheel. setClickCallback supplies
 * the receiver. The current pick lives in enterpriseChoiceBean. It starts as the caller's value,
 * falls back to the first list item, and is replaced whenever the wheel settles on an item.
 * Confirm hands the pick to the callback and dismisses; the background and cancel views only
 * dismiss.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.galnero.R;
import com.galnero.entity.CompanyDropData;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChoiceCompanyDialog extends DialogFragment {

    private ClickCallback clickCallback;
    private List<CompanyDropData.DataDTO> listData;
    /**
     * Current pick. It may be the caller's own object rather than an element of listData, so its
     * wheel position is found by comparing names, not references.
     */
    private CompanyDropData.DataDTO enterpriseChoiceBean;

    public interface ClickCallback {
        void clickTrue(CompanyDropData.DataDTO companyInfoData);//点击确定
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(ChoiceCompanyDialog.this.getActivity(), R.style.MyBottomDialog);
        //不显示dialog的标题,一定要在setContentView之前调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);// 点击Dialog外部消失
        return dialog;
    }

    /**
     * 调整dialog背景大小
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists; requireNonNull throws if it does not. The window is
        // stretched to full width, sized to its content and pinned to the bottom edge.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View root = inflater.inflate(R.layout.layout_choice_enterprise, container, false);
        //dialog以外的地方
        root.findViewById(R.id.tv_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        //取消事件
        root.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        // With no callback set, tapping confirm does nothing and the dialog stays open.
        root.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //确定事件,回传选择的企业
                if (null != clickCallback) {
                        // Only an empty list leaves this null, since addGroup otherwise defaults
                        // to the first item; the dialog then stays open and shows a hint.
                        if (enterpriseChoiceBean == null) {
                            ToastUtils.show("请选择客运企业");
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

    /**
     * Stores the list and optional preselection. It must be called before onCreateView, since
     * addGroup dereferences listData.
     */
    public void setEnterpriseListInfo(List<CompanyDropData.DataDTO> listData,
                                      CompanyDropData.DataDTO enterpriseChoiceBean) {
        this.listData = listData;
        this.enterpriseChoiceBean = enterpriseChoiceBean;
    }

    private void addGroup(WheelView wheelView) {
        wheelView.setCyclic(false);                             // 设置是否循环滚动
        wheelView.isCenterLabel(true);                          //是否只显示中间选中项的label文字
        wheelView.setLineSpacingMultiplier(2);          //设置选项的间距
        wheelView.setDividerType(WheelView.DividerType.FILL);
        wheelView.setDividerColor(Color.parseColor("#25b94a"));
        wheelView.setTextColorOut(Color.parseColor("#000000"));
        wheelView.setTextColorCenter(Color.parseColor("#25B94A"));
        List<String> nameList = new ArrayList<>();
        int selectPosition = 0;
        // Names longer than 15 characters are cut: a 20-character name shows its first 15 plus
        // "...". With no prior pick, item 0 becomes the pick, and each later item whose name
        // equals the pick's name moves selectPosition. For names [A, B, A], the pick is item 0 but
        // the wheel starts at index 2. With a prior pick, the last name match wins; with no match
        // the wheel stays at 0.
        for (int n = 0; n < listData.size(); n++) {
            nameList.add(listData.get(n).name.length() > 15 ? listData.get(n).name.substring(0, 15) + "..." : listData.get(n).name);
            if (enterpriseChoiceBean == null && n == 0) {//选择第一项
                enterpriseChoiceBean = listData.get(n);
            } else {
                if (enterpriseChoiceBean != null) {
                    if (listData.get(n).name.equals(enterpriseChoiceBean.name)) {
                        selectPosition = n;
                    }
                }
            }
        }
        wheelView.setAdapter(new ArrayWheelAdapter<String>(nameList));
        // Scrolls the wheel to the computed start; this does not fire the selection listener
        // below.
        wheelView.setCurrentItem(selectPosition);
        // The wheel index maps straight into listData because nameList holds exactly one entry
        // per item, in the same order.
        wheelView.setOnItemSelectedListener(index -> enterpriseChoiceBean = listData.get(index));

    }


    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

}

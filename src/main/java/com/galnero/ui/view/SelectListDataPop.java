/*
 * Bottom-sheet dialog with a single wheel for picking one attendance time, from either the on-duty
 * or the off-duty list of a CompanyWorkTimeBean.DataBean. showPop only stores the inputs and
 * builds the wheel's string list; it must run before the fragment creates its view, because
 * onCreateView reads list, dataBean and the current bean. onCreateView preselects the row whose
 * time matches the current bean. The confirm button maps the chosen string back to its bean and
 * hands it to ClickBack.
 */
package com.galnero.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.entity.CompanyWorkTimeBean;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.WheelViewSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectListDataPop extends DialogFragment {
    private View popView;
    private List<String> list;
    /**
     * Preselected wheel row; -1 means not yet resolved, and every branch of onCreateView leaves it
     * at 0 or more.
     */
    private int leftSelectIndex = -1;
    /**
     * Chooses the list that drives both the wheel and the confirm lookup: onDutyList when true,
     * offDutyList when false.
     */
    private boolean isStartTime;
    private CompanyWorkTimeBean.DataBean.OffDutyListBean endTimeBean;
    private CompanyWorkTimeBean.DataBean.OnDutyListBean startTimeBean;
    private CompanyWorkTimeBean.DataBean dataBean;
    private ClickBack clickBack;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog2);
        // 设置Content前设定
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is non-null once the activity is created; the window is made full width and
        // content height, with the decor padding removed.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        //此处可以设置dialog显示的位置为底部
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        popView = inflater.inflate(R.layout.pop_select_list_data, container, false);
        WheelViewSingle wheel_view_left = popView.findViewById(R.id.wheel_data);
        // list must already have been built by showPop.
        wheel_view_left.setItems(list);
        if (isStartTime) {
            if (startTimeBean != null) {
                // Matches by equal attendanceTime strings and keeps the first hit. Example: times
                // 08:30 and 09:00 with startTimeBean at 09:00 give index 1; a time not in the list
                // falls back to row 0.
                for (int i = 0; i < dataBean.onDutyList.size(); i++) {
                    if (dataBean.onDutyList.get(i).attendanceTime.equals(startTimeBean.attendanceTime)) {
                        leftSelectIndex = i;
                        break;
                    }
                }
                if (leftSelectIndex == -1)
                    leftSelectIndex = 0;
                wheel_view_left.setSeletion(leftSelectIndex);
            } else {
                leftSelectIndex = 0;
                wheel_view_left.setSeletion(leftSelectIndex);
            }
        } else {
            // Same lookup against offDutyList for the current end time.
            if (endTimeBean != null) {
                for (int i = 0; i < dataBean.offDutyList.size(); i++) {
                    if (dataBean.offDutyList.get(i).attendanceTime.equals(endTimeBean.attendanceTime)) {
                        leftSelectIndex = i;
                        break;
                    }
                }
                if (leftSelectIndex == -1)
                    leftSelectIndex = 0;
                wheel_view_left.setSeletion(leftSelectIndex);
            } else {
                leftSelectIndex = 0;
                wheel_view_left.setSeletion(leftSelectIndex);
            }
        }

        // Cancel and the background tap both just dismiss, without calling back.
        popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });
        popView.findViewById(R.id.rl_bg).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                dismiss();
            }
        });

        popView.findViewById(R.id.tv_agree).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Without a callback, confirm does nothing, not even dismiss.
                if (clickBack != null) {
                    dismiss();
                    // Read after dismiss from the wheel captured when this view was created.
                    String selectStrInfo = wheel_view_left.getSeletedItem();
                    // When the wheel reports no selection, the row preselected in onCreateView is
                    // used instead.
                    if (Apputils.isEmpty(selectStrInfo)) {
                        selectStrInfo = list.get(leftSelectIndex);
                    }
                    if (isStartTime) {
                        // Maps the string back to its bean by the first equal attendanceTime;
                        // duplicate times resolve to the earliest entry, and no match means no
                        // callback at all.
                        for (int i = 0; i < dataBean.onDutyList.size(); i++) {
                            if (dataBean.onDutyList.get(i).attendanceTime.equals(selectStrInfo)) {
                                clickBack.selectStartTime(dataBean.onDutyList.get(i));
                                return;
                            }
                        }
                    } else {
                        for (int i = 0; i < dataBean.offDutyList.size(); i++) {
                            if (dataBean.offDutyList.get(i).attendanceTime.equals(selectStrInfo)) {
                                clickBack.selectEndTime(dataBean.offDutyList.get(i));
                                return;
                            }
                        }

                    }

                }
            }
        });
        return popView;
    }

    /**
     * Stores state only and shows nothing. The wheel list is the attendanceTime values of the
     * chosen list, in order. dataBean and the list it needs must be non-null; either current-time
     * bean may be null, which preselects row 0.
     */
    public void showPop(boolean isStartTime, CompanyWorkTimeBean.DataBean dataBean, ClickBack clickBack, CompanyWorkTimeBean.DataBean.OnDutyListBean startTimeBean, CompanyWorkTimeBean.DataBean.OffDutyListBean endTimeBean) {
        this.isStartTime = isStartTime;
        this.endTimeBean = endTimeBean;
        this.startTimeBean = startTimeBean;
        this.dataBean = dataBean;
        this.clickBack = clickBack;
        list = new ArrayList<>();
        if (isStartTime) {
            for (int i = 0; i < dataBean.onDutyList.size(); i++) {
                list.add(dataBean.onDutyList.get(i).attendanceTime);
            }
        } else {
            for (int i = 0; i < dataBean.offDutyList.size(); i++) {
                list.add(dataBean.offDutyList.get(i).attendanceTime);
            }
        }
    }

    /**
     * Only the method that matches isStartTime is called for a given confirm.
     */
    public interface ClickBack {
        void selectStartTime(CompanyWorkTimeBean.DataBean.OnDutyListBean text);

        void selectEndTime(CompanyWorkTimeBean.DataBean.OffDutyListBean text);
    }
}

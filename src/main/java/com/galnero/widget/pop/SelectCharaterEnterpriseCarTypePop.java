/*
 * Shows a full-screen popup where the user picks how many vehicles of each model to book, with
 * model groups listed on the left and the models of the selected group on the right. showPop
 * copies the caller's groups and models into new objects, and all edits go into that copy. Each
 * count change recomputes the total vehicles and total seats shown at the top. On confirm the copy
 * goes back through ClickCallback, but only if at least one vehicle is chosen. The host activity
 * is dimmed to 0.6 alpha while the popup shows and restored when it closes.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.BusModelsBean;
import com.galnero.ui.activity.charteredcar.other.CarMoneyDetailActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectCharaterEnterpriseCarTypePop {
    private PopupWindow popWindow;
    private View popView;
    private WeakReference<Context> weakReference;
    /**
     * Created on the thread that builds the popup; count handling is posted through it so each
     * update runs after the current text change or click has finished.
     */
    private Handler handler = new Handler();
    /**
     * Index of the highlighted group. showPop does not reset it, so reopening the same instance
     * keeps the last chosen group, and addRightCarType's bounds check covers a shorter list.
     */
    private int leftSelectIndex = 0;
    /**
     * The edited copy of the caller's list; both columns, the totals and the confirm callback all
     * read this list.
     */
    private List<BusModelsBean.DataDTO> carTypeListNew;
    private LinearLayout ll_no_data_layout;
    private TextView tv_car_num;
    private TextView tv_can_use_num;
    private ClickCallback clickCallback;

    /**
     * The context must be an Activity, because the dim, restore and price-detail code cast it to
     * one.
     */
    public SelectCharaterEnterpriseCarTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback, List<BusModelsBean.DataDTO> carTypeList) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        // Each group and each model is rebuilt as a new object, so count changes touch only the
        // copy until confirm hands it over.
        carTypeListNew = new ArrayList<>();
        for (int index = 0; index < carTypeList.size(); index++) {
            BusModelsBean.DataDTO dataDTO = new BusModelsBean.DataDTO();
            dataDTO.configurationItemId = carTypeList.get(index).configurationItemId;
            dataDTO.configurationItemName = carTypeList.get(index).configurationItemName;
            dataDTO.models = new ArrayList<>();
            carTypeListNew.add(dataDTO);
            for (int j = 0; j < carTypeList.get(index).models.size(); j++) {
                BusModelsBean.DataDTO.ModelsDTO dto = new BusModelsBean.DataDTO.ModelsDTO(carTypeList.get(index).models.get(j).id, carTypeList.get(index).models.get(j).logo, carTypeList.get(index)
                        .models.get(j).categoryId, carTypeList.get(index).models.get(j).categoryName, carTypeList.get(index).models.get(j).hasLuggage, carTypeList.get(index).models.get(j).hasLuggageDesc, carTypeList.get(index)
                        .models.get(j).isPlatform, carTypeList.get(index).models.get(j).ownerEnterpriseId, carTypeList.get(index).models.get(j).passengerNum, carTypeList.get(index).models.get(j).seatNum, carTypeList.get(index)
                        .models.get(j).status, carTypeList.get(index).models.get(j).typeId);
                // The quotations list is assigned, not rebuilt, so the copy and the caller's model
                // share it.
                dto.quotations = carTypeList.get(index).models.get(j).quotations;
                dto.currentSelectNum = carTypeList.get(index).models.get(j).currentSelectNum;
                dataDTO.models.add(dto);
            }
        }
        // If the context has been collected, nothing is built and the popWindow field is returned
        // as it stands.
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_enterprise_car_type, null, false);
            ll_no_data_layout = popView.findViewById(R.id.ll_no_data_layout);
            tv_car_num = popView.findViewById(R.id.tv_car_num);
            // Totals start from the counts carried over from the caller, so a list with earlier
            // selections opens with non-zero totals.
            tv_car_num.setText(getCarNum(carTypeListNew));
            int total_use_seat_num = getSeatsNum(carTypeListNew);
            tv_can_use_num = popView.findViewById(R.id.tv_can_use_num);
            tv_can_use_num.setText(String.valueOf(total_use_seat_num));
            addLeftType(context, carTypeListNew);
            addRightCarType(context, carTypeListNew);
            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
            TextView tv_ok = popView.findViewById(R.id.tv_ok);
            tv_bg.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            tv_cancel.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            tv_ok.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (SelectCharaterEnterpriseCarTypePop.this.clickCallback != null) {
                        // The check compares the formatted total against "0", so confirm is
                        // blocked until some model count is above zero; with no callback set, the
                        // tap does nothing and the popup stays open.
                        if (getCarNum(carTypeListNew).equals("0")) {
                            ToastUtils.show("请选择车型");
                            return;
                        }
                        SelectCharaterEnterpriseCarTypePop.this.clickCallback.showData(carTypeListNew);
                        dismissPop();
                    }
                }
            });
            // A full-size, focusable window, so the tv_bg layout behind the content catches taps
            // outside and closes the popup.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Restores the activity alpha however the window closes, including paths that do not
            // go through dismissPop.
            popWindow.setOnDismissListener(() -> backNormalPopBg());
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * Rebuilds the left column from scratch, one 80x60 dp item per group, styling only the item at
     * leftSelectIndex as selected.
     */
    private void addLeftType(Context context, List<BusModelsBean.DataDTO> car_type_list_all) {
        GroupLayoutGroup group_type = popView.findViewById(R.id.group_type_left);
        if (group_type.getChildCount() > 0) {
            group_type.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(60));
        for (int index = 0; index < car_type_list_all.size(); index++) {
            final int index2 = index;
            View child = LayoutInflater.from(context).inflate(R.layout.layout_item_left_type, null);
            TextView tv_name = child.findViewById(R.id.tv_name);
            tv_name.setText(car_type_list_all.get(index).configurationItemName);
            tv_name.getPaint().setFakeBoldText(index == leftSelectIndex);
            tv_name.setTextColor(Color.parseColor(index == leftSelectIndex ? "#25B94A" : "#000000"));
            Apputils.setImgResource(child, R.id.img_bg, index == leftSelectIndex ? R.mipmap.img_select_left_bg : R.mipmap.img_graw_f6f6f6);
            // A tap records the new index and rebuilds both columns, so the highlight moves and
            // the right side lists the new group's models.
            child.findViewById(R.id.tv_name).setOnClickListener(v -> {
                leftSelectIndex = index2;
                addLeftType(context, car_type_list_all);
                addRightCarType(context, car_type_list_all);
            });
            group_type.addView(child, params);
        }
    }

    /**
     * Rebuilds the right column with one 108 dp row per model of the selected group, each with a
     * price-detail button, a count field and minus/plus buttons.
     */
    private void addRightCarType(Context baseActivity, List<BusModelsBean.DataDTO> car_type_list_all) {
        GroupLayoutGroup group_type = popView.findViewById(R.id.group_type);
        if (group_type.getChildCount() > 0) {
            group_type.removeAllViews();
        }
        // With an empty list, or an index past the end, no rows are added and the placeholder
        // visibility is left unchanged.
        if (leftSelectIndex < car_type_list_all.size()) {
            // An empty group shows the no-data layout in place of the list.
            ll_no_data_layout.setVisibility(car_type_list_all.get(leftSelectIndex).models.size() == 0 ? View.VISIBLE : View.GONE);
            group_type.setVisibility(car_type_list_all.get(leftSelectIndex).models.size() == 0 ? View.GONE : View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(108));
            for (int index = 0; index < car_type_list_all.get(leftSelectIndex).models.size(); index++) {
                final int index2 = index;
                View child = LayoutInflater.from(baseActivity).inflate(R.layout.layout_item_car_type, null);
                Apputils.setImgResource(child, R.id.img_car, car_type_list_all.get(leftSelectIndex).models.get(index).logo);
                Apputils.setTextContent(child, R.id.tv_car_name, car_type_list_all.get(leftSelectIndex).models.get(index).categoryName + " " + car_type_list_all.get(leftSelectIndex).models.get(index)
                        .seatNum + " 座", "车名");
                Apputils.setTextContent(child, R.id.tv_zone, car_type_list_all.get(leftSelectIndex).models.get(index).hasLuggageDesc, "");
                child.findViewById(R.id.img_money_details).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        // The row's listeners read leftSelectIndex when tapped instead of
                        // capturing it, so this column must be rebuilt whenever that index
                        // changes, as addLeftType's click does.
                        CarMoneyDetailActivity.toCarMoneyDetailActivity((Activity) baseActivity, car_type_list_all.get(leftSelectIndex).models.get(index2));
                    }
                });
                ImageView tv_add = child.findViewById(R.id.tv_add);
                ImageView tv_plus = child.findViewById(R.id.tv_plus);
                TextView tv_num = child.findViewById(R.id.tv_num);
                tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(index).currentSelectNum));
                MyTextWatcher watcher;
                // Every change to the count field, typed or set by the buttons, goes through this
                // watcher. It keeps the model's count and both totals in step with the text.
                tv_num.addTextChangedListener(watcher = new MyTextWatcher() {
                    @Override
                    public void onTextChanged() {
                        // Posting defers the clean-up. Each setText below then triggers a new
                        // pass, and the passes stop once the text needs no further change.
                        handler.post(() -> {
                            String content = tv_num.getText().toString();
                            // Clearing the field puts back "0" so the count is never left
                            // unparsed.
                            if (content.equals("")) {
                                tv_num.setText("0");
                                content = "0";
                            } else if (content.replaceFirst("^0+", "").length() > 3) {
                                content = "999";
                                ToastUtils.show("单类车型最多可以选择999辆");
                                tv_num.setText("999");
                            } else {
                                // A single leading zero before a non-zero digit is dropped, e.g.
                                // "05" becomes "5". "007" keeps its text and is still parsed as 7
                                // below.
                                if (content.startsWith("0") && content.length() >= 2) {
                                    if (!content.substring(1).startsWith("0")) {
                                        content = Integer.parseInt(content) + "";
                                        tv_num.setText(content);
                                    }
                                }
                            }
                            Log.e("onTextChanged: ", "content=" + content);
                            // Stores the parsed count in the copied model and refreshes both
                            // totals, e.g. 2 cars of 7 seats plus 1 of 45 seats shows 3 cars and
                            // 59 seats.
                            car_type_list_all.get(leftSelectIndex).models.get(index2).currentSelectNum = Integer.parseInt(content);
                            tv_car_num.setText(getCarNum(car_type_list_all));
                            tv_can_use_num.setText(String.valueOf(getSeatsNum(car_type_list_all)));
                            // The minus icon turns grey when the text is only zeros, such as "0"
                            // or "00".
                            tv_plus.setImageResource(tv_num.getText().toString().replaceAll("0", "").equals("") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                        });
                    }
                });
                // Sets the starting minus icon before any edit, grey only for an exact "0".
                tv_plus.setImageResource(tv_num.getText().toString().equals("0") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                // Minus lowers the count only while it is above zero. The setText then runs the
                // watcher, which updates the totals.
                tv_plus.setOnClickListener(v -> {
                    handler.post(() -> {
                        if (car_type_list_all.get(leftSelectIndex).models.get(index2).currentSelectNum != 0) {
                            car_type_list_all.get(leftSelectIndex).models.get(index2).currentSelectNum -= 1;
                            tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(index2).currentSelectNum));
                        }
                    });
                });
                // Plus stops at 999 with the same toast the watcher shows, so the buttons cannot
                // pass the typed limit.
                tv_add.setOnClickListener(v -> {
                    handler.post(() -> {
                        if (car_type_list_all.get(leftSelectIndex).models.get(index2).currentSelectNum == 999) {
                            ToastUtils.show("单类车型最多可以选择999辆");
                            return;
                        }
                        car_type_list_all.get(leftSelectIndex).models.get(index2).currentSelectNum += 1;
                        tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(index2).currentSelectNum));
                    });
                });
                group_type.addView(child, params);
            }
        }
    }

    /**
     * Sums count times seatNum over every model in every group. Skipping zero counts does not
     * change the sum.
     */
    private int getSeatsNum(List<BusModelsBean.DataDTO> car_type_list_all) {
        int total_set_num = 0;
        for (int index = 0; index < car_type_list_all.size(); index++) {
            for (int j = 0; j < car_type_list_all.get(index).models.size(); j++) {
                if (car_type_list_all.get(index).models.get(j).currentSelectNum != 0) {
                    total_set_num = total_set_num + car_type_list_all.get(index).models.get(j).currentSelectNum * car_type_list_all.get(index).models.get(j).seatNum;
                }
            }
        }
        return total_set_num;
    }

    /**
     * Sums the chosen counts over all groups and returns them as text for the label and the
     * confirm check; an empty list gives "0".
     */
    private String getCarNum(List<BusModelsBean.DataDTO> car_type_list_all) {
        int total_car_num = 0;
        for (int index = 0; index < car_type_list_all.size(); index++) {
            for (int j = 0; j < car_type_list_all.get(index).models.size(); j++) {
                if (car_type_list_all.get(index).models.get(j).currentSelectNum != 0) {
                    total_car_num = total_car_num + car_type_list_all.get(index).models.get(j).currentSelectNum;
                }
            }
        }
        return String.valueOf(total_car_num);
    }

    /**
     * The argument is only null-checked; the dim itself goes through the stored weak reference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * Puts the activity window back to full opacity if the activity is still reachable.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Sets the whole activity window's alpha; 0.6 is the dim used while the popup shows.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Closes only a window that is still showing, drops the reference and restores the activity
     * alpha.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * Receives the edited copy when the user confirms a non-zero selection.
     */
    public interface ClickCallback {
        public void showData(List<BusModelsBean.DataDTO> carTypeList);
    }
}

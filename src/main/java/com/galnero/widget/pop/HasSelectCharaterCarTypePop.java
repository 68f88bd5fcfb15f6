/*
 * Shows a full-screen bottom popup listing the vehicle models whose selected count is nonzero,
 * lets the user raise or lower each count, and confirms the choice. showPop takes the caller's
 * group/model list, inflates the layout, fills the totals via setCarSelectNum and builds one row
 * per selected model in addRightCarType. Each row's buttons and number field write
 * currentSelectNum back into that list and refresh the totals. The host is reached through a weak
 * reference and must be an Activity, because its window alpha is lowered on show and restored on
 * dismiss. ClickCallback receives the list after each +/- tap while popDealNeedSavaData holds, and
 * again on confirm.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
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

public class HasSelectCharaterCarTypePop {
    /**
     * Static, so every instance shares it: each constructor resets it to false, and it becomes
     * true only when the confirm button passes its nonzero check.
     */
    public static boolean hasShow = false;

    /**
     * Bound to the looper of the thread that creates this object. The row listeners post their
     * work through it, so each step runs after the current input event or text change has
     * finished.
     */
    private Handler handler = new Handler();
    private TextView tv_car_num, tv_can_use_num, tv_num_order;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;
    private PopupWindow popWindow;
    private View popView;
    /**
     * The list every row edits. When popDealNeedSavaData is true this is the caller's own list, so
     * count changes reach the caller without copying.
     */
    private List<BusModelsBean.DataDTO> carTypeListNew;
    /**
     * Chooses in showPop between editing the caller's list in place and working on a rebuilt copy.
     * It also gates the per-tap showData calls.
     */
    private boolean popDealNeedSavaData = true;

    public HasSelectCharaterCarTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // Only a weak reference is kept, so the popup does not keep the activity alive; later uses
        // check get() for null.
        weakReference = new WeakReference<>(context);
        hasShow = false;
    }

    /**
     * Returns the new PopupWindow. If the context has been collected, it returns the previous
     * popWindow value instead, which is null before any show. hasAnim only selects whether the
     * animation style is applied.
     */
    public PopupWindow showPop(ClickCallback clickCallback, List<BusModelsBean.DataDTO> carTypeListNew, boolean hasAnim) {
        Context context = weakReference.get();
        this.clickCallback = clickCallback;
        if (popDealNeedSavaData) {
            this.carTypeListNew = carTypeListNew;
        } else {
            // Copy branch: groups and models are new objects with new model lists, but each
            // model's quotations list is shared with the source, not copied.
            this.carTypeListNew = new ArrayList<>();
            for (int jj = 0; jj < carTypeListNew.size(); jj++) {
                BusModelsBean.DataDTO busModelsBeanX = new BusModelsBean.DataDTO();
                busModelsBeanX.configurationItemId = carTypeListNew.get(jj).configurationItemId;
                busModelsBeanX.configurationItemName = carTypeListNew.get(jj).configurationItemName;
                busModelsBeanX.models = new ArrayList<>();

                this.carTypeListNew.add(busModelsBeanX);

                for (int k = 0; k < carTypeListNew.get(jj).models.size(); k++) {
                    BusModelsBean.DataDTO.ModelsDTO modelsDTO = new BusModelsBean.DataDTO.ModelsDTO(carTypeListNew.get(jj).models.get(k).id, carTypeListNew.get(jj).models.get(k).logo, carTypeListNew.get(jj).models.get(k).categoryId,
                            carTypeListNew.get(jj).models.get(k).categoryName, carTypeListNew.get(jj).models.get(k).hasLuggage, carTypeListNew.get(jj).models.get(k).hasLuggageDesc, carTypeListNew.get(jj).models.get(k).isPlatform, carTypeListNew.get(jj).models.get(k).ownerEnterpriseId, carTypeListNew.get(jj).models.get(k).passengerNum,
                            carTypeListNew.get(jj).models.get(k).seatNum, carTypeListNew.get(jj).models.get(k).status, carTypeListNew.get(jj).models.get(k).typeId);
                    modelsDTO.quotations = carTypeListNew.get(jj).models.get(k).quotations;

                    busModelsBeanX.models.add(modelsDTO);
                }
            }
        }

        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_has_select_enterprise_car_type, null, false);
            tv_num_order = popView.findViewById(R.id.tv_num_order);
            tv_car_num = popView.findViewById(R.id.tv_car_num);
            tv_can_use_num = popView.findViewById(R.id.tv_can_use_num);
            // Fills the car and seat totals, then one row per model with a nonzero count; both
            // read this.carTypeListNew, not the parameter.
            setCarSelectNum();
            addRightCarType(context, this.carTypeListNew);
            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            tv_bg.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.img_select_car).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    dismissPop();
                }
            });
            TextView tv_pay_order = popView.findViewById(R.id.tv_pay_order);
            tv_pay_order.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (HasSelectCharaterCarTypePop.this.clickCallback != null) {
                        // Confirm is refused while the summed count is "0", for example after
                        // every model has been decremented to 0.
                        if (getCarNum(HasSelectCharaterCarTypePop.this.carTypeListNew).equals("0")) {
                            ToastUtils.show("请选择车型");
                            return;
                        }
                        hasShow = true;
                        HasSelectCharaterCarTypePop.this.clickCallback.showData(HasSelectCharaterCarTypePop.this.carTypeListNew, true);

                        // The callback runs first with clickOK true; closing is then delayed 250
                        // ms on a new Handler created on the click's thread.
                        new Handler().postDelayed(() -> {
                            dismissPop();
                        }, 250);
                    }
                }
            });

            // The window is full-screen and focusable, so taps outside the content land on tv_bg
            // inside the layout, whose listener dismisses.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            if (hasAnim) {
                popWindow.setAnimationStyle(R.style.popwin_anim_style);
            }
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Any dismissal, whether by button, background tap or dismissPop, restores the
            // activity window alpha to 1.
            popWindow.setOnDismissListener(() -> {
                backNormalPopBg();
            });
            // Lowers the host activity window alpha to 0.6 while the popup is shown.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * Recomputes the totals from carTypeListNew. The badge is hidden at 0 and otherwise shows the
     * count; for example, counts 2 and 1 show "3" and make it visible.
     */
    private void setCarSelectNum() {
        String carNum = getCarNum(carTypeListNew);
        tv_car_num.setText(carNum);
        tv_can_use_num.setText(String.valueOf(getSeatsNum(carTypeListNew)));
        tv_num_order.setVisibility(carNum.equals("0") ? View.GONE : View.VISIBLE);
        Apputils.setNotifyNum(tv_num_order, Integer.parseInt(carNum));
    }

    /**
     * Rebuilds the rows from scratch. If no model has a nonzero count, it dismisses the popup and
     * returns without touching the rows. Otherwise it clears group_type and inflates one row per
     * selected model, in group order and then model order. It is re-run whenever a count drops to
     * 0, so that row disappears.
     */
    private void addRightCarType(Context baseActivity, List<BusModelsBean.DataDTO> car_type_list) {
        boolean hasOk = false;
        for (int i = 0; i < car_type_list.size(); i++) {
            for (int j = 0; j < car_type_list.get(i).models.size(); j++) {
                if (car_type_list.get(i).models.get(j).currentSelectNum != 0) {
                    hasOk = true;
                }
            }
        }
        if (!hasOk) {
            dismissPop();
            return;
        }

        GroupLayoutGroup group_type = popView.findViewById(R.id.group_type);
        if (group_type.getChildCount() > 0) {
            // 说明组件中本来就有布局 在重新初始化 需要清除组件内的View
            group_type.removeAllViews();
        }
        // Each row is full width with a fixed height of 108 dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(108f));

        for (int i = 0; i < car_type_list.size(); i++) {

            for (int j = 0; j < car_type_list.get(i).models.size(); j++) {

                if (car_type_list.get(i).models.get(j).currentSelectNum != 0) {
                    View view = LayoutInflater.from(baseActivity).inflate(R.layout.layout_item_car_type, null);
                    Apputils.setImgResource(view, R.id.img_car, car_type_list.get(i).models.get(j).logo);
                    Apputils.setTextContent(view, R.id.tv_car_name, car_type_list.get(i).models.get(j).categoryName + " " + car_type_list.get(i).models.get(j).seatNum + " 座", "车名");
                    Apputils.setTextContent(view, R.id.tv_zone, car_type_list.get(i).models.get(j).hasLuggageDesc, "");
                    View img_money_details = view.findViewById(R.id.img_money_details);
                    // Copies of the loop indices for the listeners, which look the model up again
                    // in car_type_list on each event.
                    int finalI = i;
                    int finalJ = j;
                    img_money_details.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickListener() {
                            // The cast requires the context passed in to be an Activity.
                            CarMoneyDetailActivity.toCarMoneyDetailActivity((Activity) baseActivity, car_type_list.get(finalI).models.get(finalJ));
                        }
                    });
                    ImageView tv_add = view.findViewById(R.id.tv_add);
                    ImageView tv_plus = view.findViewById(R.id.tv_plus);
                    TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                    tv_num.setText(String.valueOf(car_type_list.get(i).models.get(j).currentSelectNum));
                    tv_num.addTextChangedListener(new MyTextWatcher() {
                        @Override
                        public void onTextChanged() {
                            // Normalizing runs in a posted task after the text change completes;
                            // any setText inside it changes the field again.
                            handler.post(() -> {
                                String content = tv_num.getText().toString();
                                // Rules apply in order. Empty text becomes "0". Text with more
                                // than three digits after leading zeros are stripped becomes "999"
                                // with a toast, for example "1234". A single leading zero before a
                                // nonzero digit is dropped, for example "05" becomes "5". "0007"
                                // matches none of these and is stored as 7 by parseInt.
                                if (content.equals("")) {
                                    content = "0";
                                    tv_num.setText(content);
                                } else if (content.replaceFirst("^0+", "").length() > 3) {
                                    content = "999";
                                    ToastUtils.show("单类车型最多可以选择999辆");
                                    tv_num.setText(content);
                                } else if (content.startsWith("0") && content.length() >= 2 && !content.substring(1).startsWith("0")) {
                                    content = "" + Integer.parseInt(content);
                                    tv_num.setText(content);
                                }
                                Log.e("onTextChanged: ", "content=" + content);
                                // The parsed value is written back to the model and the car and
                                // seat totals are refreshed from car_type_list. The decrement icon
                                // turns grey when the text is all zeros.
                                car_type_list.get(finalI).models.get(finalJ).currentSelectNum = Integer.parseInt(content);
                                tv_car_num.setText(getCarNum(car_type_list));
                                tv_can_use_num.setText(String.valueOf(getSeatsNum(car_type_list)));
                                tv_plus.setImageResource(tv_num.getText().toString().replaceAll("0", "").equals("") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                            });

                        }
                    });
                    // tv_plus decrements and tv_add increments. The decrement icon starts grey
                    // when the count reads "0".
                    tv_plus.setImageResource(tv_num.getText().toString().equals("0") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                    tv_plus.setOnClickListener(view1 -> {
                        handler.post(() -> {
                            // A decrement never takes the count below 0.
                            if (car_type_list.get(finalI).models.get(finalJ).currentSelectNum == 0) return;
                            car_type_list.get(finalI).models.get(finalJ).currentSelectNum = car_type_list.get(finalI).models.get(finalJ).currentSelectNum - 1;
                            tv_num.setText(String.valueOf(car_type_list.get(finalI).models.get(finalJ).currentSelectNum));
                            // After the model and field are updated, the totals and badge are
                            // refreshed and the caller is told with clickOK false.
                            setCarSelectNum();
                            if (clickCallback != null&&popDealNeedSavaData) {
                                clickCallback.showData(carTypeListNew, false);
                            }
                            // Reaching 0 rebuilds the rows, which removes this one. If this was
                            // the last nonzero model, the popup is dismissed instead.
                            if (car_type_list.get(finalI).models.get(finalJ).currentSelectNum == 0) {
                                addRightCarType(baseActivity, carTypeListNew);
                            }
                        });

                    });
                    tv_add.setOnClickListener(v -> {
                        handler.post(() -> {
                            // Increment stops at 999, the same cap the typed-input rule applies.
                            if (car_type_list.get(finalI).models.get(finalJ).currentSelectNum == 999) {
                                ToastUtils.show("单类车型最多可以选择999辆");
                                return;
                            }
                            car_type_list.get(finalI).models.get(finalJ).currentSelectNum = car_type_list.get(finalI).models.get(finalJ).currentSelectNum + 1;
                            tv_num.setText(String.valueOf(car_type_list.get(finalI).models.get(finalJ).currentSelectNum));
                            setCarSelectNum();
                            if (clickCallback != null&&popDealNeedSavaData) {
                                clickCallback.showData(carTypeListNew, false);
                            }

                        });
                    });
                    group_type.addView(view, lp);
                }
            }
        }

        // The last row's divider is hidden so the list ends without a trailing line.
        if (group_type.getChildCount() > 0) {
            View tv_line = group_type.getChildAt(group_type.getChildCount() - 1).findViewById(R.id.tv_line);
            tv_line.setVisibility(View.GONE);
        }
    }

    /**
     * Total seats is the sum of count times seatNum. For example, 2 of a 7-seat model and 1 of a
     * 45-seat model give 14 + 45 = 59.
     */
    private int getSeatsNum(List<BusModelsBean.DataDTO> li) {
        int num = 0;
        for (int i = 0; i < li.size(); i++) {
            for (int j = 0; j < li.get(i).models.size(); j++) {
                if (li.get(i).models.get(j).currentSelectNum != 0) {
                    num = num + (li.get(i).models.get(j).currentSelectNum * li.get(i).models.get(j).seatNum);
                }
            }
        }
        return num;
    }

    /**
     * Returns the sum of the counts as a String. Callers compare it with "0" and parse it back to
     * an int for the badge.
     */
    private String getCarNum(List<BusModelsBean.DataDTO> li) {
        int num = 0;
        for (int i = 0; i < li.size(); i++) {
            for (int j = 0; j < li.get(i).models.size(); j++) {
                if (li.get(i).models.get(j).currentSelectNum != 0) {
                    num = num + li.get(i).models.get(j).currentSelectNum;
                }
            }
        }
        return String.valueOf(num);
    }

    /**
     * 添加pop弹窗背景
     *
     * @param context
     */
    public void showPopBlackBg(Context context) {
        // Only the argument is null-checked here; changePopBlackBg reads the weak reference again.
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * 去除pop背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 改变pop背景透明度
     *
     * @param f 透明度
     */
    public void changePopBlackBg(float f) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // This sets the alpha of the whole activity window, so a value below 1 makes the
            // activity translucent beneath the popup.
            params.alpha = f;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 销毁
     */
    public void dismissPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            // Cleared after closing, so repeated calls do nothing until showPop creates a new
            // window.
            popWindow = null;
        }
    }

    public interface ClickCallback {
        /**
         * clickOK is false for the per-tap updates and true only for the confirm button.
         */
        void showData(List<BusModelsBean.DataDTO> carTypeListNew, boolean clickOK);

    }

}

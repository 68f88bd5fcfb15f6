/*
 * Shows a full-screen bottom popup where the user picks how many cars of each type to charter,
 * writing counts straight into currentSelectNum of the beans in the list given to showPop, so the
 * caller reads choices from that same list. showPop fills the totals, builds one row per entry
 * through addView, shows the window and dims the host; row edits recompute car and seat totals
 * with getCarNum and getSeatsNum. Closing through dismissPop or the system calls
 * ClickCallback.showData once and restores the window alpha. The context must be an Activity,
 * since dimming and the fee-detail link cast it.
 */
package com.galnero.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.BusModelsBean;
import com.galnero.entity.CharteredCarBean;
import com.galnero.ui.activity.charteredcar.request.CarMoneyDetailActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectCarTypePop {
    private View popView;
    private PopupWindow popWindow;
    /**
     * Held weakly; showPop and the dimming methods read it again each time and skip their work
     * once it has been cleared.
     */
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;
    /**
     * Bound to the looper of the thread that builds the popup; row edits and button taps post
     * their work here, so it runs after the current event finishes.
     */
    private Handler handler = new Handler();
    /**
     * The three total views are assigned in showPop and then read by the row listeners, so showPop
     * must run before any row is edited.
     */
    private TextView tv_people_num;
    private TextView tv_car_num;
    private TextView tv_can_use_num;

    public SelectCarTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns the shown window, or the current popWindow, null on a fresh instance, when the
     * context is gone and nothing is shown.
     */
    public PopupWindow showPop(ClickCallback clickCallback, CharteredCarBean chartered_car_num, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list) {
        this.clickCallback = clickCallback;
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_select_car_type, null, false);
            tv_people_num = popView.findViewById(R.id.tv_people_num);
            // The people count comes from carNum; an empty string is shown as 0.
            tv_people_num.setText(chartered_car_num.carNum.equals("") ? "0" : chartered_car_num.carNum);
            tv_car_num = popView.findViewById(R.id.tv_car_num);
            tv_car_num.setText(getCarNum(car_type_list));
            int seatsNum = getSeatsNum(car_type_list);
            tv_can_use_num = popView.findViewById(R.id.tv_can_use_num);
            tv_can_use_num.setText(String.valueOf(seatsNum));
            addView(baseActivity, car_type_list);
            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            tv_bg.setOnClickListener(v -> {
                if (FastClickUtils.isFastClick()) return;
                dismissPop();
            });
            ImageView img_cancel = popView.findViewById(R.id.img_cancel);
            img_cancel.setOnClickListener(v -> {
                        if (FastClickUtils.isFastClick()) return;
                        dismissPop();
                    }
            );
            // Both sizes -1 are MATCH_PARENT, so tv_bg spans the screen and a tap on it closes the
            // popup; focusable true lets the count fields take typing.
            popWindow = new PopupWindow(popView, -1, -1, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(false);
            // Kept for the identity check in the dismiss listener below.
            final PopupWindow shownWindow = popWindow;
            popWindow.setOnDismissListener(() -> {
                // Closed by the system (for example the back key) rather than by dismissPop.
                if (popWindow != shownWindow) return;
                if (this.clickCallback != null) this.clickCallback.showData();
                popWindow = null;
                backNormalPopBg();
            });
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the host window to alpha 0.6 once shown; both close paths return it to 1.0
            // through backNormalPopBg.
            showPopBlackBg(baseActivity);
        }
        return popWindow;
    }

    /**
     * Sums currentSelectNum times seatNumber over the list; for example 2 cars of 7 seats plus 1
     * of 45 gives 14 + 45 = 59. The non-zero test only skips terms that would add 0.
     */
    private int getSeatsNum(List<BusModelsBean.DataBean.BusModelAryBean> car_type_list) {
        int allSeatsNum = 0;
        for (int i = 0; i < car_type_list.size(); i++) {
            if (car_type_list.get(i).currentSelectNum != 0)
                allSeatsNum += car_type_list.get(i).currentSelectNum * car_type_list.get(i).seatNumber;
        }
        return allSeatsNum;
    }

    /**
     * Total cars chosen across all types, as text for tv_car_num; an empty list gives "0".
     */
    private String getCarNum(List<BusModelsBean.DataBean.BusModelAryBean> car_type_list) {
        int carNum = 0;
        for (int i = 0; i < car_type_list.size(); i++) {
            if (car_type_list.get(i).currentSelectNum != 0) carNum += car_type_list.get(i).currentSelectNum;
        }
        return String.valueOf(carNum);
    }

    /**
     * Appends one 40 dp row per list entry to group_type and ties each row's count field and two
     * buttons to that entry's currentSelectNum by index.
     */
    private void addView(Context baseActivity, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list) {
        GroupLayoutGroup group_type = popView.findViewById(R.id.group_type);
        // One params object is shared by every row, since all rows use the same size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        for (int i = 0; i < car_type_list.size(); i++) {
            View childView = LayoutInflater.from(baseActivity).inflate(R.layout.layout_item_car_type, null);
            Apputils.setImgResource(childView, R.id.img_car, car_type_list.get(i).logo);
            Apputils.setTextContent(childView, R.id.tv_car_name, car_type_list.get(i).modelName + " " + car_type_list.get(i).seatNumber + "座", "车名");
            Apputils.setTextContent(childView, R.id.tv_zone, car_type_list.get(i).luggage, "");
            int finalI = i;
            childView.findViewById(R.id.img_money_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) return;
                    // The cast requires the popup's context to be an Activity.
                    CarMoneyDetailActivity.toCarMoneyDetailActivity((Activity) baseActivity, car_type_list.get(finalI));
                }
            });
            TextView tv_add = childView.findViewById(R.id.tv_add);
            TextView tv_plus = childView.findViewById(R.id.tv_plus);
            EditText tv_num = childView.findViewById(R.id.tv_num);
            tv_num.setText(String.valueOf(car_type_list.get(i).currentSelectNum));
            // The posted work normalises the typed text, saves it to the bean and refreshes the
            // totals. Its own setText calls fire this watcher again, which then finds the text
            // already normal, changes nothing and only re-saves the same number.
            MyTextWatcher myTextWatcher = new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String content = tv_num.getText().toString();
                            // Cleared text becomes 0 with the cursor after it.
                            if (content.equals("")) {
                                content = "0";
                                tv_num.setText(content);
                                tv_num.setSelection(1);
                            } else if (content.replaceFirst("^0+", "").length() > 3) {
                                content = "999";
                                ToastUtils.show("单类车型最多可以选择999辆!");
                                tv_num.setText(content);
                                tv_num.setSelection(3);
                            } else if (content.startsWith("0") && content.length() >= 2 && !content.substring(1).startsWith("0")) {
                                content = "" + Integer.parseInt(content);
                                tv_num.setText(content);
                                tv_num.setSelection(content.length());
                            }
                            Log.e("onTextChanged: ", "content=" + content);
                            // Written into the shared bean, so the caller's list and both totals
                            // see it at once.
                            car_type_list.get(finalI).currentSelectNum = Integer.parseInt(content);

                            tv_car_num.setText(getCarNum(car_type_list));
                            tv_can_use_num.setText(String.valueOf(getSeatsNum(car_type_list)));
                            // The decrement button turns grey when the text is all zeros, such as
                            // 0 or 00, and black otherwise.
                            if (tv_num.getText().toString().replaceAll("0", "").equals(""))
                                tv_plus.setTextColor(baseActivity.getResources().getColor(R.color.color_999999));
                            else
                                tv_plus.setTextColor(baseActivity.getResources().getColor(R.color.black));
                        }
                    });

                }
            };
            tv_num.addTextChangedListener(myTextWatcher);
            // Uses an exact "0" match for the starting colour; the text was just set from an int,
            // so it agrees with the all-zeros test in the watcher.
            if (tv_num.getText().toString().equals("0"))
                tv_plus.setTextColor(baseActivity.getResources().getColor(R.color.color_999999));
            else
                tv_plus.setTextColor(baseActivity.getResources().getColor(R.color.black));
            int finalI1 = i;
            tv_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops at 0. The new text passes through the watcher, which saves it
                            // again and refreshes the totals.
                            if (car_type_list.get(finalI1).currentSelectNum == 0) return;
                            car_type_list.get(finalI1).currentSelectNum -= 1;
                            String leftCount = String.valueOf(car_type_list.get(finalI1).currentSelectNum);
                            tv_num.setText(leftCount);
                            tv_num.setSelection(leftCount.length());
                        }
                    });
                }
            });
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same 999 ceiling as the clamp applied to typed text.
                            if (car_type_list.get(finalI1).currentSelectNum == 999) {
                                ToastUtils.show("单类车型最多可以选择999辆!");
                                return;
                            }
                            car_type_list.get(finalI1).currentSelectNum += 1;
                            String leftCount = String.valueOf(car_type_list.get(finalI1).currentSelectNum);
                            tv_num.setText(leftCount);
                            tv_num.setSelection(leftCount.length());
                        }
                    });
                }
            });
            group_type.addView(childView, layoutParams);
        }
    }

    /**
     * 显示pop黑背景
     */
    public void showPopBlackBg(Context context) {
        // The argument is only null-checked; the window dimmed is the one from weakReference.
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * 取消pop黑背景
     */
    public void backNormalPopBg() {
        // Puts the host window back to full opacity; the cast requires an Activity.
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(lp);
        }

    }

    /**
     * alfa is the whole host window's alpha, from 0 transparent to 1 opaque; changes apply only
     * once written back with setAttributes.
     */
    public void changePopBlackBg(float alfa) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alfa;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 关闭POP
     */
    public void dismissPop() {
        // Does nothing when the window is not showing.
        if (popWindow.isShowing()) {
            if (clickCallback != null) clickCallback.showData();
            PopupWindow window = popWindow;
            // Cleared before dismiss, so the listener set in showPop sees a different window and
            // returns, leaving showData and the alpha restore to this method alone.
            popWindow = null;
            window.dismiss();
            backNormalPopBg();
        }
    }

    /**
     * Called once per close, before the host window's alpha is restored.
     */
    public interface ClickCallback {
        void showData();
    }
}

/*
 * Shows a full-screen popup for choosing how many vehicles of each bus model to book, grouped by
 * vehicle type. showPop builds new model objects in carTypeListNew from the input list, fills the
 * header totals, then builds a left column of types and a right column of models for the selected
 * type. A tap on the left column changes leftSelectIndex and rebuilds both columns. Counter edits
 * write currentSelectNum on the new objects and refresh the car and seat totals. Confirming passes
 * those objects to ClickCallback.showData once at least one vehicle is picked, and closing the
 * popup restores the window alpha that showing it lowered.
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
import com.galnero.entity.CharteredCarBean;
import com.galnero.ui.activity.charteredcar.old.request.CarMoneyDetailActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectCharaterCarTypePop {

    /**
     * Held weakly; showPop and the alpha methods skip their work once the context is gone.
     */
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;
    private TextView tv_car_num;
    private TextView tv_can_use_num;
    private TextView tv_people_num;
    /**
     * Created with the constructing thread's looper. Counter updates are posted to it so they run
     * after the current click or text-change callback returns.
     */
    private Handler handler = new Handler();
    /**
     * The objects all counter edits write to and the list handed to showData on confirm.
     */
    private List<BusModelsBean.DataBean.BusModelAryBean> carTypeListNew;
    /**
     * Distinct vehicleType values joined with "-" in first-seen order; for example, types 2, 1, 2
     * give "2-1-", which splits into ["2", "1"]. The index into that split is what leftSelectIndex
     * refers to.
     */
    private String allTypeAppend = "";
    private int leftSelectIndex = 0;//选中的类型第几个


    public SelectCharaterCarTypePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * The people field shows charteredCarBean.carNum, or "0" when it is empty. Input
     * currentSelectNum values are copied, so earlier choices appear as starting counts.
     */
    public PopupWindow showPop(ClickCallback clickCallback, CharteredCarBean charteredCarBean, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list_all) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        carTypeListNew = new ArrayList<>();
        // Each model is rebuilt through the constructor field by field. Edits to currentSelectNum
        // therefore land on the new objects, not on the input list's entries.
        for (int i = 0; i < car_type_list_all.size(); i++) {
            carTypeListNew.add(new BusModelsBean.DataBean.BusModelAryBean(car_type_list_all.get(i).busModelId,
                    car_type_list_all.get(i).logo, car_type_list_all.get(i).luggage, car_type_list_all.get(i).modelName,
                    car_type_list_all.get(i).vehicleType, car_type_list_all.get(i).seatNumber,
                    car_type_list_all.get(i).currentSelectNum, car_type_list_all.get(i).options));
        }

        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_car_type, null, false);
            tv_people_num = popView.findViewById(R.id.tv_people_num);
            tv_people_num.setText(charteredCarBean.carNum.equals("")? "0":charteredCarBean.carNum);
            tv_car_num = popView.findViewById(R.id.tv_car_num);
            // Both totals start from the copied counts, so a reopened popup shows the earlier
            // selection's totals.
            tv_car_num.setText(getCarNum(carTypeListNew));
            int seatNum = getSeatsNum(carTypeListNew);
            tv_can_use_num = popView.findViewById(R.id.tv_can_use_num);
            tv_can_use_num.setText(String.valueOf(seatNum));
            // addLeftType must run first because it fills allTypeAppend, which addRightCarType
            // splits to find the selected type.
            addLeftType(context, carTypeListNew);
            addRightCarType(context, carTypeListNew);
            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
            // The background and cancel taps both close the popup without calling back.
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

            TextView tv_ok = popView.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    if (SelectCharaterCarTypePop.this.clickCallback != null) {
                        // With zero vehicles across all types, a toast is shown and the popup
                        // stays open.
                        if (getCarNum(carTypeListNew).equals("0")) {
                            ToastUtils.show("请选择车型");
                            return;
                        }
                        SelectCharaterCarTypePop.this.clickCallback.showData(carTypeListNew);
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Restores the window alpha on every dismissal, including back presses.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backNormalPopBg();
                }
            });

            // Dims the host window to 0.6 after the popup is shown.
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * Clears and rebuilds the type column on every call, so each left tap redraws it with the
     * highlight on leftSelectIndex.
     */
    private void addLeftType(Context context, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list_all) {
        GroupLayoutGroup groupLayoutGroup_left_type = popView.findViewById(R.id.group_type_left);
        if (groupLayoutGroup_left_type.getChildCount() > 0) {
            groupLayoutGroup_left_type.removeAllViews();
        }
        LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(60));
        for (int i = 0; i < car_type_list_all.size(); i++) {
            // A type is appended only when its text does not already occur in allTypeAppend.
            if (allTypeAppend.contains(car_type_list_all.get(i).vehicleType)) {

            } else {
                allTypeAppend = allTypeAppend + car_type_list_all.get(i).vehicleType + "-";
            }
        }
        String[] all_type = allTypeAppend.split("-");
        for (int i = 0; i < all_type.length; i++) {
            View view_left_type = LayoutInflater.from(context).inflate(R.layout.layout_item_left_type, null);
            TextView tv_name = view_left_type.findViewById(R.id.tv_name);
            tv_name.setText(getTypeName(all_type[i]));
            // The selected entry gets bold green text and the selected background; every other
            // entry gets black text on grey.
            tv_name.getPaint().setFakeBoldText(i == leftSelectIndex);
            tv_name.setTextColor(Color.parseColor(i ==leftSelectIndex ? "#25B94A" : "#000000"));
            Apputils.setImgResource(view_left_type, R.id.img_bg, i ==leftSelectIndex ? R.mipmap.img_select_left_bg : R.mipmap.img_graw_f6f6f6);
            int index = i;
            // Both columns are rebuilt, because the right column filters by the type at the new
            // index.
            view_left_type.findViewById(R.id.tv_name).setOnClickListener(v -> {
                leftSelectIndex = index;
                addLeftType(context, car_type_list_all);
                addRightCarType(context, car_type_list_all);
            });
            groupLayoutGroup_left_type.addView(view_left_type, lp_title);
        }

    }

    /**
     * Maps vehicleType "1", "2" and "3" to their labels; any other value keeps the default label
     * assigned first.
     */
    private String getTypeName(String type) {
        String car_type = "位置";
        if (type.equals("1")) {
            car_type = "大型客车";
        } else if (type.equals("2")) {
            car_type = "中型客车";
        } else if (type.equals("3")) {
            car_type = "小型客车";
        }
        return car_type;
    }

    /**
     * Lists only models whose vehicleType equals the selected type. The filtered entries are the
     * same objects as in car_type_list_all, so counts set here count in the totals over the whole
     * list.
     */
    private void addRightCarType(Context baseActivity, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list_all) {
        GroupLayoutGroup groupLayoutGroup = popView.findViewById(R.id.group_type);
        if (groupLayoutGroup.getChildCount() > 0) {
            groupLayoutGroup.removeAllViews();
        }
        String[] all_type = allTypeAppend.split("-");
        // Leaves the column empty when the index is past the known types or when no model matches.
        if (leftSelectIndex >= all_type.length) return;
        String selectCarType = all_type[leftSelectIndex];
        List<BusModelsBean.DataBean.BusModelAryBean> car_type_list = new ArrayList<>();
        for (int i = 0; i < car_type_list_all.size(); i++) {
            if (car_type_list_all.get(i).vehicleType.equals(selectCarType)) {
                car_type_list.add(car_type_list_all.get(i));
            }
        }
        if (car_type_list.size() == 0) return;
        // Each model row is full width and 108 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(108));

        for (int i = 0; i < car_type_list.size(); i++) {
            View view = LayoutInflater.from(baseActivity).inflate(R.layout.layout_item_car_type, null);
            Apputils.setImgResource(view, R.id.img_car, car_type_list.get(i).logo);
            Apputils.setTextContent(view, R.id.tv_car_name, car_type_list.get(i).modelName + " " + car_type_list.get(i).seatNumber + "座", "车名");
            Apputils.setTextContent(view, R.id.tv_zone, car_type_list.get(i).luggage, "");
            int finalI = i;
            view.findViewById(R.id.img_money_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(FastClickUtils.isFastClick())return;
                    // Opens the price detail screen for this row's model; the context passed in
                    // must be an Activity for the cast.
                    CarMoneyDetailActivity.toCarMoneyDetailActivity(((Activity) baseActivity),car_type_list.get(finalI));
                }
            });
            ImageView tv_add = view.findViewById(R.id.tv_add);
            ImageView tv_plus = view.findViewById(R.id.tv_plus);
            TextView tv_num = view.findViewById(R.id.tv_num);
            tv_num.setText(String.valueOf(car_type_list.get(i).currentSelectNum));
            // Fires on every text change, including the ones caused by the plus and minus buttons
            // and by this watcher's own setText calls. The work is posted to the handler so the
            // text is rewritten after the current change completes.
            tv_num.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String content = tv_num.getText().toString();
                            // Empty text is treated as 0 and written back.
                            if (content.equals("")) {
                                content = "0";
                                tv_num.setText(content);
                            } else {

                                // More than three digits after the leading zeros are stripped caps
                                // the count at 999; for example, "1200" becomes "999" and shows a
                                // toast.
                                if (content.replaceFirst("^0+", "").length() > 3) {
                                    content = "999";
                                    ToastUtils.show("单类车型最多可以选择999辆");
                                    tv_num.setText("999");
                                } else {
                                    //去掉多余的0
                                    if (content.startsWith("0") && content.length() >= 2 && !content.substring(1).startsWith("0")) {
                                        // For example, "05" becomes "5". "00" is left as it is and
                                        // still parses to 0 below.
                                        content = Integer.parseInt(content) + "";
                                        tv_num.setText(content);
                                    }
                                }
                            }
                            Log.e("onTextChanged: ", "content=" + content);
                            // Stores the parsed count, then recomputes both totals over all
                            // models; for example, 2 of a 45-seat model and 1 of a 19-seat model
                            // give 3 cars and 109 seats.
                            car_type_list.get(finalI).currentSelectNum = Integer.parseInt(content);
                            tv_car_num.setText(getCarNum(car_type_list_all));
                            tv_can_use_num.setText(String.valueOf(getSeatsNum(car_type_list_all)));
                            // The minus icon turns grey when the text contains no digit other than
                            // 0.
                            tv_plus.setImageResource(tv_num.getText().toString().replaceAll("0", "").equals("") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                        }
                    });
                }
            });
            // Sets the initial minus icon from the starting count.
            tv_plus.setImageResource(tv_num.getText().toString().equals("0") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
            tv_plus.setOnClickListener(v -> {
                handler.post(() -> {
                    // Stops at zero so counts never go negative. The new text triggers the
                    // watcher, which refreshes the totals.
                    if (car_type_list.get(finalI).currentSelectNum == 0) return;
                    car_type_list.get(finalI).currentSelectNum = car_type_list.get(finalI).currentSelectNum - 1;
                    tv_num.setText(String.valueOf(car_type_list.get(finalI).currentSelectNum));
                });
            });
            tv_add.setOnClickListener(v -> {
                handler.post(() -> {
                    // The upper bound of 999 matches the cap the watcher applies to typed text.
                    if (car_type_list.get(finalI).currentSelectNum == 999) {
                        ToastUtils.show("单类车型最多可以选择999辆");
                        return;
                    }
                    car_type_list.get(finalI).currentSelectNum = car_type_list.get(finalI).currentSelectNum + 1;
                    tv_num.setText(String.valueOf(car_type_list.get(finalI).currentSelectNum));
                });
            });
            groupLayoutGroup.addView(view, lp);
        }

    }

    /**
     * Sums count times seatNumber over the list, skipping zero counts; an empty list gives 0.
     */
    private int getSeatsNum(List<BusModelsBean.DataBean.BusModelAryBean> car_type_list) {
        int seatNum = 0;
        for (int i = 0; i < car_type_list.size(); i++) {
            if (car_type_list.get(i).currentSelectNum == 0) continue;
            seatNum = seatNum + car_type_list.get(i).currentSelectNum * car_type_list.get(i).seatNumber;
        }
        return seatNum;
    }

    /**
     * Returns text because callers set it directly on a TextView and compare it with "0".
     */
    private String getCarNum(List<BusModelsBean.DataBean.BusModelAryBean> car_type_list) {
        int carNum = 0;
        for (int i = 0; i < car_type_list.size(); i++) {
            if (car_type_list.get(i).currentSelectNum == 0) continue;
            carNum = carNum + car_type_list.get(i).currentSelectNum;
        }
        return String.valueOf(carNum);
    }


    /**
     * The passed context only gates the call; the dimming itself uses the weakly held context.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }


    /**
     * Sets alpha back to 1. Both dismissPop and the dismiss listener call it, and the repeated
     * call has no further effect.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) context).getWindow().setAttributes(lp);
        }

    }

    /**
     * Writes bgAlpha into the host activity window's attributes; lower values dim it more.
     */
    public void changePopBlackBg(float bgAlpha) {
        Context context = weakReference.get();
        if (context != null) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * Clears the field after dismissing, so the next showPop builds a new window.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }

    }

    /**
     * Receives every copied model, including ones whose count is still 0.
     */
    public interface ClickCallback {
        void showData(List<BusModelsBean.DataBean.BusModelAryBean> car_type_list_all);
    }
}

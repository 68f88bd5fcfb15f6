/*
 * Shows a full-screen bottom popup where the user picks how many vehicles of each bus model to
 * charter, grouped by vehicle type. showPop copies the incoming model list so every count edit
 * lands on the copy, fills the car and seat totals, then builds a left column of vehicle types and
 * a right column of the models of the selected type. Tapping a left entry changes leftSelectIndex
 * and rebuilds both columns, while the minus and add buttons and typed counts change a model's
 * currentSelectNum and recompute both totals over the whole copy. Confirm hands the copy to
 * ClickCallback.showData only when the car total is not "0"; the host window is dimmed to alpha
 * 0.6 on show and set back to 1 on dismiss.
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
import com.galnero.entity.FixCharaterOrderBean;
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

//选择车型pop(包车选择车型)
public class SelectFixCarTypePop {


    /**
     * Receives the edited copy on confirm; replaced on each showPop call.
     */
    private ClickCallback clickCallback;
    /**
     * Held weakly so the popup does not keep the host alive; every use calls get() and checks for
     * null, and the code casts it to Activity for window and navigation calls.
     */
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;//pop
    /**
     * Created on the constructing thread; count changes are posted here so they run after the
     * current click or text-change callback returns.
     */
    private Handler handler = new Handler();
    private View popView;
    private TextView tv_car_num, tv_people_num, tv_can_use_num;
    /**
     * Working copy edited by the popup; the caller's list keeps its own currentSelectNum values
     * until showData hands this copy back.
     */
    private List<BusModelsBean.DataBean.BusModelAryBean> carTypeListNew;//车型列表


    public SelectFixCarTypePop(Context baseActivity) {
        if (this.weakReference != null) {
            this.weakReference.clear();
            this.weakReference = null;
        }
        this.weakReference = new WeakReference<>(baseActivity);
    }


    /**
     * Returns null without showing anything when the context has been collected; car_type_list and
     * order.carNum must be non-null because size() and equals() are called on them.
     */
    public PopupWindow showPop(ClickCallback clickCallback, FixCharaterOrderBean order, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list) {
        this.clickCallback = clickCallback;
        Context baseActivity = weakReference.get();
        carTypeListNew = new ArrayList<>();
        // A new bean per model keeps count edits off the caller's beans, so closing with cancel
        // leaves the caller's counts unchanged.
        for (int i = 0; i < car_type_list.size(); i++) {//复制一份车型列表
            carTypeListNew.add(new BusModelsBean.DataBean.BusModelAryBean(car_type_list.get(i).busModelId, car_type_list.get(i).logo, car_type_list.get(i).luggage,
                    car_type_list.get(i).modelName, car_type_list.get(i).vehicleType, car_type_list.get(i).seatNumber,
                    car_type_list.get(i).currentSelectNum, car_type_list.get(i).options));
        }
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_select_car_type, null, false);

            tv_people_num = popView.findViewById(R.id.tv_people_num);
            // An empty carNum is shown as "0".
            tv_people_num.setText(order.carNum.equals("") ? "0" : order.carNum);
            tv_car_num = popView.findViewById(R.id.tv_car_num);
            // Totals start from the counts carried in: models with counts 1 and 2 and 45 and 19
            // seats give 3 cars and 45 + 38 = 83 seats.
            tv_car_num.setText(getCarNum(carTypeListNew));

            int seat_num = getSeatsNum(carTypeListNew);
            tv_can_use_num = popView.findViewById(R.id.tv_can_use_num);
            tv_can_use_num.setText(String.valueOf(seat_num));
            addLeftType(baseActivity, carTypeListNew);
            addRightCarType(baseActivity, carTypeListNew);

            RelativeLayout tv_bg = popView.findViewById(R.id.tv_bg);
            TextView tv_cancel = popView.findViewById(R.id.tv_cancel);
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
                    if (SelectFixCarTypePop.this.clickCallback != null) {
                        // Zero selected cars keeps the popup open with a toast instead of calling
                        // back.
                        if (getCarNum(carTypeListNew).equals("0")) {
                            ToastUtils.show("请选择车型");
                            return;
                        }
                        SelectFixCarTypePop.this.clickCallback.showData(carTypeListNew);
                        dismissPop();
                    }
                }
            });

            // Sized to fill the screen so taps outside the sheet land on tv_bg, which dismisses.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Also restores the window alpha when the popup closes without going through
            // dismissPop.
            popWindow.setOnDismissListener(() -> backNormalPopBg());
            showPopBlackBg(baseActivity);
        }
        return popWindow;
    }


    /**
     * Index into the split type codes; tapping a left entry changes it, and it is read when both
     * columns are rebuilt.
     */
    private int leftSelectIndex = 0;
    /**
     * Dash-joined distinct vehicleType codes in first-seen order, for example "1-3-"; split("-")
     * drops the trailing empty piece, giving ["1", "3"].
     */
    private String allTypeAppend = "";

    //添加左侧车型列表
    private void addLeftType(Context baseActivity, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list_all) {
        GroupLayoutGroup groupLayoutGroup = popView.findViewById(R.id.group_type_left);
        // Called again on every left tap, so earlier entries are cleared before rebuilding.
        if (groupLayoutGroup.getChildCount() > 0) {
            groupLayoutGroup.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(60));
        for (int i = 0; i < car_type_list_all.size(); i++) {//得到所有车型
            if (!allTypeAppend.contains(car_type_list_all.get(i).vehicleType)) {
                allTypeAppend = allTypeAppend + car_type_list_all.get(i).vehicleType + "-";
            }
        }
        String[] two_car_type = allTypeAppend.split("-");
        for (int i = 0; i < two_car_type.length; i++) {
            View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.layout_item_left_type, null);
            TextView tv_name = itemView.findViewById(R.id.tv_name);
            tv_name.setText(getTypeName(two_car_type[i]));
            // The selected entry gets bold green text and the highlight background; the others get
            // black text and a grey background.
            tv_name.getPaint().setFakeBoldText(i == leftSelectIndex);
            tv_name.setTextColor(Color.parseColor(i == leftSelectIndex ? "#25B94A" : "#000000"));
            Apputils.setImgResource(itemView, R.id.img_bg, i == leftSelectIndex ? R.mipmap.img_select_left_bg : R.mipmap.img_graw_f6f6f6);
            int item_postion = i;
            // Rebuilding both columns from scratch keeps the counts, because they live in the
            // beans rather than in the views.
            itemView.findViewById(R.id.tv_name).setOnClickListener(view -> {
                leftSelectIndex = item_postion;
                addLeftType(baseActivity, car_type_list_all);
                addRightCarType(baseActivity, car_type_list_all);
            });
            groupLayoutGroup.addView(itemView, params);
        }
    }

    //车型编号转名称
    private String getTypeName(String type) {
        // Codes 1, 2 and 3 map to large, medium and small bus names; any other code gets the
        // fallback string.
        if (type.equals("1")) {
            return "大型客车";
        } else if (type.equals("2")) {
            return "中型客车";
        } else if (type.equals("3")) {
            return "小型客车";
        }
        return "位置";
    }

    //添加右侧车型列表
    private void addRightCarType(Context baseActivity, List<BusModelsBean.DataBean.BusModelAryBean> car_type_list_all) {
        GroupLayoutGroup groupLayoutGroup = popView.findViewById(R.id.group_type);
        if (groupLayoutGroup.getChildCount() > 0) {
            groupLayoutGroup.removeAllViews();
        }
        // Uses the same split as the left column, so leftSelectIndex picks the code shown at that
        // left position.
        String[] two_car_type = allTypeAppend.split("-");
        // An index beyond the known types leaves the right column empty.
        if (leftSelectIndex >= two_car_type.length) {
            return;
        }
        String vehicleType = two_car_type[leftSelectIndex];
        // Holds the same bean objects as car_type_list_all, so counts set through it show up in
        // totals computed over the full list.
        List<BusModelsBean.DataBean.BusModelAryBean> car_type_list = new ArrayList<>();
        for (int i = 0; i < car_type_list_all.size(); i++) {
            if (car_type_list_all.get(i).vehicleType.equals(vehicleType)) {
                car_type_list.add(car_type_list_all.get(i));
            }
        }
        if (car_type_list.size() == 0) {
            return;
        }

        // Each model row is full width and 108 dp high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(108));
        for (int i = 0; i < car_type_list.size(); i++) {
            View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.layout_item_car_type, null);
            Apputils.setImgResource(itemView, R.id.img_car, car_type_list.get(i).logo);
            Apputils.setTextContent(itemView, R.id.tv_car_name, car_type_list.get(i).modelName + " " + car_type_list.get(i).seatNumber + "座", "车名");
            Apputils.setTextContent(itemView, R.id.tv_zone, car_type_list.get(i).luggage, "");
            int finalI = i;
            itemView.findViewById(R.id.img_money_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored before opening the fee detail screen for this
                    // model.
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    CarMoneyDetailActivity.toCarMoneyDetailActivity((Activity) baseActivity, car_type_list.get(finalI));
                }
            });

            ImageView tv_add = itemView.findViewById(R.id.tv_add);
            ImageView tv_plus = itemView.findViewById(R.id.tv_plus);
            TextView tv_num = itemView.findViewById(R.id.tv_num);
            tv_num.setText(String.valueOf(car_type_list.get(i).currentSelectNum));
            int finalI1 = i;
            // Normalises a typed count: empty becomes "0", more than three digits after leading
            // zeros becomes "999" with a toast, and one leading zero before a non-zero digit is
            // dropped ("05" becomes "5"). The result is stored in the bean and both totals are
            // recomputed over all types. setText here fires this watcher again, and that second
            // pass finds the text already normal.
            tv_num.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged() {
                    handler.post(() -> {
                        String content = tv_num.getText().toString();
                        if (content.equals("")) {
                            content = "0";
                            tv_num.setText("0");
                        } else if (content.replaceFirst("^0+", "").length() > 3) {
                            content = "999";
                            ToastUtils.show("单类车型最多可以选择999辆");
                            tv_num.setText("999");
                        } else if (content.startsWith("0") && content.length() >= 2 && !content.substring(1).startsWith("0")) {
                            content = Integer.parseInt(content) + "";
                            tv_num.setText(content);
                        }
                        Log.e("onTextChanged: ", "content=" + content);
                        car_type_list.get(finalI1).currentSelectNum = Integer.parseInt(content);
                        tv_car_num.setText(getCarNum(car_type_list_all));
                        tv_can_use_num.setText(String.valueOf(getSeatsNum(car_type_list_all)));
                        // True when the text is only zeros, such as "0" or "00", which greys out
                        // the minus button.
                        boolean is_zero = tv_num.getText().toString().replaceAll("0", "").equals("");//是否为0
                        tv_plus.setImageResource(is_zero ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                    });
                }
            });
            // tv_plus lowers the count and tv_add raises it; the icon starts grey when the count
            // is zero.
            tv_plus.setImageResource(tv_num.getText().toString().equals("0") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
            tv_plus.setOnClickListener(view -> {
                handler.post(() -> {
                    // The count never goes below 0; the buttons only change the bean and the text,
                    // and the text watcher then recomputes the totals.
                    if (car_type_list.get(finalI1).currentSelectNum == 0) {
                        return;
                    }
                    car_type_list.get(finalI1).currentSelectNum--;
                    tv_num.setText(String.valueOf(car_type_list.get(finalI1).currentSelectNum));
                });
            });
            tv_add.setOnClickListener(view -> {
                handler.post(() -> {
                    // Caps at 999, the same limit the text watcher enforces.
                    if (car_type_list.get(finalI1).currentSelectNum == 999) {
                        ToastUtils.show("单类车型最多可以选择999辆");
                        return;
                    }
                    car_type_list.get(finalI1).currentSelectNum++;
                    tv_num.setText(String.valueOf(car_type_list.get(finalI1).currentSelectNum));
                });
            });
            groupLayoutGroup.addView(itemView, params);
        }
    }

    /**
     * Sums count times seatNumber over all models, for example 2 × 45 + 1 × 19 = 109 seats.
     */
    private int getSeatsNum(List<BusModelsBean.DataBean.BusModelAryBean> carList) {
        int seatsNum = 0;
        for (int i = 0; i < carList.size(); i++) {
            if (carList.get(i).currentSelectNum == 0) {
                continue;
            }
            seatsNum = seatsNum + carList.get(i).currentSelectNum * carList.get(i).seatNumber;
        }
        return seatsNum;
    }

    /**
     * Sums the counts of all models and returns the total as text, so "0" means nothing is
     * selected.
     */
    private String getCarNum(List<BusModelsBean.DataBean.BusModelAryBean> carList) {
        int carNum = 0;
        for (int i = 0; i < carList.size(); i++) {
            if (carList.get(i).currentSelectNum == 0) {
                continue;
            }
            carNum = carNum + carList.get(i).currentSelectNum;
        }
        return String.valueOf(carNum);
    }

    /**
     * The argument is only null-checked; the dimming is applied to the window of the context held
     * by weakReference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // Alpha 1 makes the host window fully opaque again, undoing the 0.6 set on show.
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

    //关闭pop
    public void dismissPop() {
        // After dismissing, the window field is cleared and the host alpha is restored.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * Implemented by the caller to receive the edited model list on confirm.
     */
    public interface ClickCallback {
        void showData(List<BusModelsBean.DataBean.BusModelAryBean> carTypes);
    }
}

/*
 * Shows a full-screen popup where the user sets how many vehicles of each type to sign for, and
 * hands the result back through ClickCallback. showPop copies the incoming entries into
 * carTypeListNew, inflates the layout, builds one row per entry with addCarType, wires the
 * buttons, shows the window and dims the host activity. Each row's minus and plus buttons and the
 * count text's watcher change currentSelectNum on the copies and update the summary views through
 * refreshLayout. Confirm passes the copies to the callback only when at least one type has a
 * nonzero count. Dismissing restores the activity's window alpha, and the context, held weakly,
 * must be an Activity.
 */
package com.galnero.widget.pop;

import android.annotation.SuppressLint;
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

import androidx.core.widget.NestedScrollView;

import com.galnero.R;
import com.galnero.entity.SignLineSelectCarBean;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//固定线路签约 选择车辆Pop
public class FixSignCarSelectPop {
    private View popView;
    private PopupWindow popWindow;
    private LinearLayout ll_no_data_layout;
    private NestedScrollView scrollview;
    private ClickCallback clickCallback;
    private WeakReference<Context> weakReference;
    private LinearLayout ll_no_select_layout, ll_has_select_layout;
    private TextView tv_car_num, tv_car_type_num, tv_can_use_num;
    /**
     * Created by the no-argument constructor, so posted work runs on the looper of the thread that
     * built this popup; row updates are posted here to run after the current click or text event
     * finishes.
     */
    private Handler handler = new Handler();
    /**
     * Working copies edited by the rows; the caller's own entry objects are not written to until
     * confirm hands this list over.
     */
    private List<SignLineSelectCarBean.DataDTO> carTypeListNew;

    public interface ClickCallback {
        void showData(List<SignLineSelectCarBean.DataDTO> car_type_list_all);
    }

    public FixSignCarSelectPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // The context is kept weakly, so every later use re-reads it and skips its work once it
        // has been collected.
        this.weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback, List<SignLineSelectCarBean.DataDTO> car_type_list_all) {
        this.clickCallback = clickCallback;
        // When the context is gone nothing is inflated or shown and the method returns popWindow
        // unchanged, which is null on a first call.
        Context context = weakReference.get();
        carTypeListNew = new ArrayList<>();
        // Builds a new entry for each element and copies ten fields across, so count edits in the
        // popup stay off the caller's objects; any field not listed here is left at its default in
        // the copy.
        for (int j = 0; j < car_type_list_all.size(); j++) {
            SignLineSelectCarBean.DataDTO dataDTO = new SignLineSelectCarBean.DataDTO();
            dataDTO.categoryName = car_type_list_all.get(j).categoryName;
            dataDTO.id = car_type_list_all.get(j).id;
            dataDTO.lineId = car_type_list_all.get(j).lineId;
            dataDTO.currentSelectNum = car_type_list_all.get(j).currentSelectNum;
            dataDTO.logo = car_type_list_all.get(j).logo;
            dataDTO.modelId = car_type_list_all.get(j).modelId;
            dataDTO.passengerNum = car_type_list_all.get(j).passengerNum;
            dataDTO.priceFen = car_type_list_all.get(j).priceFen;
            dataDTO.priceYuan = car_type_list_all.get(j).priceYuan;
            dataDTO.seatNum = car_type_list_all.get(j).seatNum;
            carTypeListNew.add(dataDTO);
        }
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_sign_car_type, null, false);
            ll_no_data_layout = popView.findViewById(R.id.ll_no_data_layout);
            scrollview = popView.findViewById(R.id.scrollview);
            ll_no_select_layout = popView.findViewById(R.id.ll_no_select_layout);
            ll_has_select_layout = popView.findViewById(R.id.ll_has_select_layout);
            tv_car_num = popView.findViewById(R.id.tv_car_num);
            // tv_car_num holds the number of types with a nonzero count, tv_can_use_num the total
            // vehicles over all types, and tv_car_type_num how many types are listed.
            tv_car_num.setText(getCarTypeNum(carTypeListNew));
            int i = getSelectCarNum(carTypeListNew);
            tv_can_use_num = popView.findViewById(R.id.tv_can_use_num);
            tv_can_use_num.setText(String.valueOf(i));
            tv_car_type_num = popView.findViewById(R.id.tv_car_type_num);
            tv_car_type_num.setText(String.valueOf(carTypeListNew.size()));
            // Must run after the three text views are bound above, since refreshLayout writes to
            // them.
            refreshLayout();

            addCarType(context, carTypeListNew);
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
                    // With no callback set, confirm does nothing, not even dismiss. Counts of [0,
                    // 0] give the type count "0" and only show the toast.
                    if (clickCallback != null) {
                        if (getCarTypeNum(carTypeListNew).equals("0")) {
                            ToastUtils.show("请选择车型");
                        } else {
                            clickCallback.showData(carTypeListNew);
                            dismissPop();
                        }
                    }
                }
            });
            // Outside touches are not handled by the window; the full-screen tv_bg view inside the
            // layout closes the popup when tapped instead.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Restores the dimmed activity however the popup closes, including by the back key.
            popWindow.setOnDismissListener(() -> backNormalPopBg());
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * Re-derives every summary value from carTypeListNew, so it can be called after any count
     * change; Apputils.isZero on the type count picks which of the two summary blocks is shown.
     */
    private void refreshLayout() {
        boolean zero = Apputils.isZero(getCarTypeNum(carTypeListNew));
        ll_no_select_layout.setVisibility(zero ? View.VISIBLE : View.GONE);
        ll_has_select_layout.setVisibility(zero ? View.GONE : View.VISIBLE);
        tv_car_num.setText(getCarTypeNum(carTypeListNew));
        int i = getSelectCarNum(carTypeListNew);
        tv_can_use_num.setText(String.valueOf(i));
        tv_car_type_num.setText(String.valueOf(carTypeListNew.size()));
    }

    /**
     * Clears rows left from an earlier build, then shows the no-data block for a null or empty
     * list, or one 28dp-high row per entry.
     */
    private void addCarType(Context context, List<SignLineSelectCarBean.DataDTO> car_type_list_all) {
        GroupLayoutGroup group_type = popView.findViewById(R.id.group_type);
        if (group_type.getChildCount() > 0) {
            group_type.removeAllViews();
        }
        if (car_type_list_all == null || car_type_list_all.size() == 0) {
            ll_no_data_layout.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
        } else {
            ll_no_data_layout.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(28));
            for (int i = 0; i < car_type_list_all.size(); i++) {
                @SuppressLint({"InflateParams", "SetTextI18n"}) View view = LayoutInflater.from(context).inflate(R.layout.layout_item_sign_car_type, null);
                Apputils.setTextContent(view, R.id.tv_car_name, car_type_list_all.get(i).categoryName + " " + car_type_list_all.get(i).seatNum + " 座", "车名");
                Apputils.setTextContent(view, R.id.tv_price, "（单价￥" + Apputils.doubleNumDelectZero
                        (car_type_list_all.get(i).priceYuan) + "）", "");
                ImageView tv_add = view.findViewById(R.id.tv_add);
                ImageView tv_plus = view.findViewById(R.id.tv_plus);
                TextView tv_num = view.findViewById(R.id.tv_num);
                // Set before the watcher is attached, so the initial count does not run the update
                // logic.
                tv_num.setText(String.valueOf(car_type_list_all.get(i).currentSelectNum));
                int finalI = i;
                tv_num.addTextChangedListener(new MyTextWatcher() {
                    @Override
                    public void onTextChanged() {
                        // The setText calls inside this block fire the watcher again, and each
                        // fire posts another pass; that pass finds the text already normalised and
                        // leaves it as it is.
                        handler.post(() -> {
                            String content = tv_num.getText().toString();
                            if (content.equals("")) {
                                tv_num.setText("0");
                                content = "0";
                            } else {
                                // Leading zeros are stripped before counting digits, so "0012"
                                // counts as two digits and stays, while "1234" becomes "999".
                                if (content.replaceFirst("^0+", "").length() > 3) {
                                    content = "999";
                                    ToastUtils.show("单类车型最多可以选择999辆");
                                    tv_num.setText("999");
                                } else if (content.startsWith("0") && content.length() >= 2 && !content
                                        .substring(1)
                                        .startsWith("0")) {
                                    // Drops one leading zero: "05" becomes "5". Text such as "00"
                                    // does not match and is parsed as it stands, giving 0.
                                    content = Integer.parseInt(content) + "";
                                    tv_num.setText(content);
                                }
                            }
                            Log.e("onTextChanged: ", "content=" + content);
                            // The parsed count is written back to the entry before the totals are
                            // recomputed from the list.
                            car_type_list_all.get(finalI).currentSelectNum = Integer.parseInt(content);
                            tv_car_num.setText(getCarTypeNum(car_type_list_all));
                            tv_can_use_num.setText(String.valueOf(getSelectCarNum(car_type_list_all)));
                            // The minus icon is greyed when the text has only zeros, for example
                            // "0" or "00".
                            tv_plus.setImageResource(tv_num.getText().toString().replaceAll("0", "").equals("") ?
                                    R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                            refreshLayout();
                        });
                    }
                });
                tv_plus.setImageResource(tv_num.getText().toString().equals("0") ?
                        R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                // Stops at zero; the setText below also fires the text watcher, which updates the
                // totals and icon again.
                tv_plus.setOnClickListener((v) -> {
                    handler.post(() -> {
                        if (car_type_list_all.get(finalI).currentSelectNum == 0) {
                            return;
                        }
                        car_type_list_all.get(finalI).currentSelectNum--;
                        tv_num.setText(String.valueOf(car_type_list_all.get(finalI).currentSelectNum));
                        refreshLayout();
                    });
                });
                // No refresh here: the text change fires the watcher, which stores the count and
                // refreshes. At 999 the count is not raised and only the toast appears.
                tv_add.setOnClickListener((v) -> {
                    handler.post(() -> {
                        if (car_type_list_all.get(finalI).currentSelectNum == 999) {
                            ToastUtils.show("单类车型最多可以选择999辆");
                        } else {
                            car_type_list_all.get(finalI).currentSelectNum++;
                            tv_num.setText(String.valueOf(car_type_list_all.get(finalI).currentSelectNum));
                        }
                    });
                });
                group_type.addView(view, layoutParams);
            }
        }
    }

    /**
     * Adds up every count, so counts [2, 0, 3] give 5.
     */
    private int getSelectCarNum(List<SignLineSelectCarBean.DataDTO> car_type_list_all) {
        int num = 0;
        for (int i = 0; i < car_type_list_all.size(); i++) {
            if (car_type_list_all.get(i).currentSelectNum == 0) {
                continue;
            } else {
                num += car_type_list_all.get(i).currentSelectNum;
            }
        }
        return num;
    }

    /**
     * Counts types whose count is nonzero, so [2, 0, 3] gives "2"; it returns a string because the
     * views display it and confirm compares it with "0".
     */
    private String getCarTypeNum(List<SignLineSelectCarBean.DataDTO> car_type_list_all) {
        int num = 0;
        for (int i = 0; i < car_type_list_all.size(); i++) {
            if (car_type_list_all.get(i).currentSelectNum == 0) {
                continue;
            } else {
                num++;
            }
        }
        return String.valueOf(num);
    }

    /**
     * Dims the activity behind the popup to 60% opacity.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.6f);
        }
    }

    /**
     * Sets the activity window back to full opacity; calling it when already restored has no
     * further effect.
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
     * 修改popWindow 背景
     */
    public void changePopBlackBg(float alpha) {
        // The context is cast to Activity, so a non-Activity context here throws
        // ClassCastException.
        Context context = weakReference.get();
        if (context != null) {
            //次设置背景变黑
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismissPop() {
        // Only acts while showing, then drops the window reference; dismiss also fires the dismiss
        // listener, so alpha is restored twice to the same value.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }
}

/*
 * Shows a full-screen bottom popup for choosing how many cars of each model to book, with models
 * grouped into categories. showPop copies the given categories into carTypeListNew, and all edits
 * go to that copy. The left column lists categories. Tapping one sets leftSelectIndex and rebuilds
 * both columns. The right column shows the selected category's models, each with step buttons and
 * an editable count. Every count change is written back to the copy and refreshes the total car
 * and seat labels. OK hands the copy to the callback only when at least one car is chosen. The
 * host window is dimmed while the popup shows and restored on dismiss.
 */
package com.galnero.widget.pop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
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

public class FixPlatCarSelectPop {
    private PopupWindow popWindow;
    private WeakReference<Context> weakReference;
    private View popView;
    private FixPlatCarSelectPop.ClickCallback clickCallback;
    private Handler handler = new Handler();
    private LinearLayout ll_no_data_layout;
    private TextView tv_car_num, tv_can_use_num;
    /**
     * Index into the category list of the selected left item. It is not reset by showPop, so it
     * carries over when the same instance is shown again.
     */
    private int leftSelectIndex = 0;
    /**
     * Working copy whose currentSelectNum values hold the user's choices. It is the list passed to
     * ClickCallback.showData.
     */
    private List<BusModelsBean.DataDTO> carTypeListNew;

    /**
     * 弹出框
     *
     * @param context
     */
    public FixPlatCarSelectPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        // The context is held weakly. Later methods skip their work once it has been collected,
        // and they cast it to Activity, so an Activity must be passed.
        weakReference = new WeakReference<>(context);
    }

    /***
     * 显示车型选择
     */
    public PopupWindow showPop(FixPlatCarSelectPop.ClickCallback clickCallback, FixCharaterOrderBean fixCharaterOrderBean, List<BusModelsBean.DataDTO> carTypeList) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        // Builds new category and model objects, so count edits never reach carTypeList. Existing
        // currentSelectNum values are carried over, so earlier choices reappear. The quotations
        // list is assigned rather than copied, so it stays shared with the source.
        carTypeListNew = new ArrayList<>();
        for (int i = 0; i < carTypeList.size(); i++) {
            BusModelsBean.DataDTO  dataDTO= new BusModelsBean.DataDTO();
            dataDTO.configurationItemId = carTypeList.get(i).configurationItemId;
            dataDTO.configurationItemName = carTypeList.get(i).configurationItemName;
            dataDTO.models=new ArrayList<>();

            carTypeListNew.add(dataDTO);
            for (int j = 0; j< carTypeList.get(i).models.size();j++){
                BusModelsBean.DataDTO.ModelsDTO modelsDTO=new BusModelsBean.DataDTO.ModelsDTO(carTypeList.get(i).models.get(j).id,carTypeList.get(i).models.get(j).logo,
                        carTypeList.get(i).models.get(j).categoryId,carTypeList.get(i).models.get(j).categoryName,
                        carTypeList.get(i).models.get(j).hasLuggage,
                        carTypeList.get(i).models.get(j).hasLuggageDesc,
                        carTypeList.get(i).models.get(j).isPlatform,
                        carTypeList.get(i).models.get(j).ownerEnterpriseId,
                        carTypeList.get(i).models.get(j).passengerNum,
                        carTypeList.get(i).models.get(j).seatNum,
                        carTypeList.get(i).models.get(j).status,
                        carTypeList.get(i).models.get(j).typeId);
                modelsDTO.quotations=carTypeList.get(i).models.get(j).quotations;
                modelsDTO.currentSelectNum=carTypeList.get(i).models.get(j).currentSelectNum;

                dataDTO.models.add(modelsDTO);
            }
        }
        // If the context has been collected, nothing is built and the current popWindow is
        // returned, which is null on first use.
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_car_type, null, false);
            ll_no_data_layout = popView.findViewById(R.id.ll_no_data_layout);
            tv_car_num = popView.findViewById(R.id.tv_car_num);
            tv_can_use_num = popView.findViewById(R.id.tv_can_use_num);
            // The labels start from the counts copied above. For example, two models already at 2
            // and 1 show "3".
            tv_car_num.setText(getCarNum(carTypeListNew));
            int seatNum=getSeatsNum(carTypeListNew);
            tv_can_use_num.setText(String.valueOf(seatNum));
            addLeftType(context, carTypeListNew);
            addRightCarType(context, carTypeListNew);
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
                    if (null!=clickCallback){
                        // getCarNum returns "0" only when every count is zero. In that case a
                        // toast is shown and the popup stays open.
                        if (getCarNum(carTypeListNew).equals("0")){
                            ToastUtils.show("请选择车型");
                            return;
                        }
                        clickCallback.showData(carTypeListNew);
                        dismissPop();
                    }
                }
            });

            // The window is focusable and fills the screen, so taps outside the content land on
            // tv_bg, whose listener dismisses the popup.
            popWindow = new PopupWindow(popView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.popwin_anim_style);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Restores the host window's alpha on every dismissal path, including ones that do not
            // go through dismissPop.
            popWindow.setOnDismissListener(() -> backNormalPopBg());
            showPopBlackBg(context);
        }
        return popWindow;
    }

    /**
     * 添加左边车型
     */
    private void addLeftType(Context context, List<BusModelsBean.DataDTO> car_type_list_all) {
        GroupLayoutGroup group = popView.findViewById(R.id.group_type_left);
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(80),
                DensityUtil.dip2px(60));
        for (int i = 0; i < car_type_list_all.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_left_type, null);
            TextView tv_type = view.findViewById(R.id.tv_name);
            tv_type.setText(car_type_list_all.get(i).configurationItemName);
            // 选中项字体加粗
            TextPaint paint = tv_type.getPaint();
            paint.setFakeBoldText(i == leftSelectIndex);
            tv_type.setTextColor(Color.parseColor(i == leftSelectIndex ? "#25B94A" : "#000000"));
            // 设置车名背景图
            Apputils.setImgResource(view, R.id.img_bg, i == leftSelectIndex ? R.mipmap.img_select_left_bg : R.mipmap.img_graw_f6f6f6);
            int finalIndex = i;
            // Selecting a category redraws both columns, so the right side always reflects
            // leftSelectIndex.
            view.findViewById(R.id.tv_name).setOnClickListener(view1 -> {
                leftSelectIndex = finalIndex;
                addLeftType(context, car_type_list_all);
                addRightCarType(context, car_type_list_all);
            });
            group.addView(view, layoutParams);
        }
    }

    /**
     * 添加右边车型
     *
     * @param baseActivity
     */
    private void addRightCarType(Context baseActivity, List<BusModelsBean.DataDTO> car_type_list_all) {
        GroupLayoutGroup group = popView.findViewById(R.id.group_type);
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        // When a later list is shorter than leftSelectIndex, this guard skips the rows entirely
        // rather than indexing out of range.
        if (leftSelectIndex < car_type_list_all.size()) {
            // A category with no models shows the empty-state layout and hides the row group.
            ll_no_data_layout.setVisibility(car_type_list_all.get(leftSelectIndex).models.size() == 0 ? View.VISIBLE : View.GONE);
            group.setVisibility(car_type_list_all.get(leftSelectIndex).models.size() == 0 ? View.GONE : View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(108));
            for (int i = 0; i < car_type_list_all.get(leftSelectIndex).models.size(); i++) {
                View view = LayoutInflater.from(baseActivity).inflate(R.layout.layout_item_car_type, null);
                Apputils.setImgResource(view, R.id.img_car, car_type_list_all.get(leftSelectIndex).models.get(i).logo);
                Apputils.setTextContent(view, R.id.tv_car_name, car_type_list_all.get(leftSelectIndex).models.get(i).categoryName + " " + car_type_list_all.get(leftSelectIndex).models.get(i).seatNum + " 座", "车名");
                Apputils.setTextContent(view, R.id.tv_zone, car_type_list_all.get(leftSelectIndex).models.get(i).hasLuggageDesc, "");
                int finalIndex = i;
                view.findViewById(R.id.img_money_details).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        // Reads leftSelectIndex at click time. This is correct because the rows
                        // are rebuilt whenever the index changes.
                        CarMoneyDetailActivity.toCarMoneyDetailActivity((Activity) baseActivity, car_type_list_all.get(leftSelectIndex).models.get(finalIndex));
                    }
                });
                ImageView tv_add = view.findViewById(R.id.tv_add);
                ImageView tv_plus = view.findViewById(R.id.tv_plus);
                TextView tv_num = view.findViewById(R.id.tv_num);
                tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(i).currentSelectNum));
                MyTextWatcher textWatcher = new MyTextWatcher() {
                    @Override
                    public void onTextChanged() {
                        // Normalizing is posted to the handler so it runs after the current text
                        // change. Each setText below fires the watcher again, and that later pass
                        // sees the corrected text. Worked examples: "" becomes "0". "1234", or
                        // "0001234" once its zeros are stripped, has more than three digits and
                        // becomes "999" with a toast. "05" becomes "5".
                        handler.post(() -> {
                            String content = tv_num.getText().toString();
                            if (content.equals("")) {
                                tv_num.setText("0");
                                content = "0";
                            } else if (content.replaceFirst("^0+", "").length() > 3) {
                                content = "999";
                                ToastUtils.show("单类车型最多可以选择999辆");
                                tv_num.setText("999");
                            } else if (content.startsWith("0") && content.length() >= 2) {
                                if (!content.substring(1).startsWith("0")) {
                                    content = "" + Integer.parseInt(content);
                                    tv_num.setText(content);
                                }
                            }

                            Log.e("onTextChanged: ", "content=" + content);
                            // Stores the parsed count on this row's model, then recomputes both
                            // totals from the full list rather than adjusting them.
                            car_type_list_all.get(leftSelectIndex).models.get(finalIndex).currentSelectNum=Integer.parseInt(content);

                            tv_car_num.setText(getCarNum(car_type_list_all));

                            int useSeatNum=getSeatsNum(car_type_list_all);
                            tv_can_use_num.setText(String.valueOf(useSeatNum));
                            // The decrement icon is greyed when the text holds only zeros.
                            tv_plus.setImageResource(tv_num.getText().toString().replaceAll("0", "").equals("") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                        });
                    }
                };
                tv_num.addTextChangedListener(textWatcher);
                // Sets the initial decrement icon from the starting count, before any change has
                // fired the watcher.
                tv_plus.setImageResource(tv_num.getText().toString().equals("0") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                int position = i;
                // Decrements but never goes below 0. The setText then triggers the watcher, which
                // stores the count and refreshes the totals.
                tv_plus.setOnClickListener(view1 -> {
                            handler.post(() -> {
                                if (car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum==0) {
                                    return;
                                }
                                car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum=car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum-1;
                                tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum));
                            });
                        }
                );

                // Increments up to 999, the same cap the text watcher enforces on typed input.
                tv_add.setOnClickListener(view1 -> handler.post(() -> {
                    if (car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum==999) {
                        ToastUtils.show("单类车型最多可以选择999辆");
                        return;
                    }
                    car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum=car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum+ 1;
                    tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(position).currentSelectNum));
                }));
                group.addView(view, layoutParams);
            }
        }
    }



    //获取可以乘坐人数
    private int getSeatsNum(List<BusModelsBean.DataDTO> carTypeList) {
        // Adds count times seatNum for every model in every category. For example, two 5-seat cars
        // plus one 45-seat car give 55. Zero counts add nothing, with or without the check.
        int seateNum=0;
        for (int i = 0; i < carTypeList.size(); i++) {
            for (int j=0;j<carTypeList.get(i).models.size();j++){
                if (carTypeList.get(i).models.get(j).currentSelectNum!=0){
                    seateNum=seateNum+carTypeList.get(i).models.get(j).currentSelectNum*carTypeList.get(i).models.get(j).seatNum;
                }
            }
        }
        return seateNum;
    }


    //获取车辆数
    private String getCarNum(List<BusModelsBean.DataDTO> carTypeList) {
        // Adds every model's count and returns the sum as text, for example 2 + 1 gives "3". The
        // OK listener compares this text against "0".
        int carNum=0;
        for (int i = 0; i < carTypeList.size(); i++) {
            for (int j=0;j<carTypeList.get(i).models.size();j++){
                if (carTypeList.get(i).models.get(j).currentSelectNum!=0){
                    carNum=carNum+carTypeList.get(i).models.get(j).currentSelectNum;
                }
            }
        }
        return String.valueOf(carNum);
    }

    /**
     * 弹框背景变色
     */
    public void showPopBlackBg(Context context) {
        if (null != context) {
            // Dims the host Activity window to 60% opacity while the popup is shown.
            changePopBlackBg(0.6f);
        }
    }

    /**
     * 恢复正常
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (null != context) {
            // Resets the host window's alpha to fully opaque. This runs from both the dismiss
            // listener and dismissPop, and repeating it changes nothing.
            WindowManager.LayoutParams lps = ((Activity) context).getWindow().getAttributes();
            lps.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(lps);
        }
    }

    /**
     * 弹窗背景变暗
     *
     * @param f
     */
    public void changePopBlackBg(float f) {
        Context context = weakReference.get();
        if (null != context) {
            // Writes the given alpha into the host Activity's window attributes, where 1.0 is
            // opaque.
            WindowManager.LayoutParams lps = ((Activity) context).getWindow().getAttributes();
            lps.alpha = f;
            ((Activity) context).getWindow().setAttributes(lps);
        }
    }

    /**
     * 消除弹出框
     */
    public void dismissPop() {
        // The PopupWindow dismissal also fires the listener set in showPop. popWindow is then
        // cleared, so the next showPop builds a new window.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * Receives the working copy with the chosen counts, not the list the caller passed to showPop.
     */
    public interface ClickCallback {
        void showData(List<BusModelsBean.DataDTO> carTypeList);
    }
}

/*
 * Fragment that loads an enterprise's vehicle models, grouped by category, and lets the user pick
 * how many of each model to book. A fetch fills carTypeAllList, keeping earlier counts by model
 * id; then setCarSelectNum refreshes the totals and addLeftType and addRightCarType rebuild the
 * category column and the model rows. The per-model counts live in each model's currentSelectNum.
 * They are written by the row counters, the selected-cars popup and the reset after submission,
 * and read for the totals and the submit list. Posting through the shared handler defers counter
 * updates and the hand-off to the host activity's submit view.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.BusModelsBean;
import com.galnero.entity.CarTypeBean;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;
import com.galnero.ui.activity.charteredcar.other.CarMoneyDetailActivity;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.pop.HasSelectCharaterCarTypePop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//挑选车型界面
public class CarSelectFragment extends BaseLazyLoadFragment {

    private ImageView img_select_car;
    private TextView tv_car_num, tv_can_use_num;
    private LinearLayout ll_has_data_layout, ll_no_data_layout, ll_no_rightdata_layout;
    private GroupLayoutGroup group_type_left, group_type;
    /**
     * tv_num_order is the badge showing the total car count; setCarSelectNum hides it when that
     * total is zero.
     */
    private TextView tv_num_order, tv_pay_order;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of CarSelectFragment.
     */
    public static CarSelectFragment newInstance(String param1) {
        CarSelectFragment fragment = new CarSelectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Key under which newInstance stores its argument and initViews reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    /**
     * Stays null until the first successful fetch; after that it holds every category with its
     * models, and each model's currentSelectNum is the only record of how many of it are selected.
     */
    private List<BusModelsBean.DataDTO> carTypeAllList;
    /**
     * Public so the host activity can read it; showSubmitPopView fills its listCar, and
     * clearPageInfoAfterSubmit resets it.
     */
    public CharaterEnterpriseSumbitBean charaterEnterpriseSumbitBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enterprise_car_select;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        img_select_car = view.findViewById(R.id.img_select_car);
        tv_car_num = view.findViewById(R.id.tv_car_num);
        tv_can_use_num = view.findViewById(R.id.tv_can_use_num);
        group_type_left = view.findViewById(R.id.group_type_left);
        group_type = view.findViewById(R.id.group_type);
        tv_num_order = view.findViewById(R.id.tv_num_order);
        tv_pay_order = view.findViewById(R.id.tv_pay_order);
        ll_has_data_layout = view.findViewById(R.id.ll_has_data_layout);
        ll_no_data_layout = view.findViewById(R.id.ll_no_data_layout);
        ll_no_rightdata_layout = view.findViewById(R.id.ll_no_rightdata_layout);
        charaterEnterpriseSumbitBean = new CharaterEnterpriseSumbitBean(0);
        initClick();
    }

    private void initClick() {
        // Both buttons check the total through getCarNum, which returns "0" when carTypeAllList is
        // still null, so a tap before data arrives only shows the toast.
        tv_pay_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (getCarNum(carTypeAllList).equals("0")) {
                    ToastUtils.show("请选择车型");
                } else {
                    // false means no delay before the host's submit view is requested.
                    showSubmitPopView(false);
                }
            }
        });
        img_select_car.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                if (getCarNum(carTypeAllList).equals("0")) {
                    ToastUtils.show("请选择车型");
                } else {
                    // The true flag is passed into the popup, which hands a flag back to the
                    // callback in showHasSelectCarPop, where a true flag leads on to submission.
                    showHasSelectCarPop(true);
                }
            }
        });

    }

    @Override
    public void loadData() {
        // isLoadDataCompleted comes from the base fragment; the fetch runs only when it is true.
        if (isLoadDataCompleted) {
            get_collection_num();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending counter updates and any delayed submit request so none runs after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void get_collection_num() {
        // Requests the models with isPlatform 0 for the enterprise id held statically by the host
        // activity; the three header pairs come from HttpContext at indices 0 to 2, and tag(this)
        // ties the request to this fragment.
        OkGo.<BusModelsBean>get(HttpAddress.CHARTER_ORDER_BUSMODELS)
                .tag(this)
                .params("isPlatform", 0)
                .params("ownerEnterpriseId", CharaEnterDetailsActivity.enterpriseId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<BusModelsBean>() {
                    @Override
                    public void onSuccess(Response<BusModelsBean> response) {
                        // Only code "0" counts as success; any other code, like onError, leaves
                        // the list and views untouched.
                        if (response != null && response.body().code.equals("0")) {
                            // On the first load the server list is taken as is, with no counts to
                            // carry over.
                            if (carTypeAllList == null) {
                                carTypeAllList = response.body().data;
                            } else {
                                //记录先前已选中的车辆数量 按车型id恢复到新获取的数据里
                                Map<String, Integer> currentSelectModel = new HashMap<>();
                                for (int i = 0; i < carTypeAllList.size(); i++) {
                                    for (int j = 0; j < carTypeAllList.get(i).models.size(); j++) {
                                        if (carTypeAllList.get(i).models.get(j).currentSelectNum > 0) {
                                            currentSelectModel.put(carTypeAllList.get(i).models.get(j).id, carTypeAllList.get(i).models.get(j).currentSelectNum);
                                        }
                                    }
                                }
                                List<BusModelsBean.DataDTO> models_this = response.body().data;
                                for (int i = 0; i < models_this.size(); i++) {
                                    for (int j = 0; j < models_this.get(i).models.size(); j++) {
                                        if (currentSelectModel.containsKey(models_this.get(i).models.get(j).id)) {
                                            models_this.get(i).models.get(j).currentSelectNum = currentSelectModel.get(models_this.get(i).models.get(j).id);
                                        }
                                    }
                                }
                                carTypeAllList = models_this;
                            }
                            // A null or empty result switches to the no-data layout and tells the
                            // activity to hide the car-select tab line.
                            if (carTypeAllList == null || carTypeAllList.size() == 0) {
                                ll_has_data_layout.setVisibility(View.GONE);
                                ll_no_data_layout.setVisibility(View.VISIBLE);
                                ((CharaEnterDetailsActivity) getActivity()).showCarSelectTabLine(false);
                            } else {
                                ((CharaEnterDetailsActivity) getActivity()).showCarSelectTabLine(true);
                                ll_has_data_layout.setVisibility(View.VISIBLE);
                                ll_no_data_layout.setVisibility(View.GONE);
                                // Totals are refreshed first, then both columns are rebuilt from
                                // the merged list.
                                setCarSelectNum();
                                addLeftType(carTypeAllList);
                                addRightCarType(carTypeAllList);
                            }

                        }
                    }

                    @Override
                    public void onError(Response<BusModelsBean> response) {
                    }
                });
    }

    /**
     * Both popup references are set in showHasSelectCarPop and cleared together in
     * actControlDismissPop.
     */
    private PopupWindow popHasSelectCharaterCarType;
    private HasSelectCharaterCarTypePop hasSelectCharaterCarTypePop;

    /**
     * Lets the host activity close the selected-cars popup. It returns true only when a popup was
     * showing and has been dismissed, and false otherwise.
     */
    public boolean actControlDismissPop() {
        if (hasSelectCharaterCarTypePop != null && popHasSelectCharaterCarType != null && popHasSelectCharaterCarType.isShowing()) {
            hasSelectCharaterCarTypePop.dismissPop();
            popHasSelectCharaterCarType = null;
            hasSelectCharaterCarTypePop = null;
            return true;
        }
        return false;
    }

    /**
     * Index of the highlighted category. It survives reloads, so addRightCarType checks it against
     * the list size before using it.
     */
    private int leftSelectIndex = 0;
    /**
     * Shared by every counter row and by the delayed submit request, and cleared in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Rebuilds the whole category column each time. The item at leftSelectIndex gets bold green
     * text and the selected background, and the rest get black text on the grey background.
     */
    private void addLeftType(List<BusModelsBean.DataDTO> car_type_list_all) {
        if (group_type_left.getChildCount() > 0) {
            group_type_left.removeAllViews();
        }
        // Each category cell is 80 by 60 dp, converted to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(60));
        for (int i = 0; i < car_type_list_all.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_left_type, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(car_type_list_all.get(i).configurationItemName);
            tvName.getPaint().setFakeBoldText(i == leftSelectIndex);
            tvName.setTextColor(Color.parseColor(i == leftSelectIndex ? "#25B94A" : "#000000"));
            Apputils.setImgResource(view, R.id.img_bg, i == leftSelectIndex ? R.mipmap.img_select_left_bg : R.mipmap.img_graw_f6f6f6);
            int finalI = i;
            // Tapping category 2, for example, sets leftSelectIndex to 2 and redraws both columns,
            // so the highlight moves and the right side shows that category's models.
            view.findViewById(R.id.tv_name).setOnClickListener(v -> {
                leftSelectIndex = finalI;
                addLeftType(car_type_list_all);
                addRightCarType(car_type_list_all);
            });
            group_type_left.addView(view, layoutParams);
        }
    }

    /**
     * Rebuilds the model rows for the category at leftSelectIndex. If the index is past the end of
     * a shorter reloaded list, the rows are cleared and nothing else changes.
     */
    private void addRightCarType(List<BusModelsBean.DataDTO> car_type_list_all) {
        if (group_type.getChildCount() > 0) {
            group_type.removeAllViews();
        }
        if (leftSelectIndex < car_type_list_all.size()) {
            // A category with no models shows the no-right-data layout in place of the row group.
            ll_no_rightdata_layout.setVisibility(car_type_list_all.get(leftSelectIndex).models.size() == 0 ? View.VISIBLE : View.GONE);
            group_type.setVisibility(car_type_list_all.get(leftSelectIndex).models.size() == 0 ? View.GONE : View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(108));
            for (int i = 0; i < car_type_list_all.get(leftSelectIndex).models.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_car_type, null);

                Apputils.setImgResource(view, R.id.img_car, car_type_list_all.get(leftSelectIndex).models.get(i).logo);
                Apputils.setTextContent(view, R.id.tv_car_name, car_type_list_all.get(leftSelectIndex).models.get(i).categoryName + " " + car_type_list_all.get(leftSelectIndex).models.get(i).seatNum + " 座", "车名");
                Apputils.setTextContent(view, R.id.tv_zone, car_type_list_all.get(leftSelectIndex).models.get(i).hasLuggageDesc, "");
                int finalI = i;
                // Opens the price-detail screen with this row's model object.
                view.findViewById(R.id.img_money_details).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        CarMoneyDetailActivity.toCarMoneyDetailActivity(getActivity(), car_type_list_all.get(leftSelectIndex).models.get(finalI));
                    }
                });
                ImageView tvAdd = view.findViewById(R.id.tv_add);
                ImageView tv_plus = view.findViewById(R.id.tv_plus);
                TextView tv_num = view.findViewById(R.id.tv_num);
                // The starting count is set before the watcher is attached, so filling the row
                // does not trigger it.
                tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(i).currentSelectNum));
                // Typing and both buttons all end in a text change here. This watcher normalises
                // the text, writes it back to the model and refreshes the totals.
                tv_num.addTextChangedListener(new MyTextWatcher() {
                    @Override
                    public void onTextChanged() {
                        // The work is posted rather than done inline. Any setText below fires the
                        // watcher again, which posts one more pass on text that is already
                        // normalised.
                        handler.post(() -> {
                            String content = tv_num.getText().toString();
                            // Cleared text becomes "0".
                            if (content.equals("")) {
                                tv_num.setText("0");
                                content = "0";
                            } else if (content.replaceFirst("^0+", "").length() > 3) {
                                content = "999";
                                ToastUtils.show("单类车型最多可以选择999辆");
                                tv_num.setText("999");
                            } else if (content.startsWith("0")) {
                                if (content.length() >= 2) {
                                    String s = content.substring(1);
                                    if (!s.startsWith("0")) {
                                        content = "" + Integer.parseInt(content);
                                        tv_num.setText(content);
                                    }
                                }
                            }
                            Log.e("onTextChanged: ", "content=" + content);
                            // Writes the normalised count into the model, which is what every
                            // total and the submit list read.
                            car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum = Integer.parseInt(content);
                            setCarSelectNum();
                            // The minus icon turns grey when the text holds only zeros, such as
                            // "0" or "00".
                            tv_plus.setImageResource(tv_num.getText().toString().replaceAll("0", "").equals("") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                        });
                    }
                });
                // Sets the starting minus icon state; here only the exact text "0" counts as
                // empty.
                tv_plus.setImageResource(tv_num.getText().toString().equals("0") ? R.mipmap.img_plus_icon_graw : R.mipmap.img_icon_plus);
                // Minus does nothing at 0. Otherwise it lowers the model count and updates the
                // text, which sends the new value through the watcher to refresh the totals.
                tv_plus.setOnClickListener(v -> {
                    handler.post(() -> {
                        if (car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum == 0) {
                            return;
                        }
                        car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum = car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum - 1;
                        tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum));
                    });
                });
                // Plus stops at 999 with the same toast the watcher uses. Below that it raises the
                // count and updates the text, which runs the watcher.
                tvAdd.setOnClickListener(v -> {
                    handler.post(() -> {
                        if (car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum == 999) {
                            ToastUtils.show("单类车型最多可以选择999辆");
                            return;
                        } else {
                            car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum = car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum + 1;
                        }
                        tv_num.setText(String.valueOf(car_type_list_all.get(leftSelectIndex).models.get(finalI).currentSelectNum));
                    });
                });
                // Each model row is full width and 108 dp high.
                group_type.addView(view, layoutParams);
            }
        }
    }

    /**
     * Sums count times seat number over every selected model: 2 seven-seat cars plus 1
     * forty-five-seat coach gives 14 + 45 = 59. Unlike getCarNum, it does not accept a null list.
     */
    private int getSeatsNum(List<BusModelsBean.DataDTO> car_type_list_all) {
        int seatsNum = 0;
        for (int i = 0; i < car_type_list_all.size(); i++) {
            for (int j = 0; j < car_type_list_all.get(i).models.size(); j++) {
                if (car_type_list_all.get(i).models.get(j).currentSelectNum != 0) {
                    seatsNum += car_type_list_all.get(i).models.get(j).currentSelectNum * car_type_list_all.get(i).models.get(j).seatNum;
                }
            }
        }
        return seatsNum;
    }

    /**
     * Returns the total as a String because callers compare it with "0". A null list yields "0".
     */
    private String getCarNum(List<BusModelsBean.DataDTO> car_type_list_all) {
        int car_num = 0;
        for (int i = 0; car_type_list_all != null && i < car_type_list_all.size(); i++) {
            for (int j = 0; j < car_type_list_all.get(i).models.size(); j++) {
                if (car_type_list_all.get(i).models.get(j).currentSelectNum != 0) {
                    car_num += car_type_list_all.get(i).models.get(j).currentSelectNum;
                }
            }
        }
        return String.valueOf(car_num);
    }

    /**
     * Refreshes the car total, the seat total and the badge. carTypeAllList must be non-null here,
     * because getSeatsNum does not check for null.
     */
    private void setCarSelectNum() {
        String car_num = getCarNum(carTypeAllList);
        tv_car_num.setText(car_num);
        tv_can_use_num.setText(String.valueOf(getSeatsNum(carTypeAllList)));
        tv_num_order.setVisibility(car_num.equals("0") ? View.GONE : View.VISIBLE);
        Apputils.setNotifyNum(tv_num_order, Integer.parseInt(car_num));
    }

    /**
     * Collects one CarTypeBean for each model with a nonzero count into the submit bean, then asks
     * the host to show its submit view. The request waits 240 ms when now is true, which happens
     * on the popup path, and runs with no delay otherwise.
     */
    private void showSubmitPopView(boolean now) {
        List<CarTypeBean> list = new ArrayList<>();
        if (carTypeAllList != null) {
            for (int i = 0; i < carTypeAllList.size(); i++) {
                for (int j = 0; j < carTypeAllList.get(i).models.size(); j++) {
                    if (carTypeAllList.get(i).models.get(j).currentSelectNum != 0) {
                        list.add(new CarTypeBean(carTypeAllList.get(i).models.get(j).currentSelectNum, carTypeAllList.get(i).models.get(j).id, carTypeAllList.get(i).models.get(j).logo, carTypeAllList.get(i).models.get(j).categoryName, carTypeAllList.get(i).models.get(j).seatNum));
                    }
                }
            }
        }
        this.charaterEnterpriseSumbitBean.listCar = list;
        handler.postDelayed(() -> {
            // The request is posted, so the activity is checked again before the cast and call, in
            // case it was destroyed or began finishing meanwhile.
            if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
                ((CharaEnterDetailsActivity) getActivity()).showSubmitCharaterOrderView();
            }
        }, now ? 240 : 0);

    }

    /**
     * Called from outside after a successful submission. It clears the bean through
     * clearNoCarTypeData, zeroes every count and redraws, so carTypeAllList must already be
     * loaded.
     */
    public void clearPageInfoAfterSubmit() {
        charaterEnterpriseSumbitBean.clearNoCarTypeData();
        //提交成功后 重置所有数据为零
        for (int i = 0; i < carTypeAllList.size(); i++) {
            for (int j = 0; j < carTypeAllList.get(i).models.size(); j++) {
                carTypeAllList.get(i).models.get(j).currentSelectNum = 0;
            }
        }
        setCarSelectNum();
        addLeftType(carTypeAllList);
        addRightCarType(carTypeAllList);
    }

    /**
     * A new popup is built on each call and its references are kept for actControlDismissPop. The
     * popup's callback replaces carTypeAllList with the list it returns, refreshes totals and both
     * columns, and goes on to submission with the delay when its flag is true.
     */
    public void showHasSelectCarPop(boolean submitNow) {
        hasSelectCharaterCarTypePop = new HasSelectCharaterCarTypePop(getActivity());
        popHasSelectCharaterCarType = hasSelectCharaterCarTypePop.showPop((carTypeAllList, submitNow1) -> {
            this.carTypeAllList = carTypeAllList;
            setCarSelectNum();
            addLeftType(this.carTypeAllList);
            addRightCarType(this.carTypeAllList);
            if(submitNow1){
                showSubmitPopView(true);
            }
        }, carTypeAllList, submitNow);
    }
}

/*
 * Shows charter route rows as selectable cards in a RecyclerView, each holding an expanded flag,
 * chosen start and return times, and quotations with per-car-type counts. Binding derives the
 * select icon, price, summary text and time labels from that row state. Every click handler
 * changes the row's fields in place, then calls notifyDataSetChanged, and where selection or
 * counts change it calls SelectCarNumBack.calMoney. The host can then read totals back through
 * getTabInnerLineMoney, getSelectLineNum and judgeIsParamsOk. A row can only become selected once
 * judgeItemCanSelect passes, which needs the right times plus at least one car.
 */
package com.galnero.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.CharaterSignLineBean;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.BcTimeSelectDialog;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.TimePickUtils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses a single view type; every position is bound as an ImgsViewHolder.
 */
public class CharterSignOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list reference itself, so refreshData and the click
     * handlers change the caller's list too.
     */
    private List<CharaterSignLineBean.DataDTO.RowsDTO> mList;

    private Context context;
    /**
     * Count changes from the plus and minus buttons are posted through this handler rather than
     * applied inside the click callback.
     */
    private Handler handler;
    private SelectCarNumBack selectCarNumBack;

    /**
     * vp makes a card fill the width and wrap its height; vp40 gives each car-type row inside a
     * card a fixed 40dp height.
     */
    private ViewGroup.LayoutParams vp, vp40;

    //构造方法
    public CharterSignOrderAdapter(Handler handler, Context context, List<CharaterSignLineBean.DataDTO.RowsDTO> list, SelectCarNumBack selectCarNumBack) {
        mList = list;
        this.handler = handler;
        this.context = context;
        this.selectCarNumBack = selectCarNumBack;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vp40 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, which is why
        // onBindViewHolder sets vp on rl_container.
        View v = LayoutInflater.from(context).inflate(R.layout.itemlayout_charter_signorder, null);
        return new ImgsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keeps this holder out of the recycle pool, so views built in one bind, such as the
        // car-type rows, are not handed to another position.
        holder.setIsRecyclable(false);

        if (holder instanceof ImgsViewHolder) {

            // Every listener set below captures this row object and writes to it directly.
            CharaterSignLineBean.DataDTO.RowsDTO item = mList.get(position);

            ((ImgsViewHolder) holder).rl_container.setLayoutParams(vp);

            //选中状态图标
            if (item.isSelect) {
                ((ImgsViewHolder) holder).img_select_state.setImageResource(R.mipmap.img_signline_has_select);
            } else {
                ((ImgsViewHolder) holder).img_select_state.setImageResource(judgeItemCanSelect(item) ? R.mipmap.img_signline_can_select : R.mipmap.img_signline_can_no_select);
            }

            ((ImgsViewHolder) holder).tv_type.setText(item.charterTypeDesc);
            ((ImgsViewHolder) holder).tv_start_address.setText(item.startSiteName);
            ((ImgsViewHolder) holder).tv_end_address.setText(item.endSiteName);

            // The price label is shown only when itemNeedShowMoney finds at least one car counted.
            if (itemNeedShowMoney(item)) {
                ((ImgsViewHolder) holder).tv_money.setVisibility(View.VISIBLE);
                ((ImgsViewHolder) holder).tv_money.setText("¥" + getItemCarMoney(item));
            } else {
                ((ImgsViewHolder) holder).tv_money.setVisibility(View.GONE);
            }

            ((ImgsViewHolder) holder).tv_can_use_num.setText(Html.fromHtml(getDesText(position)));
            // The car-type rows are rebuilt from scratch on every bind, and only while the card is
            // expanded.
            addCarTypeView(item, item.isOpen, ((ImgsViewHolder) holder).group_car_type);
            ((ImgsViewHolder) holder).ll_end_time.setVisibility(!item.charterTypeDesc.equals("往返") && !item.charterTypeDesc.equals("包天") ? View.GONE : View.VISIBLE);

            // Labels the start time and wires its picker; the return-time row below is hidden
            // unless the charter type is 往返 or 包天.
            setTimeShow(true, ((ImgsViewHolder) holder).tv_start_time, item.startTimeSelect, position, ((ImgsViewHolder) holder).img_start_time_more, ((ImgsViewHolder) holder).ll_start_time);
            setTimeShow(false, ((ImgsViewHolder) holder).tv_end_time, item.backTimeSelect, position, ((ImgsViewHolder) holder).img_end_time_more, ((ImgsViewHolder) holder).ll_end_time);

            ((ImgsViewHolder) holder).tv_type.setBackground(context.getResources().getDrawable(item.isSelect ? R.drawable.shape_often_list_charater_type_select : R.drawable.shape_often_list_charater_type));
            ((ImgsViewHolder) holder).rl_container.setBackground(context.getResources().getDrawable(item.isSelect ? R.drawable.shape_10_stroke_25b94a_solid_white : R.drawable.shape_10_stroke_dddddd_solid_white));
            ((ImgsViewHolder) holder).ll_can_use_num.setBackground(context.getResources().getDrawable(item.isOpen ? R.drawable.shape_f6f6f6 : R.drawable.shape_bottom_10_f6f6f6));
            ((ImgsViewHolder) holder).group_car_type.setVisibility(item.isOpen && item.quotations != null && item.quotations.size() > 0 ? View.VISIBLE : View.GONE);
            ((ImgsViewHolder) holder).img_open_state.setImageResource(item.isOpen ? R.mipmap.img_black_up : R.mipmap.img_black_down);
            ((ImgsViewHolder) holder).tv_open_state.setText(item.isOpen ? "收起" : "展开");

            ((ImgsViewHolder) holder).ll_open_state.setOnClickListener(view -> {
                // Flips the expanded state and rebinds every row, so addCarTypeView then adds or
                // removes the car-type rows.
                item.isOpen = !item.isOpen;
                notifyDataSetChanged();
            });

            ((ImgsViewHolder) holder).img_select_state.setOnClickListener(view -> {
                // Deselecting is always allowed. Selecting needs judgeItemCanSelect to pass;
                // otherwise a toast is shown and the flag stays false.
                if (item.isSelect) {
                    item.isSelect = !item.isSelect;
                } else {
                    if (judgeItemCanSelect(item)) {
                        item.isSelect = !item.isSelect;
                    } else {
                        ToastUtils.show("请选择用车时间和用车类型");
                    }
                }
                // Rebinds and asks the host to recalculate even when the toast path left the state
                // unchanged.
                notifyDataSetChanged();
                if (selectCarNumBack != null) {
                    selectCarNumBack.calMoney();
                }
            });

        }


    }

    /**
     * Returns the live list, not a copy, so callers edit the adapter's own rows.
     */
    public List<CharaterSignLineBean.DataDTO.RowsDTO> getmList() {
        return mList;
    }

    /**
     * With isRefresh true the rows are replaced; with false, list is appended. list must not be
     * null, because addAll is called on it.
     */
    public void refreshData(List<CharaterSignLineBean.DataDTO.RowsDTO> list, boolean isRefresh) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one route card, looked up once per inflated row.
     */
    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public RelativeLayout rl_container;
        public ImageView img_start_time_more, img_end_time_more;
        public TextView tv_type, tv_start_address, tv_end_address, tv_money, tv_can_use_num, tv_open_state;
        public ImageView img_open_state, img_select_state;
        public LinearLayout ll_can_use_num;
        public GroupLayoutGroup group_car_type;
        public LinearLayout ll_open_state;
        public TextView tv_start_time, tv_end_time;
        public LinearLayout ll_start_time, ll_end_time;


        public ImgsViewHolder(View itemView) {
            super(itemView);
            // Keeps the root view; binding reads only the child views looked up below.
            item = itemView;

            rl_container = itemView.findViewById(R.id.rl_container);

            img_start_time_more = itemView.findViewById(R.id.img_start_time_more);
            img_end_time_more = itemView.findViewById(R.id.img_end_time_more);

            tv_type = itemView.findViewById(R.id.tv_type);
            tv_start_address = itemView.findViewById(R.id.tv_start_address);
            tv_end_address = itemView.findViewById(R.id.tv_end_address);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_can_use_num = itemView.findViewById(R.id.tv_can_use_num);
            tv_open_state = itemView.findViewById(R.id.tv_open_state);

            img_open_state = itemView.findViewById(R.id.img_open_state);
            ll_can_use_num = itemView.findViewById(R.id.ll_can_use_num);
            group_car_type = itemView.findViewById(R.id.group_car_type);
            ll_open_state = itemView.findViewById(R.id.ll_open_state);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            ll_start_time = itemView.findViewById(R.id.ll_start_time);
            ll_end_time = itemView.findViewById(R.id.ll_end_time);

            img_select_state = itemView.findViewById(R.id.img_select_state);

        }
    }


    /**
     * Sets one time label and its icon from timeStr, then makes the click target open the time
     * picker for this position's start or return time.
     */
    private void setTimeShow(boolean isStart, TextView tv_time, String timeStr, int position, ImageView img, View click) {

        // An empty time shows a prompt in #648DFF; a chosen time is shown in black with a 出发 or 返回
        // suffix.
        if (Apputils.isEmpty(timeStr)) {
            tv_time.setText(isStart ? "请选择出发时间" : "请选择返回时间");
            tv_time.setTextColor(Color.parseColor("#648DFF"));
            img.setImageResource(R.mipmap.img_sign_time_select_no);
        } else {
            tv_time.setText(timeStr + (isStart ? "出发" : "返回"));
            tv_time.setTextColor(Color.parseColor("#000000"));
            img.setImageResource(R.mipmap.img_sign_time_select);
        }

        // The listener reads mList by position when clicked, not when bound, so it sees times
        // chosen since the last bind.
        click.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Both current times are copied into the dto handed to the dialog, so the picker
                // knows the other end of the range.
                CharaterEnterpriseSumbitBean dto = new CharaterEnterpriseSumbitBean(1);
                dto.startTime = mList.get(position).startTimeSelect;//赋值时间
                dto.backTime = mList.get(position).backTimeSelect;//赋值时间

                BcTimeSelectDialog bcTimeSelectDialog = BcTimeSelectDialog.getInstance();
                bcTimeSelectDialog.setTitleContent(isStart ? "请选择出发时间" : "请选择返回时间");
                // The picked time is written back into the row, and the full rebind redraws this
                // label with the new value.
                bcTimeSelectDialog.initCustomTimePicker(context, tv_time, time -> {
                    if (isStart) {
                        mList.get(position).startTimeSelect = time;
                    } else {
                        mList.get(position).backTimeSelect = time;
                    }
                    notifyDataSetChanged();
                }, dto, isStart, dto.judgeIsLineInnerCity());
                bcTimeSelectDialog.Show();
            }
        });

    }

    /**
     * Clears the container first, so repeated binds never stack rows. A collapsed card ends with
     * no children.
     */
    private void addCarTypeView(CharaterSignLineBean.DataDTO.RowsDTO item, boolean isOpen, GroupLayoutGroup group_car_type) {
        if (group_car_type.getChildCount() > 0) {
            group_car_type.removeAllViews();
        }
        if (!isOpen) {
            return;
        }
        // While expanded the loop needs quotations to be non-null; only the visibility check here
        // tolerates null.
        group_car_type.setVisibility(item.quotations != null && item.quotations.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < item.quotations.size(); i++) {

            View v = LayoutInflater.from(context).inflate(R.layout.item_charater_sign_line, null, false);
            ((TextView) v.findViewById(R.id.tv_car_name)).setText(item.quotations.get(i).categoryName + " " + item.quotations.get(i).seatNum + " 座");
            ((TextView) v.findViewById(R.id.tv_car_money)).setText("（单价￥" + Apputils.doubleNumDelectZero(item.quotations.get(i).priceYuan) + "）");
            TextView tv_num = v.findViewById(R.id.tv_num);
            tv_num.setText(String.valueOf(item.quotations.get(i).number));
            // Copies the loop index into an effectively final variable so the lambdas below can
            // capture it.
            int finalI = i;
            ((ImageView) v.findViewById(R.id.tv_add)).setOnClickListener(view -> {
                // The increment runs later on the handler's thread, not inside the click callback.
                handler.post(() -> {
                    // 999 is the ceiling: at 999 a toast is shown and the count is left unchanged.
                    if (item.quotations.get(finalI).number == 999) {
                        ToastUtils.show("单类车型最多可以选择999辆");
                    } else {

                        item.quotations.get(finalI).number = item.quotations.get(finalI).number + 1;
                        // The label is set at once, though the following notifyDataSetChanged
                        // rebuilds the whole row anyway.
                        tv_num.setText(String.valueOf(item.quotations.get(finalI).number));
                        notifyDataSetChanged();
                        if (selectCarNumBack != null) {
                            selectCarNumBack.calMoney();
                        }
                    }
                });
            });
            // tv_plus is the decrement button here; its icon is grey when the shown count is "0"
            // and black otherwise.
            ImageView tv_plus = v.findViewById(R.id.tv_plus);
            tv_plus.setImageResource(!tv_num.getText().toString().equals("0") ? R.mipmap.img_black_plus_whitebg : R.mipmap.img_graw_plus_whitebg);
            tv_plus.setOnClickListener(view -> {
                handler.post(() -> {
                    // Counts never go below 0; a click at 0 does nothing, and no rebind or
                    // recalculation is triggered.
                    if (item.quotations.get(finalI).number != 0) {
                        item.quotations.get(finalI).number = item.quotations.get(finalI).number - 1;
                        tv_num.setText(String.valueOf(item.quotations.get(finalI).number));
                        // If this decrement leaves the row with no cars, or its times are missing,
                        // the row is deselected automatically, so a selected row always stays
                        // valid.
                        if (!judgeItemCanSelect(item)) {
                            item.isSelect = false;
                        }
                        notifyDataSetChanged();
                        if (selectCarNumBack != null) {
                            selectCarNumBack.calMoney();
                        }
                    }
                });
            });
            group_car_type.addView(v, vp40);
        }
    }

    /**
     * Adds up positive car counts; for 包天 they count only when both times are set. Example: counts
     * 2 and 0 give allNum 2, so the price is shown. A 包天 row missing its return time always gives
     * false.
     */
    private boolean itemNeedShowMoney(CharaterSignLineBean.DataDTO.RowsDTO item) {
        int allNum = 0;
        if (item.charterTypeDesc.equals("包天")) {
            if (!Apputils.isEmpty(item.startTimeSelect) && !Apputils.isEmpty(item.backTimeSelect)) {
                for (int i = 0; i < item.quotations.size(); i++) {
                    if (item.quotations.get(i).number > 0) {
                        allNum = allNum + item.quotations.get(i).number;
                    }
                }
            }
        } else {
            for (int i = 0; i < item.quotations.size(); i++) {
                if (item.quotations.get(i).number > 0) {
                    allNum = allNum + item.quotations.get(i).number;
                }
            }
        }
        return allNum > 0 ? true : false;
    }

    /**
     * A row is selectable when its times are complete and at least one car is chosen. 往返 and 包天
     * need both a start and a return time; other types need only a start time. Example: a 往返 row
     * with only a start time and 3 cars returns false.
     */
    public boolean judgeItemCanSelect(CharaterSignLineBean.DataDTO.RowsDTO item) {
        boolean timeOk = true;
        boolean carSelect = false;


        if (item.charterTypeDesc.equals("往返") || item.charterTypeDesc.equals("包天")) {
            if (!Apputils.isEmpty(item.startTimeSelect) && !Apputils.isEmpty(item.backTimeSelect)) {
                timeOk = true;
            } else {
                timeOk = false;
            }
        } else {
            if (!Apputils.isEmpty(item.startTimeSelect)) {
                timeOk = true;
            } else {
                timeOk = false;
            }
        }

        // The default carSelect of false means a row with an empty quotations list can never be
        // selected.
        for (int i = 0; i < item.quotations.size(); i++) {
            if (item.quotations.get(i).number != 0) {
                carSelect = true;
            }
        }

        return timeOk && carSelect;
    }


    /**
     * Counts the car types with a positive count, not the cars. An empty list or a position at or
     * past the end returns 0.
     */
    public int getHasSelectCarTypeNum(int position) {
        int selectCarNum = 0;
        if (mList == null || mList.size() == 0 || position >= mList.size()) {
            return selectCarNum;
        }
        for (int i = 0; i < mList.get(position).quotations.size(); i++) {
            if (mList.get(position).quotations.get(i).number > 0) {
                selectCarNum = selectCarNum + 1;
            }
        }
        return selectCarNum;
    }

    /**
     * Sums the positive counts across the row's quotations. Example: counts 2, 0 and 3 give 5,
     * where getHasSelectCarTypeNum gives 2.
     */
    public int getHasSelectCarNum(int position) {
        int selectCarNum = 0;
        if (mList == null || mList.size() == 0 || position >= mList.size()) {
            return selectCarNum;
        }
        for (int i = 0; i < mList.get(position).quotations.size(); i++) {
            if (mList.get(position).quotations.get(i).number > 0) {
                selectCarNum = selectCarNum + mList.get(position).quotations.get(i).number;
            }
        }
        return selectCarNum;
    }

    /**
     * Builds the row price as a string by accumulating each nonzero quotation's product through
     * the Apputils decimal helpers. For 包天 the count times price is also multiplied by the day
     * count from calculateDays. That day count is computed on the date parts, the text before the
     * first space of each time.
     */
    private String getItemCarMoney(CharaterSignLineBean.DataDTO.RowsDTO item) {
        String allMoney = "0";
        for (int i = 0; i < item.quotations.size(); i++) {
            if (item.quotations.get(i).number != 0) {

                String add = "0";

                // A 包天 row with a missing time adds "0" for every quotation, so the total stays 0.
                if (item.charterTypeDesc.equals("包天")) {
                    if (!Apputils.isEmpty(item.startTimeSelect) && !Apputils.isEmpty(item.backTimeSelect)) {
                        int dayNum = TimePickUtils.calculateDays(item.startTimeSelect.split(" ")[0], item.backTimeSelect.split(" ")[0]);
                        // Logs the day count that the price is multiplied by.
                        Log.e("金额计算: ", "dayNum=" + dayNum);
                        add = Apputils.multiplyBigDecimal(Apputils.multiplyBigDecimal(String.valueOf(item.quotations.get(i).number), String.valueOf(item.quotations.get(i).priceYuan)), String.valueOf(dayNum));
                    }
                } else {
                    add = Apputils.multiplyBigDecimal(String.valueOf(item.quotations.get(i).number), item.quotations.get(i).priceYuan);
                }

                allMoney = Apputils.plusBigDecimal(add, allMoney);
            }
        }
        // The accumulated total is formatted by doubleNumDelectZero before display.
        return Apputils.doubleNumDelectZero(allMoney);
    }


    /**
     * Applies the same pricing rule as getItemCarMoney but sums over selected rows only. It does
     * not guard against a null list.
     */
    public String getTabInnerLineMoney() {

        String allMoney = "0";

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect) {
                for (int j = 0; j < mList.get(i).quotations.size(); j++) {
                    if (mList.get(i).quotations.get(j).number != 0) {

                        String add = "0";

                        if (mList.get(i).charterTypeDesc.equals("包天")) {
                            if (!Apputils.isEmpty(mList.get(i).startTimeSelect) && !Apputils.isEmpty(mList.get(i).backTimeSelect)) {
                                int dayNum = TimePickUtils.calculateDays(mList.get(i).startTimeSelect.split(" ")[0], mList.get(i).backTimeSelect.split(" ")[0]);
                                add = Apputils.multiplyBigDecimal(Apputils.multiplyBigDecimal(String.valueOf(mList.get(i).quotations.get(j).number), mList.get(i).quotations.get(j).priceYuan), String.valueOf(dayNum));
                            }
                        } else {
                            add = Apputils.multiplyBigDecimal(String.valueOf(mList.get(i).quotations.get(j).number), mList.get(i).quotations.get(j).priceYuan);
                        }

                        allMoney = Apputils.plusBigDecimal(add, allMoney);


                    }
                }
            }
        }


        return Apputils.doubleNumDelectZero(allMoney);
    }

    /**
     * Returns the number of quotation entries for the row, whatever their counts; out-of-range
     * positions give 0.
     */
    public int getAllCarTypeNum(int position) {
        int selectCarNum = 0;
        if (mList == null || mList.size() == 0 || position >= mList.size()) {
            return selectCarNum;
        }
        for (int i = 0; i < mList.get(position).quotations.size(); i++) {
            selectCarNum = selectCarNum + 1;
        }
        return selectCarNum;
    }

    //有无选择车型 展示不同的文案
    private String getDesText(int position) {

        // With nothing chosen the text offers the number of car types; otherwise it reports the
        // chosen types and cars.
        if (getHasSelectCarTypeNum(position) == 0) {
            return "该线路有 " + getAllCarTypeNum(position) + " 种车型可选";
        } else {
            // The font tags colour the two numbers when onBindViewHolder passes this through
            // Html.fromHtml. Example: 2 types and 5 cars give 您已选中 2 种车型，共 5 辆车.
            return "您已选中 <font color = '#648DFF'>" + getHasSelectCarTypeNum(position) + "</font> 种车型，共 <font color = '#648DFF'>" + getHasSelectCarNum(position) + "</font> 辆车";
        }
    }

    /**
     * Counts selected rows; a null list gives 0.
     */
    public int getSelectLineNum() {
        int num = 0;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelect == true) {
                    num = num + 1;
                }
            }
        }
        return num;
    }

    /**
     * Checks each selected row in list order and returns the same message at the first problem: a
     * missing return time for 往返 or 包天, a missing start time, or no positive count. Returns null
     * when every selected row passes or none is selected.
     */
    public String judgeIsParamsOk() {
        String tips = null;

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect == true) {
                if (mList.get(i).charterTypeDesc.equals("往返") || mList.get(i).charterTypeDesc.equals("包天")) {
                    if (Apputils.isEmpty(mList.get(i).backTimeSelect)) {
                        tips = "请选择用车时间和用车类型";
                        return tips;
                    }
                }
                if (Apputils.isEmpty(mList.get(i).startTimeSelect)) {
                    tips = "请选择用车时间和用车类型";
                    return tips;
                }
                boolean findOk = false;
                for (int j = 0; j < mList.get(i).quotations.size(); j++) {
                    if (mList.get(i).quotations.get(j).number > 0) {
                        findOk = true;
                    }
                }
                if (!findOk) {
                    tips = "请选择用车时间和用车类型";
                    return tips;
                }
            }
        }

        return tips;
    }

    /**
     * Implemented by the host. It is called after selection or car counts change, so the host can
     * recompute totals from the adapter.
     */
    public interface SelectCarNumBack {
        public void calMoney();
    }


}

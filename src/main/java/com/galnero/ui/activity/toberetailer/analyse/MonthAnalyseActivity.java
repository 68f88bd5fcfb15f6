/*
 * Shows a distribution breakdown for a chosen year and month: a request fetches per-category
 * statistics, each category becomes a row in a layout group, and the non-zero amounts feed a ring
 * chart. onCreate fills the year and month labels, wires the clicks and loads the first selection;
 * the month picker writes into the same labels and triggers a reload. Those labels are the only
 * source of the query parameter, so each load reads whatever they currently show. A row named "总计"
 * is treated as a total: it supplies the chart's empty color and is left out of the chart sums.
 */
package com.galnero.ui.activity.toberetailer.analyse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.common.utils.MonthYearPicker;
import com.galnero.entity.DistributorLogMonthStatisticBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.PerformanceView;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MonthAnalyseActivity extends BaseActivity {

    private ImageView image_back;
    private TextView tv_title;
    private PerformanceView view_performance;
    private GroupLayoutGroup group;
    private RelativeLayout rl_select_month;
    private TextView tv_year, tv_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_analyse);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("分销分析");
        image_back = findViewById(R.id.image_back);
        view_performance = findViewById(R.id.view_performance);
        group = findViewById(R.id.group);
        rl_select_month = findViewById(R.id.rl_select_month);
        tv_year = findViewById(R.id.tv_year);
        tv_month = findViewById(R.id.tv_month);
        // The year label is filled by the true variant and the month label by the false variant;
        // every request is built from these two labels.
        tv_year.setText(Apputils.getYearMoney(true));
        tv_month.setText(Apputils.getYearMoney(false));
        initClick();
        distributor_logMonthStatistic();
    }

    /**
     * @Description 初始化点击事件
     */
    private void initClick() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        rl_select_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                MonthYearPicker instance = MonthYearPicker.getInstance();
                // The picker receives both labels to write into; selectTime reloads with the new
                // values, and toastMsg shows the picker's messages.
                instance.initCustomTimePicker(MonthAnalyseActivity.this, tv_year, tv_month, new MonthYearPicker.SelectTimeCallback() {
                    @Override
                    public void selectTime() {
                        distributor_logMonthStatistic();
                    }

                    @Override
                    public void toastMsg(String msg) {
                        ToastUtils.show(msg);
                    }
                });
                // Shown only after initCustomTimePicker has configured the picker.
                instance.Show();
            }
        });
    }


    //零售商获取分销记录 分类统计_根据月份
    private void distributor_logMonthStatistic() {
        // Tagged with this activity; yearMonth is formatted from the two labels, and three header
        // name/value pairs are taken from HttpContext indices 0 to 2.
        OkGo.<DistributorLogMonthStatisticBean>get(HttpAddress.DISTRIBUTOR_LOGMONTHSTATISTIC).tag(this)
                .params("yearMonth", Apputils.getFormatApiTime(tv_year, tv_month), new boolean[0])
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorLogMonthStatisticBean>(this) {
                    @Override
                    public void onSuccess(Response<DistributorLogMonthStatisticBean> response) {
                        // Success requires code "0"; any other result toasts the server message,
                        // or "数据异常" when the body or message is empty.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // Each row spans the parent width and is 26dp tall.
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(26));
                            // Old rows are cleared so a reload after picking a month replaces them
                            // instead of appending.
                            if (group.getChildCount() > 0) {
                                group.removeAllViews();
                            }
                            for (int i = 0; i < response.body().data.size(); i++) {
                                View view = LayoutInflater.from(MonthAnalyseActivity.this).inflate(R.layout.item_month_analyse_layout, null, false);
                                TextView tv_doll = view.findViewById(R.id.tv_doll);
                                // The row's dot background is cast to GradientDrawable and tinted
                                // with the category's color string through Color.parseColor.
                                GradientDrawable drawable = (GradientDrawable) tv_doll.getBackground();
                                drawable.setColor(Color.parseColor(response.body().data.get(i).color));
                                TextView tv_content = view.findViewById(R.id.tv_content);
                                tv_content.setText(response.body().data.get(i).name);
                                TextView tv_count = view.findViewById(R.id.tv_count);
                                tv_count.setText(response.body().data.get(i).count);
                                TextView tv_money_left = view.findViewById(R.id.tv_money_left);
                                TextView tv_money_right = view.findViewById(R.id.tv_money_right);
                                // The same amount is split by dealMoney into a left part (true)
                                // and a right part (false).
                                tv_money_left.setText(Apputils.dealMoney(response.body().data.get(i).amount, true));
                                tv_money_right.setText(Apputils.dealMoney(response.body().data.get(i).amount, false));
                                group.addView(view, layoutParams);
                            }
                            // The chart is built after the rows, from the same list.
                            showBingImg(response.body().data);
                        } else {
                            ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<DistributorLogMonthStatisticBean> response) {
                        // A network error only shows a toast; the rows and chart already on screen
                        // stay as they were.
                        ToastUtils.show("网络异常，请重试");
                    }


                });
    }


    /**
     * @Description 跳转
     */
    public static void launchMonthAnalyseActivity(Bundle bundle, Activity activity) {
        // Copies the optional extras into an explicit intent and starts this screen from the given
        // activity.
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(activity, MonthAnalyseActivity.class);
        activity.startActivity(intent);
    }


    private void showBingImg(List<DistributorLogMonthStatisticBean.DataBean> list) {
        List<String> color = new ArrayList<>();
        List<String> money = new ArrayList<>();
        int allMoney = 0;
        // Empty-chart color used when no "总计" row supplies one.
        String emptyColor = "#25B94A";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name != null && list.get(i).name.equals("总计")) {
                emptyColor = list.get(i).color;
            } else {
                // Rows with a null or "0" amount get no slice; amounts "30", "0" and "70" plus a
                // total row give allMoney 100 and two slices, 30 and 70.
                if (list.get(i).amount != null && !list.get(i).amount.equals("0")) {
                    allMoney += Integer.parseInt(list.get(i).amount);
                    color.add(list.get(i).color);
                    money.add(list.get(i).amount);
                }
            }
        }
        // When no category has money, a plain circle is drawn in the total row's color.
        if (allMoney == 0) {
            view_performance.drawCircle(2, emptyColor);
        } else {
            // Removes only the first "总计" row from the passed list, which is the response data
            // itself.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).name != null && list.get(i).name.equals("总计")) {
                    list.remove(i);
                    break;
                }
            }
            // money and color are parallel lists with one entry per slice at the same index, and
            // allMoney is their sum.
            view_performance.setCirclePercentValue(1, money, color, allMoney);
        }
    }
}

/*
 * Lists a company's account changes for one calendar month together with that month's net
 * spending. The company id, name and balance text arrive as intent extras set by
 * toMyBusinessPayListActivity. Year and month start at today's date and change through the time
 * picker. Each getData call requests logs from the first to the last day of the selected month,
 * creates the adapter on first use, loads the banner, refreshes the list and its empty-state
 * views, and totals the amounts. Pull-to-refresh and the picker both rerun getData with the
 * current year and month.
 */
package com.galnero.ui.activity.scheduled.hometab.enterprisecar.businessdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.data.PayInfoBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.BusinessPayAdapter;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.PayTimeSelectDialog;
import com.galnero.utils.StringUtil;
import com.galnero.utils.TimePickUtils;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.ArrayList;

public class MyBusinessPayListActivity extends AppCompatActivity {

    private RecyclerView rv_data;
    private SmartRefreshLayout refresh;
    private LinearLayout ll_no_data, ll_select_time;
    private BusinessPayAdapter businessPayAdapter;
    private RelativeLayout rl_no_more_container;
    private TextView titleTextView;
    private ImageView img_logo;
    private TextView tv_company_name, tv_left_money, tv_month_pay_money, tv_pay_money;
    /**
     * These empty defaults are replaced by whatever the intent carries, which is null for a
     * missing extra.
     */
    private String companyId = "";
    private String companyName = "";
    /**
     * Balance text already formatted by the caller; it is shown as-is between a fixed prefix and
     * unit.
     */
    private String companyMoney = "";
    private Activity appCompatActivity;
    private static final String COMPANY_ID = "companyId";
    private static final String COMPANY_NAME = "companyName";
    private static final String COMPANY_MONEY = "companyMoney";
    /**
     * Selected period as text; month is kept without a leading zero for the labels and is padded
     * again in getData.
     */
    private String year = "", month = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        appCompatActivity = this;
        // Year and month are set before initView because initView writes month into the monthly
        // total label.
        String timeToday_ = TimePickUtils.getTimeToday_();
        // Splits the date text on dashes and takes the first two parts as year and month.
        year = timeToday_.split("-")[0];
        month = timeToday_.split("-")[1];
        month = Apputils.delectMonehZero(month);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business_pay_list);
        if (getIntent() != null) {
            companyId = getIntent().getStringExtra(COMPANY_ID);
            companyName = getIntent().getStringExtra(COMPANY_NAME);
            companyMoney = getIntent().getStringExtra(COMPANY_MONEY);
        }
        // initView must run before initRefresh and getData, which use the refresh layout and list
        // view it looks up.
        initView();
        initRefresh();
        getData();
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText("账户费用明细");
        img_logo = (ImageView) findViewById(R.id.img_logo);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_name.setText(companyName);

        tv_left_money = (TextView) findViewById(R.id.tv_left_money);
        tv_left_money.setText("可用余额:" + companyMoney + "元");
        tv_month_pay_money = (TextView) findViewById(R.id.tv_month_pay_money);
        tv_month_pay_money.setText(month + "月消费总额(元)");
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        rl_no_more_container = (RelativeLayout) findViewById(R.id.rl_no_more_container);

        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
        ll_select_time.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                PayTimeSelectDialog payTimeSelectDialog = PayTimeSelectDialog.getInstance();
                // The picker returns a dash-separated string; the same parsing as in onCreate
                // updates the period, then the label, then reloads.
                payTimeSelectDialog.initCustomTimePicker(appCompatActivity, new PayTimeSelectDialog.SelectTimeListener() {
                    @Override
                    public void selectTime(String time) {
                        year = time.split("-")[0];
                        month = time.split("-")[1];
                        month = Apputils.delectMonehZero(month);
                        tv_month_pay_money.setText(month + "月消费总额(元)");
                        getData();
                    }
                });
                payTimeSelectDialog.Show();
            }
        });
    }

    /**
     * Packs the three values under the same keys onCreate reads back; all are passed as strings.
     */
    public static void toMyBusinessPayListActivity(Activity act, String companyId, String companyName, String companyMoney) {
        Intent intent = new Intent();
        intent.putExtra(COMPANY_ID, companyId);
        intent.putExtra(COMPANY_NAME, companyName);
        intent.putExtra(COMPANY_MONEY, companyMoney);
        intent.setClass(act, MyBusinessPayListActivity.class);
        act.startActivity(intent);
    }

    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(appCompatActivity));
        // The refresh indicator is closed right after the request starts, not when its response
        // arrives.
        refresh.setOnRefreshListener(refreshLayout -> {
            getData();
            refresh.finishRefresh(true);
        });
    }

    private void getData() {
        // two-digit month for the request dates
        String paddedMonth;
        // Example: month "3" becomes "03", so the range runs from year-03-01 to year-03- followed
        // by the day count from Apputils.getMonthDayNum(year, 3); a two-character month such as
        // "11" is used unchanged.
        if (month.length() == 1) {
            paddedMonth = "0" + month;
        } else {
            paddedMonth = month;
        }
        OkGo.<PayInfoBean>get(HttpAddress.URL_PAY_INFO)
                .tag(this)//
                .params("from", year + "-" + paddedMonth + "-01")
                .params("to", year + "-" + paddedMonth + "-" + Apputils.getMonthDayNum(Integer.parseInt(year), Integer.parseInt(month)))//
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))//
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))//
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))//
                .execute(new DialogCallback<PayInfoBean>(appCompatActivity) {
                    @Override
                    public void onSuccess(Response<PayInfoBean> response) {
                        // A non-zero code shows the retry toast, but code "0" with null data
                        // leaves the screen unchanged and shows no message.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (response.body().data != null) {
                                // The adapter is created once, on the first successful response,
                                // and reused for later months and refreshes.
                                if (businessPayAdapter == null) {
                                    businessPayAdapter = new BusinessPayAdapter(appCompatActivity, new ArrayList<>());
                                    rv_data.setAdapter(businessPayAdapter);
                                }
                                Glide.with(MyBusinessPayListActivity.this)
                                        .load(response.body().data.banner)
                                        .error(R.mipmap.enterprise_bg)
                                        .into(img_logo);
                                businessPayAdapter.refreshData(response.body().data.logs);
                                // All three visibilities follow the adapter's item count after
                                // refreshData: with no items the list and footer are hidden and
                                // the empty view is shown.
                                refresh.setVisibility(businessPayAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                rl_no_more_container.setVisibility(businessPayAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                ll_no_data.setVisibility(businessPayAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                                // Net spending adds type 2 amounts and subtracts type 3 amounts,
                                // ignoring other types; e.g. type 2 entries of 500 and 300 with a
                                // type 3 entry of 200 give 600 before formatting.
                                double addPay = 0;
                                double otherPay = 0;
                                for (int i = 0; i < response.body().data.logs.size(); i++) {
                                    if (response.body().data.logs.get(i).changeType == 2) {
                                        addPay += response.body().data.logs.get(i).changeAmount;
                                    } else if (response.body().data.logs.get(i).changeType == 3) {
                                        otherPay += response.body().data.logs.get(i).changeAmount;
                                    }
                                }
                                tv_pay_money.setText(StringUtil.getFormatCentPriceDealZero(addPay - otherPay));
                            }
                        } else {
                            ToastUtils.show("网络异常，请重试");
                        }
                    }

                    @Override
                    public void onError(Response<PayInfoBean> response) {
                        // Request failures show the same retry message as a non-zero code.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

}

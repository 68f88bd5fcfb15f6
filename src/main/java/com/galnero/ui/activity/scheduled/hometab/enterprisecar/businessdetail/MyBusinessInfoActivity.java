/*
 * Shows the user's enterprise details: on creation it fetches a company list from
 * GET_COMPANY_INFO, displays the entry whose name equals the "company_name" intent extra, and lets
 * the user switch companies from a bottom menu. getCompany passes the response list to
 * SwitchCompany, which calls setCompanyData for the chosen entry. setCompanyData fills the text
 * views and rebinds the detail row so it opens MyBusinessPayListActivity for that company. The
 * displayed company is held only in the views and that click listener, not in a field.
 */
package com.galnero.ui.activity.scheduled.hometab.enterprisecar.businessdetail;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.http.api.MyFirmApi;

import java.util.ArrayList;
import java.util.List;

public class MyBusinessInfoActivity extends AppCompatActivity {

    private TextView titleTextView, tvCompanyName, tvPersonalTotal, tvPersonalOver, tiCketLimit;
    private RelativeLayout rlDetail;
    private LinearLayout rlCompany;
    /**
     * Name from the launching intent, used once to pick which fetched company is shown first; when
     * the extra is absent it is null and no entry matches.
     */
    private String company_name;
    private AppCompatActivity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        act = this;
        setContentView(R.layout.activity_my_firm);
        initView();

        // Read before the request starts so SwitchCompany can match against it; initView has
        // already run, so the views exist when the response arrives.
        company_name = getIntent().getStringExtra("company_name");
        getCompany();
    }


    @Override
    protected void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("我的企业详情", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("我的企业详情", false);
    }

    private void initView() {
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(view -> {
            finish();
        });
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText("我的企业");

        rlCompany = (LinearLayout) findViewById(R.id.rl_Company);
        tvCompanyName = (TextView) findViewById(R.id.tv_CompanyName);
        tvPersonalTotal = (TextView) findViewById(R.id.tv_PersonalTotal);
        tvPersonalOver = (TextView) findViewById(R.id.tv_PersonalOver);
        tiCketLimit = (TextView) findViewById(R.id.ticketLimit);

        rlDetail = (RelativeLayout) findViewById(R.id.rl_Detail);
    }

    private void getCompany() {
        // Sends three header pairs, each built from HttpContext.getHeader(true, i) and
        // getHeader(false, i) for i from 0 to 2; the tag ties the request to this activity.
        OkGo.<MyFirmApi.MyFirmBean>get(HttpAddress.GET_COMPANY_INFO)
                .tag(this)//
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))//
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))//
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))//
                .execute(new DialogCallback<MyFirmApi.MyFirmBean>(this) {

                    @Override
                    public void onSuccess(Response<MyFirmApi.MyFirmBean> response) {
                        // Only code "0" with non-null data counts as success; otherwise the server
                        // message is shown, and a null body shows the text null because of the
                        // string concatenation.
                        if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                            SwitchCompany(response.body().data);
                        } else {
                            ToastUtils.show("" + (response.body() != null ? response.body().message : null));
                        }
                    }

                    @Override
                    public void onError(Response<MyFirmApi.MyFirmBean> response) {
                        ToastUtils.show("网络错误");
                    }
                });
    }

    /**
     * Menu labels are added in the same order as jsonArray, so the position returned by BottomMenu
     * indexes the matching entry directly.
     */
    private void SwitchCompany(final List<MyFirmApi.MyFirmBean.DataDTO> jsonArray) {
        List<CharSequence> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(jsonArray.get(i).name);
            // Every entry whose name matches is displayed in turn, so with duplicate names the
            // later one wins; with no match the views keep their layout text.
            if (jsonArray.get(i).name.equals(company_name)) {
                setCompanyData(jsonArray.get(i).enterpriseId,
                        jsonArray.get(i).name, jsonArray.get(i).logo,
                        jsonArray.get(i).maxCommutePayMonthly, jsonArray.get(i).lastPayLimit, jsonArray.get(i).ticketLimit);
            }
        }
        // With an empty list the company row gets no click listener, so tapping it does nothing.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        rlCompany.setOnClickListener(view -> {
            BottomMenu.show(list)
                    .setMessage("选择切换公司")
                    .setOnMenuItemClickListener((menu, sequence, position) -> {
                        setCompanyData(jsonArray.get(position).enterpriseId,
                                jsonArray.get(position).name, jsonArray.get(position).logo,
                                jsonArray.get(position).maxCommutePayMonthly, jsonArray.get(position).lastPayLimit, jsonArray.get(position).ticketLimit);
                        return false;
                    });
        });
    }

    /**
     * Called both for the initial match and for each menu pick, so it overwrites every view and
     * the detail-row listener.
     */
    private void setCompanyData(CharSequence company_id, CharSequence name, CharSequence logo, int maxCommutePayMonthly, int last_pay_limit, int ticketLimit) {
        tvCompanyName.setText(name);
        tvPersonalTotal.setText(StringUtil.getFormatCentPriceDealZero(maxCommutePayMonthly));
        tvPersonalOver.setText(StringUtil.getFormatCentPriceDealZero(last_pay_limit));
        // A limit of 0 shows the fixed no-limit text; any other value, e.g. 3, is placed between
        // the two fixed strings.
        if ( ticketLimit == 0){
            tiCketLimit.setText("无限制");
        }else{
            tiCketLimit.setText("每日限购"+ticketLimit+"张");
        }
        // Replacing the listener on each call makes the detail row follow whichever company was
        // displayed last.
        rlDetail.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                jumpToBusinessPayListPage(company_id, name, logo, last_pay_limit);
            }
        });
    }

    private void jumpToBusinessPayListPage(CharSequence companyId, CharSequence companyName, CharSequence companyLogo, int companyMoney) {
        // The balance handed on is the formatted text currently in tvPersonalOver, not the raw
        // limit, so the next page shows it exactly as displayed here.
        MyBusinessPayListActivity.toMyBusinessPayListActivity(MyBusinessInfoActivity.this, String.valueOf(companyId), String.valueOf(companyName), tvPersonalOver.getText().toString());
    }
}

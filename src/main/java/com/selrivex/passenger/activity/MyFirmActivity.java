/*
 * Fetches the user's companies, shows the one whose name matches the company_name intent extra,
 * and lets the user switch between companies through a bottom menu. getCompany passes a successful
 * response to SwitchCompany. SwitchCompany collects the company names in response order and calls
 * setCompanyData for every name that matches. setCompanyData fills the limit fields and rebinds
 * the detail row so that it opens a web page for that company.
 */
package com.selrivex.passenger.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.lzy.okgo.model.HttpParams;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.network.multithreaddownload.util.ListUtils;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.WebViewActivity;
import com.galnero.utils.StringUtil;
import com.ph.http.PHttp;
import com.ph.http.listener.OnHttpListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.http.api.MyFirmApi;

import java.util.ArrayList;
import java.util.List;

public class MyFirmActivity extends AppCompatActivity {

    private TextView tvCompanyName,tvPersonalTotal,tvPersonalOver,tiCketLimit;
    private AppCompatActivity act;
    private LinearLayout rlCompany;
    private RelativeLayout rlDetail;
    private String company_name;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        act = this;
        setContentView(R.layout.activity_my_firm);
        company_name = getIntent().getStringExtra("company_name");
        initView();
        initData();
    }

    private void initView() {
        TextView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(view -> finish());
        titleTextView = findViewById(R.id.titleTextView);
        rlCompany = findViewById(R.id.rl_Company);
        tvCompanyName = findViewById(R.id.tv_CompanyName);
        tvPersonalTotal = findViewById(R.id.tv_PersonalTotal);
        tvPersonalOver = findViewById(R.id.tv_PersonalOver);
        tiCketLimit = findViewById(R.id.ticketLimit);
        rlDetail = findViewById(R.id.rl_Detail);
    }

    private void initData() {
        titleTextView.setText("我的企业");
        getCompany();
    }

    /**
     * If no name matches, the fields keep their layout text and rlDetail has no click listener
     * until a company is picked from the menu. If several names match, the last match is the one
     * shown.
     */
    private void SwitchCompany(List<MyFirmApi.MyFirmBean.DataBean> dataBeans) {
        List<CharSequence> list = new ArrayList<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            list.add(dataBeans.get(i).getCompany_name());
            if (dataBeans.get(i).getCompany_name().equals(company_name)) {
                setCompanyData(dataBeans.get(i).getCompany_id(),dataBeans.get(i).getCompany_name(),dataBeans.get(i).getCompany_logo(),dataBeans.get(i).getMonth_pay_limit(),dataBeans.get(i).getLast_pay_limit(),dataBeans.get(i).getTicket_limit());
            }
        }
        // Menu positions line up with dataBeans because the names were added in the same order, so
        // the picked index selects the right company.
        if (!ListUtils.isEmpty(list))
            rlCompany.setOnClickListener(view -> {
                BottomMenu.show(list).setMessage("选择切换公司").setOnMenuItemClickListener((dialog, text, index) -> {
                    setCompanyData(dataBeans.get(index).getCompany_id(),dataBeans.get(index).getCompany_name(),dataBeans.get(index).getCompany_logo(),dataBeans.get(index).getMonth_pay_limit(),dataBeans.get(index).getLast_pay_limit(),dataBeans.get(index).getTicket_limit());
                    return false;
                });
            });
    }


    private void setCompanyData(CharSequence company_id,CharSequence company_name,CharSequence company_logo,int month_pay_limit,int last_pay_limit, int ticket_limit) {
        tvCompanyName.setText(company_name);
        tvPersonalTotal.setText(Html.fromHtml("<font color = '#F86066'>"+ StringUtil.getFormatCentPrice(month_pay_limit) +"</font>" + " 元"));
        tvPersonalOver.setText(Html.fromHtml("<font color = '#F86066'>"+ StringUtil.getFormatCentPrice(last_pay_limit) +"</font>" + " 元"));
        // A ticket limit of zero is shown as the unlimited text; any other value is shown as a
        // per-day count in the highlight colour.
        if (ticket_limit == 0) {
            tiCketLimit.setText("无限制");
        }else {
            tiCketLimit.setText(Html.fromHtml("<font color = '#F86066'>每日"+ ticket_limit +"张</font>"));
        }
        // The listener is replaced on each call, so the detail page always uses the most recently
        // shown company.
        rlDetail.setOnClickListener(view -> {
            HttpParams httpParams = new HttpParams();
            RequestParams requestParams = new RequestParams();
            HttpContext.setFormatParams(requestParams);
            httpParams.put(requestParams.getParams());
            // The common request params are turned to text, and every '[' and ']' is stripped
            // before the text is used as the query string; the company fields are appended after
            // it.
            String params = httpParams.toString().replace("[", "").replace("]", "");
            WebViewActivity.startThisActivity(act, "我的企业", HttpAddress.ACCOUNT_DETAIL + "?" + params + "&company_name=" + company_name+"&company_logo="+company_logo+"&left_money="+StringUtil.getFormatCentPrice(last_pay_limit)+"&company_id="+company_id);
        });
    }

    private void getCompany() {
        PHttp.get(act).api(new MyFirmApi()
        ).request(new OnHttpListener<MyFirmApi.MyFirmBean>() {
            @Override
            public void onSucceed(MyFirmApi.MyFirmBean result) {
                if (result != null && result.getRet() == 0 && result.getData() != null) {
                    List<MyFirmApi.MyFirmBean.DataBean> data = result.getData();
                    SwitchCompany(data);
                }else ToastUtils.show(""+(result!=null ? result.getMsg():null));
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("网络错误");
            }
        });
    }
}

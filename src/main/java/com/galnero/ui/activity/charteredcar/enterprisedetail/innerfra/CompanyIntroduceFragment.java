/*
 * Shows the enterprise's introduction, rendered from HTML, for the id in
 * CharaEnterDetailsActivity.enterpriseId. loadData requests the enterprise detail only when the
 * inherited isLoadDataCompleted flag is set. The success callback then chooses between the
 * scrolling text and a no-data layout. A response whose code is not "0" leaves the views as they
 * were, and a failed request only shows a toast.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.EnterPriseDetailsBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;

/**
 * 类描述：包车 公司简介
 */
public class CompanyIntroduceFragment extends BaseLazyLoadFragment {

    private TextView tv_content;
    private NestedScrollView scrollview;
    private LinearLayout ll_no_data_layout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_company_introduce;
    }

    public static CompanyIntroduceFragment newInstance(String param1) {
        return new CompanyIntroduceFragment();
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootview) {
        tv_content = rootview.findViewById(R.id.tv_content);
        scrollview = rootview.findViewById(R.id.scrollview);
        ll_no_data_layout = rootview.findViewById(R.id.ll_no_data_layout);
    }

    @Override
    public void loadData() {
        // Skips the request unless the base class's isLoadDataCompleted flag is set.
        if (isLoadDataCompleted) getEnterpriseIntroduce();
    }

    private void getEnterpriseIntroduce() {
        // The id is appended to the detail URL and also sent as the id parameter. The fragment
        // serves as the request tag. Headers come as three name/value pairs from
        // HttpContext.getHeader.
        final GetRequest<EnterPriseDetailsBean> request = OkGo.<EnterPriseDetailsBean>get(HttpAddress.CHARTER_ENTERPRISE_LIST_DETAIL + CharaEnterDetailsActivity.enterpriseId)
                .tag(this)
                .params("id", CharaEnterDetailsActivity.enterpriseId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        request.execute(new JsonCallback<EnterPriseDetailsBean>() {
            @Override
            public void onSuccess(Response<EnterPriseDetailsBean> response) {
                if (response != null && response.body() != null && response.body().code.equals("0")) {
                    // An empty introduction hides the scroll view and shows the no-data layout.
                    // Otherwise the text is parsed as HTML, so its markup appears as styled text.
                    if (Apputils.isEmpty(response.body().data.introduction)) {
                        ll_no_data_layout.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.GONE);
                    } else {
                        ll_no_data_layout.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                        tv_content.setText(Html.fromHtml(response.body().data.introduction));
                    }
                }
            }

            @Override
            public void onError(Response<EnterPriseDetailsBean> response) {
                ToastUtils.show("网络异常，请重试");
            }
        });
    }

}

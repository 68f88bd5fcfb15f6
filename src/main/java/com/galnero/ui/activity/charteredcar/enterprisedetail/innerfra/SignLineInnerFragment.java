/*
 * Shows one tab of an enterprise's signed lines, loaded page by page from CHARTER_SIGN_LINE_LIST
 * for the enterprise in CharaEnterDetailsActivity.enterpriseId and this tab's charter type.
 * Pull-to-refresh and the public reload calls reset to page 1, and load-more advances page_index.
 * The adapter is created on the first successful response, and its calMoney callback makes the
 * container fragment recompute the total. The container reads the adapter, the selected line count
 * and the money from here, and calls clearPageInfoAfterSubmit after an order is placed.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail.innerfra;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CharaterSignLineBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;
import com.galnero.ui.adapter.CharterSignOrderAdapter;
import com.galnero.ui.fragment.base.BaseLazyLoadFragment;
import com.galnero.utils.Apputils;
import com.galnero.utils.SpacesItemDecoration;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

/*************************************************
 功能：包车企业详情-签约线路-内部tab
 *************************************************/
public class SignLineInnerFragment extends BaseLazyLoadFragment {

    private RecyclerView rv_order;
    private LinearLayout ll_no_data;
    private SmartRefreshLayout refresh_order;
    /**
     * Argument key under which newInstance stores the charter type.
     */
    private static final String LINE_TYPE = "LINE_TYPE";
    /**
     * Stays null when no arguments were set; a null or empty type is sent as a null charterType.
     */
    private String lineType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enterprise_sign_line;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        if (getArguments() != null) {
            lineType = getArguments().getString(LINE_TYPE);
        }

        rv_order = rootView.findViewById(R.id.rv_order);
        ll_no_data = rootView.findViewById(R.id.ll_no_data);
        refresh_order = rootView.findViewById(R.id.refresh_order);
        // Adds 12dp of spacing between line items.
        rv_order.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(12)));
        rv_order.setLayoutManager(new LinearLayoutManager(getContext()));

        initRefresh();
    }

    @Override
    public void loadData() {
        // Reloads from page 1 only once the base class flag isLoadDataCompleted is set.
        if (isLoadDataCompleted) {
            charterOrders(false, true);
        }
    }

    private void initRefresh() {
        refresh_order.setRefreshHeader(new ClassicsHeader(getContext()));
        refresh_order.setRefreshFooter(new ClassicsFooter(getContext()));
        refresh_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before the request, so the rows that come back are appended as
                // the next page.
                page_index++;
                charterOrders(false, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                charterOrders(false, true);
            }
        });
    }

    /**
     * Rows requested per page.
     */
    private int page_size = 10;
    /**
     * One-based page number sent as pageNum; it is reset to 1 on every refresh.
     */
    private int page_index = 1;

    /**
     * ISREFRESH restarts at page 1 and is passed to the adapter with the rows. isTopRefresh also
     * scrolls the list back to the first item.
     */
    public void charterOrders(boolean isTopRefresh, boolean ISREFRESH) {
        if (ISREFRESH) {
            page_index = 1;
        }

        OkGo.get(HttpAddress.CHARTER_SIGN_LINE_LIST)
                .tag(this)
                .params("ownerEnterpriseId", CharaEnterDetailsActivity.enterpriseId)
                .params("charterType", Apputils.isEmpty(lineType) ? null : lineType)
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .params("orderRule", "")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharaterSignLineBean>() {
                    @Override
                    public void onSuccess(Response<CharaterSignLineBean> response) {
                        // Stops both the refresh and load-more indicators before results are
                        // checked, so a failed call never leaves a spinner running.
                        stopRefresh();

                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            ToastUtils.show((response == null || response.body() == null || Apputils.isEmpty(response.body().message)) ? "数据异常" : response.body().message);
                            return;
                        }

                        // The adapter is built only once and reused by later pages and refreshes,
                        // so the selections the container reads stay in one place.
                        if (charterOrderAdapter == null) {
                            charterOrderAdapter = new CharterSignOrderAdapter(handler, getContext(), new ArrayList<>(), new CharterSignOrderAdapter.SelectCarNumBack() {
                                @Override
                                public void calMoney() {
                                    //计算总钱数
                                    if (containerFragment!=null){
                                        // Null-checked because containerFragment is set only
                                        // through newInstance.
                                        containerFragment.refreshViewMoney();

                                    }
                                }
                            });
                            rv_order.setAdapter(charterOrderAdapter);
                        }

                        charterOrderAdapter.refreshData(response.body().data.rows, ISREFRESH);

                        // Switches between the list and the empty view depending on the adapter's
                        // item count after the update.
                        rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                        ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                        if (isTopRefresh) {
                            // Posted so the scroll runs after the new rows are laid out.
                            rv_order.post(() -> ((LinearLayoutManager) rv_order.getLayoutManager()).scrollToPositionWithOffset(0, 0));
                        }
                    }

                    @Override
                    public void onError(Response<CharaterSignLineBean> response) {
                        stopRefresh();
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }


    /**
     * Public because the container builds the order request from it directly.
     */
    public CharterSignOrderAdapter charterOrderAdapter;
    /**
     * Created with the fragment and handed to the adapter when the adapter is built.
     */
    private Handler handler = new Handler();
    private SignLineHomeFragment containerFragment;

    public static SignLineInnerFragment newInstance(String lineType, SignLineHomeFragment containerFragment) {
        SignLineInnerFragment setmeallFragment = new SignLineInnerFragment();
        setmeallFragment.containerFragment = containerFragment;
        Bundle args = new Bundle();
        args.putString(LINE_TYPE, lineType);
        setmeallFragment.setArguments(args);
        return setmeallFragment;
    }

    //返回总钱数
    public String getTabInnerLineMoney() {
        // Returns "0.00" before any data has loaded, which the container shows as a dash.
        if (charterOrderAdapter != null) {
            return charterOrderAdapter.getTabInnerLineMoney();
        }

        return "0.00";
    }

    public boolean judgeIsParamsOk() {
        return true;
    }

    /**
     * Reloads page 1 and scrolls to the top, which drops the submitted selection shown on this
     * tab.
     */
    public void clearPageInfoAfterSubmit() {
        charterOrders(true, true);

    }

    //当前内部页面选中线路数量
    public int getSelectLineNum() {
        // Returns 0 until the adapter exists, so the container refuses to submit before lines have
        // loaded.
        if (charterOrderAdapter != null) {
            return charterOrderAdapter.getSelectLineNum();

        }

        return 0;
    }

    private void stopRefresh() {
        // Finishes both refresh and load-more, so this one helper works for either gesture.
        if (refresh_order != null) {
            refresh_order.finishRefresh();
            refresh_order.finishLoadMore();
        }
    }
}

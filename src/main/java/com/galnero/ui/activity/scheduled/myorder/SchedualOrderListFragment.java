/*
 * Loads the logged-in member's bus orders one page at a time from URL_GET_MEMBER_ORDERS through
 * OkGo and shows them in a RecyclerView inside a SmartRefreshLayout. PageInfo holds the page
 * number: a refresh resets it to 1 and replaces the adapter's rows, while load-more moves it up by
 * one and appends the rows. Every onStart reloads the first page, and OrderListActivity also calls
 * onStart directly to force a reload. Responses switch between the list, the no-data layout and
 * the error layout, and tapping an order opens its detail screen unless one is already active.
 */
package com.galnero.ui.activity.scheduled.myorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.selrivex.passenger.adapter.OrderListAdapter;
import com.selrivex.passenger.base.BaseFragment;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.OrderInfo;

import java.util.List;

public class SchedualOrderListFragment extends BaseFragment {
    private RecyclerView rv;
    private SmartRefreshLayout Refresh;
    private LinearLayout noDataLayout;
    private OrderListAdapter adapter;
    private TextView noDataTextView;
    private LinearLayout errorLayout;
    private PageInfo pageInfo = new PageInfo();


    public SchedualOrderListFragment() {
        flag="BusFragment";

    }

    /**
     * Each start, including the direct calls from OrderListActivity.onResume, reloads from page 1
     * and replaces the shown rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        pageInfo.reset();
        get_member_orders(true);
    }

    @Override
    public View onCreateView(  LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list_one, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengEventUp.pageAnalyse("我的班车订单列表", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("我的班车订单列表", false);
    }





    /**
     * Puts the two strings into the fragment arguments under "param1" and "param2".
     */
    public static SchedualOrderListFragment newInstance(String param1, String param2) {
        SchedualOrderListFragment fragment = new SchedualOrderListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    private void initViews(View view) {

        Refresh = view.findViewById(R.id.Refresh);
        //setRefresh
        Refresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        Refresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        //启动刷新加载功能
        Refresh.setEnableRefresh(true);
        Refresh.setEnableLoadMore(true);
        //setLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv = view.findViewById(R.id.rv);
        noDataTextView = view.findViewById(R.id.noDataTextView);
        noDataTextView.setText("当前暂无数据");
        rv.setLayoutManager(linearLayoutManager);
        adapter = new OrderListAdapter(getActivity());
        rv.setAdapter(adapter);
        initRefreshOrItemClick();
        noDataLayout = view.findViewById(R.id.noDataLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        // When not logged in, the login screen opens and a toast appears, but the views are still
        // set up and onStart still sends the request.
        if (!UserInfo.hasLogin()){
            IntentUtils.startActivity(getActivity(),LoginActivity.class);
            ToastUtils.show("未登录");
        }

    }
    // 初始化刷新
    private void initRefreshOrItemClick() {
        //initRefresh
        Refresh.setOnRefreshListener(refreshLayout -> {
            // Ends the pull animation at once; the request callbacks call finishRefresh again when
            // the response arrives.
            Refresh.finishRefresh(true);
            pageInfo.reset();
            get_member_orders(true);
        });
        Refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load-more footer is closed by finishLoadMore in the request callbacks.
                Refresh.finishRefresh(true);
                pageInfo.nextPage();
                get_member_orders(false);
            }
        });

        adapter.setOnItemClickListener(
                new OrderListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String orderId) {
                        // Skips opening a second detail screen when one is already active, so
                        // repeated taps don't stack copies.
                        if(!Utils.isActivityActive(requireActivity(), MyOrderDetailActivity.class.getName())){
                            MyOrderDetailActivity.startThisActivity(getActivity(),orderId);
                        }

                    }
                }
        );
    }

    // 获取列表
    public void  get_member_orders(boolean isRefresh) {
        // A refresh goes back to page 1; otherwise pageNum is the value onLoadMore just raised.
        // For example, after two load-mores the request sends pageNum=3 and pageSize=10.
        if (isRefresh) {
            pageInfo.reset();
        }
        // Tagging with the fragment groups the request under it in OkGo; three header entries
        // built by HttpContext.getHeader are added to the request.
        OkGo.<OrderInfo>get(HttpAddress.URL_GET_MEMBER_ORDERS).tag(this)

                .params("pageSize",pageInfo.pageSize)
                .params("pageNum",pageInfo.pageNum)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<OrderInfo>() {
                    @Override
                    public void onSuccess(Response<OrderInfo> response) {
                        Refresh.finishRefresh();
                        Refresh.finishLoadMore();
                        errorLayout.setVisibility(View.GONE);
                        // Code "0" means success; a null data leaves the adapter as it was, and
                        // the no-data layout then depends only on whether any rows are shown.
                        if (response.body().code.equals("0")) {
                            OrderInfo.DataDTO data = response.body().data;
                            if (data != null) {
                                List<OrderInfo.DataDTO.RowsDTO> rows = data.rows;
                                if (isRefresh) {
                                    adapter.refreshData(rows);
                                }else{
                                    adapter.addData(rows);
                                }


                            }

                            noDataLayout.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                            return;
                        }

                        // Any other code shows the no-data layout and toasts the server message,
                        // or "数据异常" when the body or message is empty.
                        noDataLayout.setVisibility(View.VISIBLE);
                        ToastUtils.show(((response.body()==null||Apputils.isEmpty(response.body().message)) ? "数据异常" : response.body().message));
                    }

                    @Override
                    public void onError(Response<OrderInfo> response) {
                        // A transport failure shows the error layout and leaves any rows already
                        // shown in place.
                        errorLayout.setVisibility(View.VISIBLE);
                        Refresh.finishRefresh();
                        Refresh.finishLoadMore();
                    }

                });
    }
    /**
     * Paging state with a fixed page size of 10 and a page number starting at 1; reset sets only
     * the page number back.
     */
    static class PageInfo {
        int pageSize=10;
        int pageNum=1;

        void nextPage() {
            pageNum += 1;
        }

        void reset() {
            pageNum = 1;
        }
    }
}

/*
 * Shows a paged list of the member's orders in a RecyclerView inside a SmartRefreshLayout.
 * PageInfo holds the current page. A fragment start or a pull-to-refresh resets it to page 1 and
 * replaces the adapter's rows, while load-more advances the page and appends rows.
 * get_member_orders sends the request through OkGo and treats a body code of "0" as success. On
 * success it updates the list and the empty view; on a failed request it shows the error layout.
 */
package com.galnero.ui.activity.myorder;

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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.OrderListAdapter;
import com.selrivex.passenger.base.BaseFragment;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.OrderInfo;

import java.util.List;

public class SchedualOrderListFragment extends BaseFragment {

    private SmartRefreshLayout Refresh;
    private RecyclerView rv;
    private OrderListAdapter adapter;
    private PageInfo pageInfo = new PageInfo();
    private LinearLayout noDataLayout;
    private LinearLayout errorLayout;
    private TextView noDataTextView;

    public SchedualOrderListFragment() {
        // Sets the flag field inherited from BaseFragment.
        flag = "BusFragment";
    }

    /**
     * Keeps both values in the arguments bundle, so they survive when the system recreates the
     * fragment.
     */
    public static SchedualOrderListFragment newInstance(String param1, String param2) {
        SchedualOrderListFragment fragment = new SchedualOrderListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list_one, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        pageInfo.reset();
        get_member_orders(true);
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
     * 初始化控件
     */
    private void initViews(View view) {
        Refresh = view.findViewById(R.id.Refresh);
        // The header serves pull-to-refresh and the footer serves load-more; both are enabled just
        // below.
        Refresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        Refresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        Refresh.setEnableRefresh(true);
        Refresh.setEnableLoadMore(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv = view.findViewById(R.id.rv);
        noDataTextView = view.findViewById(R.id.noDataTextView);
        noDataTextView.setText("当前暂无数据");

        rv.setLayoutManager(manager);
        adapter = new OrderListAdapter(getActivity());
        rv.setAdapter(adapter);

        initRefreshOrItemClick();

        noDataLayout = view.findViewById(R.id.noDataLayout);
        errorLayout = view.findViewById(R.id.errorLayout);

        // The login page opens only while the views are built; the views are still set up, so the
        // list screen stays usable after returning.
        if (!UserInfo.hasLogin()) {//跳转登录页面
            IntentUtils.startActivity(getActivity(), LoginActivity.class);
            ToastUtils.show("未登录");
        }
    }

    private void initRefreshOrItemClick() {
        Refresh.setOnRefreshListener(refreshLayout -> {// 下拉刷新
            // Closes the pull indicator at once; the request callbacks call finishRefresh again
            // when they finish.
            Refresh.finishRefresh(true);
            pageInfo.reset();
            get_member_orders(true);
        });

        Refresh.setOnLoadMoreListener(refreshLayout -> {// 上拉加载
            // This handler calls finishRefresh, and the footer itself is closed by finishLoadMore
            // in the request callbacks.
            Refresh.finishRefresh(true);
            pageInfo.nextPage();
            get_member_orders(false);
        });

        adapter.setOnItemClickListener(order_id -> {// 跳转详情页面
            // Opens the detail page only when Utils.isActivityActive returns false for
            // MyOrderDetailActivity's class name.
            if (!Utils.isActivityActive(requireActivity(), MyOrderDetailActivity.class.getName())) {
                MyOrderDetailActivity.startThisActivity(getActivity(), order_id);
            }
        });
    }

    /**
     * pageSize is fixed at 10 and pageNum counts from 1.
     */
    static class PageInfo {
        int pageSize;
        int pageNum;

        PageInfo() {
            this.pageSize = 10;
            this.pageNum = 1;
        }

        void nextPage() {
            // There is no upper bound: two load-mores after a reset take pageNum from 1 to 3,
            // until the next reset sets it back to 1.
            this.pageNum++;
        }

        void reset() {
            this.pageNum = 1;
        }
    }

    /**
     * 获取订单列表
     */
    public void get_member_orders(boolean isPull) {
        // A pull starts again from page 1 and later replaces the rows; otherwise the current
        // pageNum is sent and its rows are appended.
        if (isPull) {
            pageInfo.reset();
        }
        // Tagged with this fragment so OkGo can find its requests by tag. The three header calls
        // add header pairs 0 to 2, each name and value taken from HttpContext.
        OkGo.<OrderInfo>get(HttpAddress.URL_GET_MEMBER_ORDERS)
                .tag(this)
                .params("pageSize", pageInfo.pageSize)          // 分页参数
                .params("pageNum", pageInfo.pageNum)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<OrderInfo>() {
                    @Override
                    public void onSuccess(Response<OrderInfo> response) {
                        // Both indicators are closed because either gesture may have started the
                        // request.
                        Refresh.finishRefresh();
                        Refresh.finishLoadMore();
                        errorLayout.setVisibility(View.GONE);
                        if (response.body().code.equals("0")) {
                            OrderInfo.DataDTO data = response.body().data;
                            if (data != null) {
                                List<OrderInfo.DataDTO.RowsDTO> rows = data.rows;
                                // For example, a pull that returns 10 rows shows exactly those 10,
                                // and a load-more that then returns 3 rows brings the list to 13.
                                if (isPull) {
                                    adapter.refreshData(rows);
                                } else {
                                    adapter.addData(rows);
                                }
                            }
                            // 判断是否显示暂无数据
                            boolean hasData = adapter.getItemCount() > 0 ? true : false;
                            noDataLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
                        } else {
                            // The empty view is shown even when the adapter still holds rows; the
                            // toast uses the server message when one is present and a fixed text
                            // otherwise.
                            noDataLayout.setVisibility(View.VISIBLE);
                            String errmsg = "数据异常";
                            if (response.body() != null && !Apputils.isEmpty(response.body().message)) {
                                errmsg = response.body().message;
                            }
                            ToastUtils.show(errmsg);
                        }
                    }

                    @Override
                    public void onError(Response<OrderInfo> response) {
                        // The list is left as it is; the next successful response hides the error
                        // layout again.
                        errorLayout.setVisibility(View.VISIBLE);
                        Refresh.finishRefresh();
                        Refresh.finishLoadMore();
                    }
                });
    }
}

/*
 * Shows the member's chartered order list in a pull-to-refresh list and fetches it from the server
 * each time the fragment starts and on every pull. onCreateView binds the views and sets up the
 * refresh control before onStart sends the first request, so the adapter and status layouts exist
 * when the callback uses them. member_order_list sends one GET request. Its callback then shows
 * the empty or error layout, or passes a non-empty list to the adapter. Tapping a row opens the
 * order detail screen with that row's order_id.
 */
package com.selrivex.passenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.utils.IntentUtils;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.activity.OrderDetailActivity;
import com.selrivex.passenger.adapter.CharteredOrderListAdapter;
import com.selrivex.passenger.base.BaseFragment;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.ResponseDataModel;
import com.selrivex.passenger.bean.CharteredOrderListInfo;

import java.util.List;

public class OrderListTwoFragment extends BaseFragment {
    RecyclerView rv;
    SmartRefreshLayout smartRefresh;
    LinearLayoutManager manager;
    CharteredOrderListAdapter adapter;
    /**
     * Both values are sent with every request, and nothing here changes them, so each call asks
     * for page 1 with a size of 100.
     */
    private int page_size = 100;
    private int page_index = 1;
    LinearLayout noDataLayout;
    LinearLayout errorLayout;

    public OrderListTwoFragment() {
        flag = "BusFragment";

    }

    /**
     * The two strings are stored under "param1" and "param2" in the arguments bundle, and nothing
     * in this class reads them back.
     */
    public static OrderListTwoFragment newInstance(String param1, String param2) {
        OrderListTwoFragment fragment = new OrderListTwoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the request is sent in onStart, the list reloads each time the fragment becomes
        // started again, not only when it is first created.
        member_order_list();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list_two, container,
                false);
        // initViews must run first, because initEvents uses the smartRefresh reference that
        // initViews looks up.
        initViews(view);
        initEvents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews(View view) {
        rv = view.findViewById(R.id.rv);
        smartRefresh = view.findViewById(R.id.smartRefresh);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        adapter = new CharteredOrderListAdapter(getActivity());
        rv.setAdapter(adapter);
        // When no user is logged in, this opens the login screen and shows a toast, but setup
        // continues, and onStart still sends the request.
        if (!UserInfo.hasLogin()) {
            IntentUtils.startActivity(getActivity(), LoginActivity.class);
            ToastUtils.show("未登录");
        }
    }

    private void initEvents() {
        smartRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        smartRefresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        smartRefresh.setOnRefreshListener(refreshLayout -> {
            // The refresh indicator closes before the new data arrives. Because the request is
            // asynchronous, notifyDataSetChanged here only redraws the items the adapter already
            // holds.
            refreshLayout.finishRefresh(true);
            member_order_list();
            adapter.notifyDataSetChanged();
        });
    }

    public void member_order_list() {
        //添加URL服务及公用参数
        RequestParams params = new RequestParams();
        // Fills params with the shared request values, which are added after the fixed header and
        // param1.
        HttpContext.setFormatParams(params);
        // tag(this) ties the request to this fragment, so OkGo can cancel it by that tag.
        OkGo.<ResponseDataModel<CharteredOrderListInfo>>get(HttpAddress.MEMBER_ORDER_LIST)
                .tag(this)
                .headers("header1", "headerValue1")
                .params("param1", "paramValue1")
                .params(params.getParams())
                .params("page_size", page_size)
                .params("page_index", page_index)
                .execute(new DialogCallback<ResponseDataModel<CharteredOrderListInfo>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<CharteredOrderListInfo>> response) {
                        // Both status layouts are hidden first and shown again only for an empty
                        // or failed result, so an earlier error or empty state does not stay on
                        // screen after a good load.
                        errorLayout.setVisibility(View.GONE);
                        ResponseDataModel model = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        if (model != null) {
                            if (response.body().ret == 0) {

                                CharteredOrderListInfo data = (CharteredOrderListInfo) model.data;
                                if (data != null) {
                                    List<CharteredOrderListInfo.OrderListBean> order_list = data.getOrder_list();
                                    if (order_list != null && order_list.size() > 0) {
                                        // The adapter receives page_index together with the list,
                                        // and here that value is always 1.
                                        adapter.addItems(order_list, page_index);
                                        // The listener captures this response's order_list, so a
                                        // position works as an index into it only while the
                                        // adapter shows the same items in the same order.
                                        adapter.setOnItemClickListener(positions -> {
                                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                            intent.putExtra("order_id", order_list.get(positions).getOrder_id());
                                            startActivity(intent);
                                        });
                                    } else {
                                        // An empty or null order list shows the no-data layout and
                                        // closes both the refresh and load-more indicators.
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        smartRefresh.finishRefresh();
                                        smartRefresh.finishLoadMore();
                                    }
                                }
                            } else {
                                // Any ret other than 0 is treated as a refused request, and the
                                // server's msg is shown as a toast.
                                noDataLayout.setVisibility(View.VISIBLE);
                                smartRefresh.finishRefresh();
                                smartRefresh.finishLoadMore();
                                ToastUtils.show(response.body().msg);
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            smartRefresh.finishRefresh();
                            smartRefresh.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<CharteredOrderListInfo>> response) {
                        // On a network or parse error, the error layout is shown, while
                        // noDataLayout keeps the visibility it already had.
                        errorLayout.setVisibility(View.VISIBLE);
                        smartRefresh.finishRefresh();
                        smartRefresh.finishLoadMore();
                    }
                });
    }
}

/*
 * Shows the signed-in member's orders in a pull-to-refresh list and opens an order's detail on
 * tap. Views are found and wired in onCreateView, and every onStart calls get_member_orders, which
 * sends one GET with the fixed page size and page 1. Its callback switches the no-data and error
 * layouts and finishes the refresh indicators on empty or failed replies. On a non-empty list it
 * calls initListener before passing the rows to the adapter. initListener replaces the refresh
 * listener set in initEvents and attaches the item click handler, so both are set again after each
 * non-empty response.
 */
package com.selrivex.passenger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.utils.IntentUtils;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.adapter.OrderListAdapter;
import com.selrivex.passenger.base.BaseFragment;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.bean.OrderInfo;

import java.util.List;

public class OrderListOneFragment extends BaseFragment {

    RecyclerView rv;
    /**
     * Refresh, noDataLayout and errorLayout are used inside the network callback, so initViews
     * must set them before get_member_orders runs; onCreateView comes before onStart in the
     * fragment lifecycle.
     */
    SmartRefreshLayout Refresh;
    LinearLayoutManager manager;
    OrderListAdapter adapter;
    LinearLayout noDataLayout;
    LinearLayout errorLayout;
    /**
     * Both values are fixed, so every request asks for page 1 with page_size 100, and no later
     * page is ever requested.
     */
    private final int page_size = 100;//每页数量
    private final int page_index = 1;//页码
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public OrderListOneFragment() {
        flag = "BusFragment";
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static OrderListOneFragment newInstance(String param1, String param2) {
        OrderListOneFragment fragment = new OrderListOneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads on every start, so returning to this fragment fetches the list again.
     */
    @Override
    public void onStart() {
        super.onStart();
        get_member_orders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_order_list_one, container, false);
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
        Refresh = view.findViewById(R.id.Refresh);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(manager);
        adapter = new OrderListAdapter(getActivity());
        rv.setAdapter(adapter);
        // A missing user only opens login and shows a toast; setup continues, and onStart still
        // sends the request.
        if (GApp.instance().getUserInfo() == null) {
            IntentUtils.startActivity(getActivity(), LoginActivity.class);
            ToastUtils.show("未登录");
        }
    }

    /**
     * Sets the classic header and footer and a refresh listener that repeats the request.
     * initListener sets the listener again after each non-empty result.
     */
    private void initEvents() {
        ClassicsHeader header = new ClassicsHeader(getActivity());
        Refresh.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        Refresh.setRefreshFooter(footer);
        Refresh.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh(true);
            get_member_orders();
        });


    }

    /**
     * Common parameters are filled in by HttpContext.setFormatParams first, and then page_size and
     * page_index are added; tag(this) lets OkGo cancel this fragment's requests by that tag.
     */
    public void get_member_orders() {
        RequestParams params = new RequestParams();
        HttpContext.setFormatParams(params);
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(HttpAddress.URL_GET_MEMBER_ORDERS)
                .tag(this)).params(params.getParams()))
                .params("page_size", page_size))
                .params("page_index", page_index))
                .execute(new DialogCallback<OrderInfo>(getActivity()) {
                    @Override
                    public void onSuccess(Response<OrderInfo> response) {
                        // Both status layouts are hidden first, so a reply that follows an earlier
                        // error or empty result removes the old layout before the branches below
                        // show at most one.
                        errorLayout.setVisibility(View.GONE);
                        OrderInfo data = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        if (data != null) {
                            // code "0" is success. Any other value shows noDataLayout, stops
                            // both indicators and shows the server's message as a toast.
                            if ("0".equals(response.body().code)) {
                                OrderInfo.DataDTO dataBean = data.data;
                                // When code is "0" but data is null, nothing more happens: both
                                // layouts stay hidden and the indicators are not finished here.
                                if (dataBean != null) {
                                    List<OrderInfo.DataDTO.RowsDTO> list = dataBean.rows;
                                    if (list != null && list.size() > 0) {
                                        // The refresh listener has already finished the spinner
                                        // before sending the request, so this branch does not
                                        // finish it; initListener runs on every non-empty reply
                                        // and replaces both listeners each time.
                                        initListener(list);
                                        adapter.addItems(list);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        Refresh.finishRefresh();
                                        Refresh.finishLoadMore();
                                    }
                                }
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                Refresh.finishRefresh();
                                Refresh.finishLoadMore();
                                ToastUtils.show(response.body().message);
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            Refresh.finishRefresh();
                            Refresh.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Response<OrderInfo> response) {
                        errorLayout.setVisibility(View.VISIBLE);
                        Refresh.finishRefresh();
                        Refresh.finishLoadMore();
                    }
                });
    }

    /**
     * Runs on each non-empty response and sets both listeners again.
     */
    private void initListener(List<OrderInfo.DataDTO.RowsDTO> list) {
        // Replaces the listener from initEvents; notifyDataSetChanged runs right after the request
        // is sent, before its reply arrives.
        Refresh.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh(true);
            get_member_orders();
            adapter.notifyDataSetChanged();
        });

        // The adapter hands over the tapped row's order number.
        adapter.setOnItemClickListener(orderNo -> {
            // Opens the detail screen only when isActivityActive returns false for
            // MyOrderDetailActivity's class name.
            if (!Utils.isActivityActive(requireActivity(), MyOrderDetailActivity.class.getName())) {
                MyOrderDetailActivity.startThisActivity(getActivity(), orderNo);
            }
        });
    }
}

/*
 * Paged list of coupon earnings records. Pulling up at the list end appends the next page through
 * UrlHttpManager, and the screen-level pull-down clears the list and reloads page 1. onSuccess
 * appends each non-empty page and advances pageIndex; an empty page shows the no-data layout on
 * page 1 and a toast on later pages. The adapter binds each record's type, description and time
 * into a reused row.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.entity.CouponEarningsInfo;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpListener;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.CouponEarningsParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.adapter.MyBaseAdapter;
import com.galnero.ui.base.SecondaryActivity;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券收益
 */
@Tag(getTagName = "CoupontEarningsActivity")
public class CoupontEarningsActivity extends SecondaryActivity implements UrlHttpListener<String> {
    private PullToRefreshListView listView;
    private CouponEarningsAdapter couponEarningsAdapter;
    private List<CouponEarningsInfo> couponEarningsInfoList = new ArrayList<>();
    /**
     * The next page to request, counting from 1; it advances only after a page returns records, so
     * a failed or empty request fetches the same page next time.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupont_earnings);
        assignViews();
        initData();
        showContentLayout();
    }


    /**
     * 数据初始化
     */
    private void initData() {
        setTitleView("优惠券收益",null);
        // The list itself only pulls from the end to load more; pull-down refresh is handled by
        // setPullDownRefresh below.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestCouponEarings();
            }
        });

        couponEarningsAdapter = new CouponEarningsAdapter(this, couponEarningsInfoList);
        listView.setAdapter(couponEarningsAdapter);

        requestCouponEarings();

        setSpecialScrollView(listView);

        // The reset must come before the request, or page 1 would be appended after the old rows
        // with pageIndex still past 1.
        setPullDownRefresh(true, () -> {
            initListView();
            requestCouponEarings();
        });
    }

    private void assignViews(){
        listView = (PullToRefreshListView)findViewById(R.id.listView);
    }


    private void initListView() {
        pageIndex = 1;
        couponEarningsInfoList.clear();
        couponEarningsAdapter.refreshList(couponEarningsInfoList);
    }

    /**
     *  优惠券收益Http
     */
    public void requestCouponEarings() {
        // Both callbacks handle the reply the same way whatever its token.
        UrlHttpManager.getInstance().getMyCouponIncomeFlow(this, pageSize, pageIndex, 100);
    }

    @Override
    public void onSuccess(ResultData resultData, int requestLinkID, int token) {
        // Both refresh indicators are stopped first, so neither spinner stays visible whatever the
        // result.
        showContentLayout();
        onStopPullDownRefresh();
        listView.onRefreshComplete();

        if (resultData.isSuccess()) {
            CouponEarningsParser couponEarningsParser = (CouponEarningsParser) resultData.inflater();
            if (couponEarningsParser.couponEarningsInfoList != null && couponEarningsParser.couponEarningsInfoList.size() > 0) {
                couponEarningsInfoList.addAll( couponEarningsParser.couponEarningsInfoList);
                couponEarningsAdapter.refreshList(couponEarningsInfoList);
                // With pageSize 20, once pages 1 and 2 have returned rows, pageIndex is 3 and the
                // list holds their rows in page order.
                pageIndex ++;
            } else {
                if (pageIndex == 1) {
                    showNoDataLayout();
                } else {
                    ToastUtils.show("没有更多的数据");
                }
            }
        } else {
            ToastUtils.show(resultData.getMsg());
        }
    }

    @Override
    public void onFailure(int requestLinkID, String msg, int code, int token, BaseError baseError) {
        // pageIndex and the list stay unchanged, so the next pull requests the same page again.
        ToastUtils.show("网络异常");
        onStopPullDownRefresh();
        listView.onRefreshComplete();
    }

    @Override
    public void onRetryClick() {

    }


    public static class CouponEarningsAdapter extends MyBaseAdapter<CouponEarningsInfo> {

        public CouponEarningsAdapter(Context context, List<CouponEarningsInfo> list) {
            super(context, list);
        }


        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View resultView;
            ViewHolder holder;

            // A recycled row's holder is taken from its tag; a new row is inflated and gets its
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                resultView = View.inflate(mContext, R.layout.adapter_cash_earings, null);
                // tvDesc is bound to the tvNumber view and receives the record's type, while the
                // description goes into tvMoney.
                holder.tvDesc = (TextView) resultView.findViewById(R.id.tvNumber);
                holder.tvTime = (TextView) resultView.findViewById(R.id.tvTime);
                holder.tvMoney = (TextView) resultView.findViewById(R.id.tvMoney);
                resultView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                resultView = convertView;
            }

            CouponEarningsInfo couponEarningsInfo = dataList.get(pos);

            // A null record leaves a recycled row showing its previous texts.
            if (couponEarningsInfo != null) {
                holder.tvDesc.setText(couponEarningsInfo.type);
                holder.tvMoney.setText(couponEarningsInfo.description);
                holder.tvTime.setText(couponEarningsInfo.createTime);
            }

            return resultView;
        }

        public static class ViewHolder {
            private TextView tvDesc;
            private TextView tvTime;
            private TextView tvMoney;
        }
    }
}

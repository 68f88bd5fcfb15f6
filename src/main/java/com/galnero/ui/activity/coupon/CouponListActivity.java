/*
 * Shows the user's coupons in a paged list and, depending on how the screen was opened, either
 * hands a chosen coupon back to the caller or sends the user to where the coupon can be used. The
 * two static starters set the "fromPage" extra, and onCreate reads it; that value picks the
 * request URL in getCouponList and the branch taken in clickUseCoupon. getCouponList serves the
 * first load, pull-to-refresh, load-more and the retry button. A refresh resets pageInfo to page
 * 1, and each successful response moves it on, so the next load-more asks for the following page.
 * After every response, showLayoutType swaps between the list, the empty view and the error view.
 */
package com.galnero.ui.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnero.R;
import com.galnero.entity.HomeFunction;
import com.galnero.entity.MyCouponListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.adapter.CouponListAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selrivex.passenger.base.net.DialogCallback;

/**
 * 卡券列表
 */
public class CouponListActivity extends BaseActivity implements CouponListAdapter.ClickCallback {
    public static final String FROM_MY_FRAGMENT = "FROM_MY_FRAGMENT";//我的界面进入卡券包
    public static final String FROM_LINE_PAY = "FROM_LINE_PAY";//路线支付进入卡券包
    //列表显示状态
    private static final int NORMAL = 0;
    private static final int ERROR = 1;
    private static final int EMPTY = 2;
    private ImageView image_back;
    private LinearLayout noDataLayout, errorLayout;
    private TextView retryBtn;
    private RecyclerView rv_coupon;
    private SmartRefreshLayout mSwipeLayout;
    private CouponListAdapter mAdapter;
    /**
     * Holds the 1-based page number sent as pageNum; it starts at 1 and returns to 1 on every
     * refresh.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * shiftId and lineCode stay empty strings unless the screen is opened from line pay, but both
     * are still sent as query parameters on every request.
     */
    private String shiftId = "";
    private String lineCode = "";
    private String fromPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        image_back = (ImageView) findViewById(R.id.image_back);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        retryBtn = (TextView) findViewById(R.id.retryBtn);

        mAdapter = new CouponListAdapter(this, this);
        rv_coupon = (RecyclerView) findViewById(R.id.rv_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(this));
        rv_coupon.setAdapter(mAdapter);

        mSwipeLayout = findViewById(R.id.swipeLayout);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setEnableRefresh(true);
        mSwipeLayout.setEnableLoadMore(true);
        TextView noDataTextView = (TextView) findViewById(R.id.noDataTextView);
        noDataTextView.setText("暂无优惠券");

        initListener();

        // Both starters set this extra, and the later equals calls on fromPage rely on it being
        // present.
        fromPage = getIntent().getStringExtra("fromPage");
        if (fromPage.equals(FROM_LINE_PAY)) {
            shiftId = getIntent().getStringExtra("shiftId");
            lineCode = getIntent().getStringExtra("lineCode");
        }

        // The first load counts as a refresh, so it asks for page 1 and the adapter is told to
        // replace its list.
        getCouponList(true);
    }

    private void initListener() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        //刷新
        mSwipeLayout.setOnRefreshListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            // Pull-to-refresh restarts from page 1 through the same path as the first load.
            getCouponList(true);
        });
        //加载更多
        mSwipeLayout.setOnLoadMoreListener(refreshLayout -> {
            mSwipeLayout.finishRefresh(true);
            // Passing false keeps the current page index, so the request asks for the page after
            // the last one that loaded.
            getCouponList(false);
        });
    }

    /**
     * 立即使用
     */
    @Override
    public void clickUseCoupon(String path, MyCouponListBean.DataDTO.RowsDTO record) {
        // From the pay screen, the record goes back under the key "coupon" to the activity that
        // called startFromPay with its request code.
        if (fromPage.equals(FROM_LINE_PAY)) {
            //支付页选择优惠券，返回优惠券信息
            Intent i = new Intent();
            i.putExtra("coupon", record);
            setResult(RESULT_OK, i);
            finish();
        } else {
            //优惠券绑定了企业时跳转到对应企业
            if (Apputils.isEmpty(record.usedEnterpriseId) || record.usedEnterpriseId.equals("0")) {
                //未绑定企业，返回买票页面
                MainActivity.startThisActivity(this, "tabBuyTicket");
                // Once the buy-ticket tab is opened, this screen closes so it does not stay behind
                // it.
                finish();
            } else {
                // A coupon bound to an enterprise builds a HomeFunction with the enterprise name
                // and the path given by the adapter, leaves banner and address blank, and hands it
                // to Apputils.jumpDdjbx; this screen stays open.
                HomeFunction entity = new HomeFunction();
                entity.innerTitle = record.usedEnterpriseName;
                entity.banner = "";
                entity.path = path;
                entity.address = "";
                Apputils.jumpDdjbx(this, entity);
            }
        }
    }

    /**
     * Worked example: a refresh sets page_index to 1 and sends pageNum=1 with pageSize=10. On
     * success, page_index becomes 2, so the next load-more sends pageNum=2.
     */
    private void getCouponList(boolean isRefresh) {
        if (isRefresh) {
            pageInfo.reset();
        }
        // Only the my-page entry uses MY_COUPON_LIST; any other fromPage value uses
        // MY_COUPON_LIST_CAN_USE.
        String url = fromPage.equals(FROM_MY_FRAGMENT) ? HttpAddress.MY_COUPON_LIST : HttpAddress.MY_COUPON_LIST_CAN_USE;
        GetRequest<MyCouponListBean> request = OkGo.<MyCouponListBean>get(url)
                .tag(this)
                .params("shiftId", shiftId)
                .params("lineCode", lineCode)
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("pageNum", String.valueOf(pageInfo.page_index))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
        request.execute(new DialogCallback<MyCouponListBean>(this) {
            @Override
            public void onSuccess(Response<MyCouponListBean> response) {
                // Both indicators are stopped, because this callback serves both refresh and
                // load-more.
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
                // A response counts as success only when the body is non-null, code is "0" and
                // data is non-null.
                if (response.body() != null && response.body().code.equals("0") && response.body().data != null) {
                    mAdapter.refreshList(isRefresh, response.body().data.rows);
                    // The empty view depends on the adapter's count after the merge, so an empty
                    // later page keeps the list visible when earlier rows exist.
                    showLayoutType(mAdapter.getItemCount() == 0 ? EMPTY : NORMAL);
                    // The page advances only here, so a failed load-more asks for the same page
                    // again.
                    pageInfo.nextPage();
                } else {
                    // A non-zero code or missing data shows the empty view even if rows were
                    // already listed; the toast shows the server message, or the fallback text
                    // when there is none.
                    showLayoutType(EMPTY);
                    ToastUtils.show(response.body() == null || Apputils.isEmpty(response.body().message) ? "网络异常" : response.body().message);
                }
            }

            @Override
            public void onError(Response<MyCouponListBean> response) {
                // The error view carries the retry button, which is wired in showLayoutType.
                showLayoutType(ERROR);
                ToastUtils.show("网络异常");
                mSwipeLayout.finishRefresh();
                mSwipeLayout.finishLoadMore();
            }
        });
    }

    /**
     * 从支付页进入
     */
    public static void startFromPay(Activity activity, int requestCode, String shiftId, String lineCode) {
        Intent i = new Intent(activity, CouponListActivity.class);
        i.putExtra("shiftId", shiftId);
        i.putExtra("lineCode", lineCode);
        i.putExtra("fromPage", FROM_LINE_PAY);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * 从我的界面进入
     */
    public static void startFromMyFra(Activity activity) {
        Intent i = new Intent(activity, CouponListActivity.class);
        i.putExtra("fromPage", FROM_MY_FRAGMENT);
        activity.startActivity(i);
    }

    /**
     * NORMAL shows only the list, ERROR shows the error view with its retry button, and any other
     * value (EMPTY) shows the no-data view.
     */
    private void showLayoutType(int type) {
        if (type == NORMAL) {
            rv_coupon.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        } else if (type == ERROR) {
            rv_coupon.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryBtn.setVisibility(View.VISIBLE);
            // The listener is set again each time the error view appears; a retry is a full
            // refresh from page 1.
            retryBtn.setOnClickListener(view -> getCouponList(true));
        } else {
            rv_coupon.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A simple 1-based page counter; page_index is read directly when the request is built.
     */
    static class PageInfo {
        int page_index = 1;

        void nextPage() {
            page_index++;
        }

        void reset() {
            page_index = 1;
        }
    }

    /**
     * Sent as pageSize on every request.
     */
    private static final int PAGE_SIZE = 10;
}

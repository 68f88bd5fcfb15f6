/*
 * Shows a paged list of messages requested with type 0. Pull-down refresh reloads from page 1 and
 * pull-up load-more fetches the following page. The shared PageInfo tracks which page to ask for:
 * each successful reply moves it forward, and each first-page load rewinds it and sends a
 * mark-read PUT with type "0". A NotifyRefreshBean event with needRefresh set, delivered on the
 * main thread, reloads page 1 and returns the list to the top. The reply decides what is visible:
 * the empty layout for an empty adapter or a non-"0" code, and the error layout for a failed
 * request.
 */
package com.galnero.ui.activity.notify;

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
import com.lzy.okgo.request.PutRequest;
import com.galnero.R;
import com.galnero.entity.MsgListBean;
import com.galnero.entity.NotifyKnowAllBean;
import com.galnero.entity.NotifyRefreshBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.NotifyLineAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyLineActivity extends BaseActivity {
    private ImageView image_back,noDataImageView;
    private TextView noDataTextView;
    private LinearLayout noDataLayout,errorLayout;
    /**
     * The next page to request starts at 1, with a fixed size of 10 rows per page.
     */
    private PageInfo pageInfo = new PageInfo();
    private SmartRefreshLayout Refresh;
    private ClassicsFooter classicsFooter;
    private RecyclerView rv;
    private NotifyLineAdapter notifyLineAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_line);
        EventBus.getDefault().register(this);
        initViews();
        // The first load asks for page 1 and marks type "0" read. No scroll is needed on a fresh
        // list.
        getNotifyLineData(true,false);
    }

    private void initViews() {
        noDataLayout=findViewById(R.id.noDataLayout);
        errorLayout=findViewById(R.id.errorLayout);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        Refresh = findViewById(R.id.Refresh);
        Refresh.setRefreshHeader(new ClassicsHeader(this));
        classicsFooter = new ClassicsFooter(this);
        Refresh.setRefreshFooter(classicsFooter);
        Refresh.setEnableRefresh(true);
        Refresh.setEnableLoadMore(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv = findViewById(R.id.rv);
        noDataTextView = findViewById(R.id.noDataTextView);
        noDataImageView = findViewById(R.id.noDataImageView);
        noDataTextView.setText("当前暂无数据");
        rv.setLayoutManager(manager);
        // Attached empty here, so the count checks in onSuccess always have an adapter to ask.
        notifyLineAdapter = new NotifyLineAdapter(this, new ArrayList<>());
        rv.setAdapter(notifyLineAdapter);
        Refresh.setOnRefreshListener(refreshLayout -> {
            // Closes the header immediately. Both callbacks also call finishRefresh and
            // finishLoadMore, so the footer is ended once the load-more reply arrives.
            Refresh.finishRefresh(true);
            getNotifyLineData(true,false);
        });
        Refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Refresh.finishRefresh(true);
                // Passing false keeps the current pageNum. After two successful loads it is 3, so
                // this requests page 3.
                getNotifyLineData(false,false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotifyRefreshEvent(NotifyRefreshBean notifyRefreshBean) {
        if (notifyRefreshBean != null && notifyRefreshBean.needRefresh) {
            // Reloads from page 1 and, once data arrives, scrolls to the first row.
            getNotifyLineData(true,true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With isShowLoading true the page is rewound and a mark-read PUT is sent. The same flag goes
     * to refreshDate as its first argument.
     */
    public void getNotifyLineData(boolean isShowLoading,boolean isBackRefresh) {
        if (isShowLoading) {
            pageInfo.reset();
            // The mark-read reply is ignored, and the list request below does not wait for it.
            notifyKnow("0");
        }
        // Unlike the business screen, type is sent as the int 0 rather than a string. The page
        // values are read when the request is built, so a later nextPage does not change this
        // request.
        GetRequest<MsgListBean> request = OkGo.<MsgListBean>get(HttpAddress.NOTIFY_ITEM_LIST)
                .tag(this)
                .params("pageSize", pageInfo.pageSize)
                .params("pageNum", pageInfo.pageNum)
                .params("type", 0)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2));
        request.execute(new DialogCallback<MsgListBean>(this) {
            @Override
            public void onSuccess(Response<MsgListBean> response) {
                Refresh.finishRefresh();
                Refresh.finishLoadMore();
                errorLayout.setVisibility(View.GONE);
                if (response.body() != null && response.body().code.equals("0")) {
                    if (response.body().data.rows != null) {
                        // pageNum is still the page just fetched when it is passed here. For
                        // example, a load-more reply for page 2 calls refreshDate(false, rows, 2,
                        // 10), and pageNum then becomes 3.
                        notifyLineAdapter.refreshDate(isShowLoading, response.body().data.rows, pageInfo.pageNum, pageInfo.pageSize);
                    }
                    // Both views follow the adapter's total item count, so rows from earlier pages
                    // keep the list visible even if this page is empty.
                    Refresh.setVisibility(notifyLineAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    noDataLayout.setVisibility(notifyLineAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    // Advances after every code-"0" reply, including ones with null or empty rows.
                    pageInfo.nextPage();
                    if (isBackRefresh) { //是否回到最上面
                        if (notifyLineAdapter.getItemCount() > 0) {
                            // Only scrolls when at least one row exists.
                            rv.scrollToPosition(0);
                        }
                    }
                } else {
                    // When the code is not "0" or the body is null, the empty layout is shown and
                    // a toast gives the server message, or the fixed fallback if that message is
                    // empty.
                    noDataLayout.setVisibility(View.VISIBLE);
                    ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                }
            }

            @Override
            public void onError(Response<MsgListBean> response) {
                // The next successful reply hides errorLayout again.
                errorLayout.setVisibility(View.VISIBLE);
                Refresh.finishRefresh();
                Refresh.finishLoadMore();
            }
        });
    }

    /**
     * Only called from getNotifyLineData, with "0".
     */
    private void notifyKnow(String type) {
        PutRequest<NotifyKnowAllBean> request = OkGo.<NotifyKnowAllBean>put(HttpAddress.MSG_KNOW)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .upJson(NotifyKnowAllBean.getApiJson(type));
        request.execute(new JsonCallback<NotifyKnowAllBean>() {


            @Override
            public void onSuccess(Response<NotifyKnowAllBean> response) {

            }

            @Override
            public void onError(Response<NotifyKnowAllBean> response) {
            }
        });
    }

    /**
     * Its two fields are shared by refresh and load-more, and reset changes only pageNum.
     */
    static class PageInfo {
        int pageSize = 10;
        int pageNum = 1;

        void nextPage() {
            pageNum++;
        }

        void reset() {
            pageNum = 1;
        }
    }
}

/*
 * Shows a paged list of messages requested with type "7". Pull-down refresh restarts at page 1 and
 * pull-up load-more asks for the next page. PageInfo holds the page number that both gestures
 * share: every successful reply advances it, and each first-page load resets it and sends a
 * mark-read PUT for type 7. An EventBus NotifyRefreshBean with needRefresh set reloads page 1 and
 * scrolls back to the top. The reply decides which view is visible: the empty layout when nothing
 * is held or the code is not "0", and the error layout when the request fails.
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
import com.galnero.ui.adapter.NotifyBusinessAdapter;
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

public class NotifyBusinessActivity extends BaseActivity {
    private ImageView image_back,noDataImageView;
    private TextView noDataTextView;
    private LinearLayout noDataLayout,errorLayout;
    /**
     * pageNum is the page the next request will ask for. It starts at 1, and the page size stays
     * at 10.
     */
    private PageInfo pageInfo = new PageInfo();
    private SmartRefreshLayout Refresh;
    private ClassicsFooter classicsFooter;
    private RecyclerView rv;
    private NotifyBusinessAdapter notifyBusinessAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_business);
        EventBus.getDefault().register(this);
        initViews();
        // The first load resets paging and marks type 7 read. isBackRefresh is false because a new
        // list is already at the top.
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
        // The adapter starts empty and is attached at once, so getItemCount is valid before any
        // reply arrives.
        notifyBusinessAdapter = new NotifyBusinessAdapter(this, new ArrayList<>());
        rv.setAdapter(notifyBusinessAdapter);
        Refresh.setOnRefreshListener(refreshLayout -> {
            // The header is closed before the request is sent. onSuccess and onError still call
            // finishRefresh, which also ends the footer after a load-more.
            Refresh.finishRefresh(true);
            getNotifyLineData(true,false);
        });
        Refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Refresh.finishRefresh(true);
                // Without a reset the request uses the pageNum left by the last success. For
                // example, after the first page has loaded, pageNum is 2, so the first load-more
                // asks for page 2.
                getNotifyLineData(false,false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotifyRefreshEvent(NotifyRefreshBean notifyRefreshBean) {
        if (notifyRefreshBean != null && notifyRefreshBean.needRefresh) {
            // Same first-page reload as pull-down, plus a scroll back to the top once the reply
            // arrives.
            getNotifyLineData(true,true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * isShowLoading selects a restart at page 1 and is passed on to refreshDate as its first
     * argument. isBackRefresh only controls the scroll after success.
     */
    public void getNotifyLineData(boolean isShowLoading,boolean isBackRefresh) {
        if (isShowLoading) {
            pageInfo.reset();
            // The mark-read PUT runs in parallel with the list request, and its reply is ignored.
            notifyKnow(7);
        }
        GetRequest<MsgListBean> request = OkGo.<MsgListBean>get(HttpAddress.NOTIFY_ITEM_LIST)
                .tag(this)
                .params("pageSize", pageInfo.pageSize)
                .params("pageNum", pageInfo.pageNum)
                .params("type", "7")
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
                        // refreshDate gets the page number before nextPage increments it. For
                        // example, a first reply gives refreshDate(true, rows, 1, 10), after which
                        // pageNum becomes 2. If rows is null, the adapter is left unchanged.
                        notifyBusinessAdapter.refreshDate(isShowLoading, response.body().data.rows, pageInfo.pageNum, pageInfo.pageSize);
                    }
                    // Visibility follows the adapter's total count, not this reply's rows. An
                    // empty later page therefore keeps the rows already shown.
                    Refresh.setVisibility(notifyBusinessAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    noDataLayout.setVisibility(notifyBusinessAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    // Runs on every code-"0" reply, even when rows is null or empty, so each
                    // further load-more asks for a higher page.
                    pageInfo.nextPage();
                    if (isBackRefresh) { //是否回到最上面
                        if (notifyBusinessAdapter.getItemCount() > 0) {
                            // Scrolling is skipped when the list is empty, so position 0 is never
                            // requested on an empty adapter.
                            rv.scrollToPosition(0);
                        }
                    }
                } else {
                    // Shows the server's message when it is present and non-empty, and otherwise
                    // the fixed fallback text. The refresh layout's visibility is left as it was.
                    noDataLayout.setVisibility(View.VISIBLE);
                    ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                }
            }

            @Override
            public void onError(Response<MsgListBean> response) {
                // pageNum is not advanced here, so the next load-more asks for the same page
                // again.
                errorLayout.setVisibility(View.VISIBLE);
                Refresh.finishRefresh();
                Refresh.finishLoadMore();
            }
        });
    }

    /**
     * The int type is turned into a string before it goes into getApiJson. The only call passes 7.
     */
    private void notifyKnow(int type) {
        PutRequest<NotifyKnowAllBean> request = OkGo.<NotifyKnowAllBean>put(HttpAddress.MSG_KNOW)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .upJson(NotifyKnowAllBean.getApiJson(String.valueOf(type)));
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
     * reset only rewinds pageNum, and pageSize is never changed. The two gestures share a single
     * instance of this class.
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

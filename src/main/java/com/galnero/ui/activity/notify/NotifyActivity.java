/*
 * Shows the list of notification categories returned by the server and sends a tap on a category
 * to its own screen. The list is fetched in getNotifyHomeData on every onResume, on pull-down
 * refresh, and whenever an EventBus NotifyRefreshBean with needRefresh set arrives. The clear
 * button and a tap on position 2 go through notifyKnow, which sends a mark-read PUT and reloads
 * the list after a successful reply. The adapter is created on the first successful load and
 * reused after that.
 */
package com.galnero.ui.activity.notify;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.galnero.R;
import com.galnero.entity.NotifyKnowAllBean;
import com.galnero.entity.NotifyRefreshBean;
import com.galnero.entity.NotifyTypeBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.NotifyTypeAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.CustomerServiceUtil;
import com.galnero.utils.DoubleClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyActivity extends BaseActivity {
    private RecyclerView  recyclerView;
    /**
     * Stays null until the first reply with code "0". The click callback is attached once, when
     * the adapter is created.
     */
    private NotifyTypeAdapter notifyTypeAdapter;
    private ImageView image_back,img_clear;
    private LinearLayout ll_kf;
    /**
     * Only pull-down refresh is used. Load-more is switched off because this list is fetched in
     * one request.
     */
    private SmartRefreshLayout Refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        // Registration here is paired with unregistering in onDestroy, so events reach this
        // instance for its whole lifetime, including while another screen covers it.
        EventBus.getDefault().register(this);
        image_back = findViewById(R.id.image_back);
        img_clear = findViewById(R.id.img_clear);
        ll_kf = findViewById(R.id.ll_kf);
        Refresh = findViewById(R.id.Refresh);
        Refresh.setRefreshHeader(new ClassicsHeader(this));
        Refresh.setRefreshFooter(new ClassicsFooter(this));
        Refresh.setEnableRefresh(true);
        Refresh.setEnableLoadMore(false);
        recyclerView=findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must run after the findViewById calls above, because the listeners are attached to those
        // fields.
        initClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume means that returning from a category screen fetches the list
        // again, so read-state changes made there appear here.
        getNotifyHomeData();
    }

    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        img_clear.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Passes a null type to NotifyKnowAllBean.getApiJson, while the position-2 tap
                // passes "2". In both cases a successful reply reloads the list.
                notifyKnow(null);
            }
        });
        Refresh.setEnableLoadMore(false);
        Refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNotifyHomeData();
            }
        });
        ll_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                CustomerServiceUtil.start(NotifyActivity.this);
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread whatever thread posted it. A null event,
     * or one with needRefresh false, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotifyRefreshEvent(NotifyRefreshBean notifyRefreshBean) {
        if (notifyRefreshBean != null && notifyRefreshBean.needRefresh) {
            getNotifyHomeData();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getNotifyHomeData(){
        // Each headers call takes a name/value pair built from getHeader(true, i) and
        // getHeader(false, i) for i = 0, 1, 2. tag(this) ties the request to this activity in
        // OkGo's request bookkeeping.
        GetRequest<NotifyTypeBean> request = OkGo.<NotifyTypeBean>get(HttpAddress.MSG_TYPE)
                .tag(this)
                .headers(HttpContext.getHeader(true,0),HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1),HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2),HttpContext.getHeader(false,2))
                .params("sourceType", "1");
        request.execute(new com.selrivex.passenger.base.net.JsonCallback<NotifyTypeBean>() {
            @Override
            public void onSuccess(Response<NotifyTypeBean> response) {
                // The indicators are stopped before the body is checked, so a reply with a non-"0"
                // code still ends the refresh animation.
                Refresh.finishRefresh();
                Refresh.finishLoadMore();
                // Only a non-null body with code "0" touches the list. Any other reply leaves the
                // previously shown categories in place.
                if (response.body() != null&& response.body().code.equals("0")) {
                    if (notifyTypeAdapter == null) {
                        notifyTypeAdapter = new NotifyTypeAdapter(NotifyActivity.this, new ArrayList<>());
                        notifyTypeAdapter.setClickItemCallBack(new NotifyTypeAdapter.ClickItemCallBack() {
                            @Override
                            public void clickItem(int position) {
                                // The tap is dispatched by row index, not by item content, so it
                                // depends on the order of the server's data list. Positions 7, 3,
                                // 0 and 1 open their screens, position 2 marks type "2" read, and
                                // every other position does nothing. For example, a tap on the
                                // fourth row (position 3) opens NotifyOrderActivity.
                                if (position==7){  // 公司彩讯
                                 startActivity(new Intent(NotifyActivity.this, NotifyBusinessActivity.class));
                                }else if (position==3){  // 订单动态
                                   startActivity(new Intent(NotifyActivity.this, NotifyOrderActivity.class));
                                }else if (position==0){  // 线路通知
                                 startActivity(new Intent(NotifyActivity.this, NotifyLineActivity.class));
                                }else if (position==1){  // 版本通知
                                    startActivity(new Intent(NotifyActivity.this, NotifyUpdateActivity.class));
                                }else if (position==2){
                                    notifyKnow("2");
                                }
                            }
                        });
                    }
                    // setAdapter runs on every success with the same instance, so the RecyclerView
                    // rebinds all rows.
                    notifyTypeAdapter.refreshData(response.body().data);
                    recyclerView.setAdapter(notifyTypeAdapter);
                }
            }
            @Override
            public void onError(Response<NotifyTypeBean> response) {
                Refresh.finishRefresh();
                Refresh.finishLoadMore();
            }
        });
    }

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
                // Reloading only after code "0" means a failed or rejected mark-read leaves the
                // shown counts unchanged. Errors are not reported to the user.
                if (response.body() != null&& response.body().code.equals("0")) {
                    getNotifyHomeData();
                }
            }
            @Override
            public void onError(Response<NotifyKnowAllBean> response) {
            }
        });
    }
}

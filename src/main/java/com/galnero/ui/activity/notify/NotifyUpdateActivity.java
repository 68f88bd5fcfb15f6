/*
 * Shows a paged list of notification messages requested with type 1, without item click handling.
 * Creation, pull-to-refresh, load-more and an EventBus refresh event all call getNotifyLineData. A
 * refresh resets paging and fires an unawaited PUT, then one page is fetched and handed to the
 * adapter. PageInfo holds the shared paging state and advances only after a successful page. The
 * list, empty and error layouts follow the response code and the adapter's item count.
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
import com.galnero.R;
import com.galnero.entity.MsgListBean;
import com.galnero.entity.NotifyKnowAllBean;
import com.galnero.entity.NotifyRefreshBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.NotifyUpdateAdapter;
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

public class NotifyUpdateActivity extends BaseActivity {
  private ImageView image_back;
  private SmartRefreshLayout Refresh;
  private ClassicsFooter classicsFooter;
  private NotifyUpdateAdapter notifyUpdateAdapter;
  private RecyclerView rv;
  private TextView noDataTextView;
  private ImageView noDataImageView;
  /**
   * Page number for the next request, shared by refresh and load-more.
   */
  private PageInfo pageInfo = new PageInfo();
  private LinearLayout noDataLayout, errorLayout;

  /**
   * Page size is fixed at 10. pageNum changes only through reset and nextPage.
   */
  static class PageInfo{
    int pageSize = 10; // 每页返回的最大条目 10
    int pageNum = 1; // 当前页面 1
    /**
     * 下一页
     */
    void nextPage() {
      pageNum++;
    }
    /**
     * 重置页码
     */
    void reset() {
      pageNum = 1;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notify_update);
    // Paired with unregister in onDestroy, so refresh events stop once the screen is destroyed.
    EventBus.getDefault().register(this);
    initViews();
    getNotifyLineData(true,false);
  }

  private void initViews() {
    noDataLayout = findViewById(R.id.noDataLayout);
    errorLayout = findViewById(R.id.errorLayout);
    image_back = (ImageView) findViewById(R.id.image_back);
    image_back.setOnClickListener(new DoubleClickListener() {
      @Override
      public void clickListener() {
        finish();
      }
    });
    Refresh = (SmartRefreshLayout) findViewById(R.id.Refresh);
    ClassicsHeader classicsHeader = new ClassicsHeader(this);
    Refresh.setRefreshHeader(classicsHeader);
    classicsFooter = new ClassicsFooter(this);
    Refresh.setRefreshFooter(classicsFooter);
    Refresh.setEnableRefresh(true);
    Refresh.setEnableLoadMore(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    rv = (RecyclerView) findViewById(R.id.rv);
    noDataTextView = findViewById(R.id.noDataTextView);
    noDataImageView = findViewById(R.id.noDataImageView);
    noDataTextView.setText("当前暂无数据");
    rv.setLayoutManager(linearLayoutManager);
    // The adapter starts empty and is filled only by getNotifyLineData.
    notifyUpdateAdapter = new NotifyUpdateAdapter(this, new ArrayList<>());
    rv.setAdapter(notifyUpdateAdapter);
    // Pull-to-refresh reloads from page 1 without scrolling.
    Refresh.setOnRefreshListener(refreshLayout -> {
      Refresh.finishRefresh(true);
      getNotifyLineData(true,false);
    });
    Refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        Refresh.finishRefresh(true);
        getNotifyLineData(false,false);
      }
    });
  }

  /**
   * EventBus 通知刷新事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public  void onEventNotifyRefreshEvent(NotifyRefreshBean notifyRefreshBean) {
    // Only events with needRefresh true reload the list, and only those also jump to the top.
    if (null != notifyRefreshBean) {
      if (notifyRefreshBean.needRefresh) {
        getNotifyLineData(true,true);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * @param scrollToTop 是否需要回到顶始位置
   */
  public void getNotifyLineData(boolean isRefresh, boolean scrollToTop) {
    // A refresh resets to page 1 and sends notifyKnow with "1", matching the list's type
    // parameter. The list request does not wait for that PUT.
    if (isRefresh) {
      pageInfo.reset();
      notifyKnow("1");
    }
    OkGo.<MsgListBean>get(HttpAddress.NOTIFY_ITEM_LIST)
        .tag(this)
        .params("pageSize", pageInfo.pageSize)
        .params("pageNum", pageInfo.pageNum)
        .params("type", 1)
        .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
        .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
        .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
        .execute(new DialogCallback<MsgListBean>(NotifyUpdateActivity.this) {
          @Override
          public void onSuccess(Response<MsgListBean> response) {
            Refresh.finishRefresh();
            Refresh.finishLoadMore();
            // Hidden on every HTTP success, including responses whose code is not "0".
            errorLayout.setVisibility(View.GONE);
            if (response.body() != null && "0".equals(response.body().code)) {
              if (response.body().data.rows != null) {
                // Receives the page number just fetched, because nextPage runs afterward.
                notifyUpdateAdapter.refreshDate(isRefresh, response.body().data.rows,pageInfo.pageNum,pageInfo.pageSize);
              }
              // If the adapter ends up empty, the list is hidden and the empty view is shown.
              Refresh.setVisibility(notifyUpdateAdapter.getItemCount() == 0?View.GONE:View.VISIBLE);
              noDataLayout.setVisibility(notifyUpdateAdapter.getItemCount() == 0?View.VISIBLE:View.GONE);
              // Example: after the first success pageNum is 2, so a load-more asks for page 2 and
              // leaves 3.
              pageInfo.nextPage();
              if (scrollToTop) {
                if (notifyUpdateAdapter.getItemCount() > 0)
                  rv.scrollToPosition(0);
              }
            } else {
              // The list's visibility is left unchanged here. The toast uses the server's message,
              // or fixed fallback text when the body or its message is absent.
              noDataLayout.setVisibility(View.VISIBLE);
              ToastUtils.show((response.body() == null || Apputils.isEmpty(response.body().message)) ? "数据异常" : response.body().message);
            }
          }

          @Override
          public void onError(Response<MsgListBean> response) {
            // Paging is not advanced, so a later load-more retries the same page.
            errorLayout.setVisibility(View.VISIBLE);
            Refresh.finishRefresh();
            Refresh.finishLoadMore();
          }
        });
  }

  /**
   * PUT with a JSON body built from type. Both callbacks ignore the outcome.
   */
  private void notifyKnow(String type) {
    OkGo.<NotifyKnowAllBean>put(HttpAddress.MSG_KNOW)
        .tag(this)
        .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
        .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
        .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
        .upJson(NotifyKnowAllBean.getApiJson(type))
        .execute(new JsonCallback<NotifyKnowAllBean>() {
          @Override
          public void onSuccess(Response<NotifyKnowAllBean> response) {
          }
          @Override
          public void onError(Response<NotifyKnowAllBean> response) {
          }
        });
  }
}

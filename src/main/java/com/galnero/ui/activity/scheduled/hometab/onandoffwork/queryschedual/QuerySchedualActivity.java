/*
 * Lists commute lines between an on-site and an off-site address for a chosen day, page by page,
 * and opens a line's detail screen on tap. onCreate builds the date strip and list, wires the
 * clicks and the refresh, and then loads page 1. A date-strip tap, the date picker pop, the
 * address pop and pull-to-refresh all end in getSchedualList, which sends the static addresses,
 * the page and the day string to the line endpoint. The static address fields must be set before
 * the activity starts, because the first query reads them. The pop windows live in fields that the
 * back key, onActivityResult and judgeHasAddressSame inspect, so each pop and its holder are
 * always set and cleared together.
 */
package com.galnero.ui.activity.scheduled.hometab.onandoffwork.queryschedual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.google.zxing.utils.UmengEventUp;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.TimeUtil;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.CommuteLineGeoBean;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.adapter.SchedualDateScrollAdapter;
import com.galnero.ui.adapter.SchedualQueryAdapter;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.widget.FaceCheckGuidePop;
import com.galnero.widget.movelocation.AmityHorizontalCtScrollView;
import com.galnero.widget.movelocation.TouchLimitRecyclerView;
import com.galnero.widget.pop.SchedualAddressFixPop;
import com.galnero.widget.ticketsquerypick.TicketsQueryDatePop;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuerySchedualActivity extends AppCompatActivity implements SchedualDateScrollAdapter.ClickItemCallback, SchedualQueryAdapter.ItemClickCallback {

    private SchedualDateScrollAdapter schedualDateScrollAdapter;
    private SchedualQueryAdapter schedualQueryAdapter;
    private PopupWindow popTicketsDate;
    private TicketsQueryDatePop ticketsQueryDatePop;
    /**
     * 1-based page number sent as pageNum; every non-load-more query resets it to 1, and each
     * load-more raises it before the request.
     */
    private int page_index = 1;
    private int page_size = 10;
    /**
     * Day string sent as startDate. It starts as the first date-strip entry's apiTime and is
     * replaced by a strip tap or by the picker; getSchedualList strips a trailing comma before
     * each query.
     */
    private String ticketsDayAppend = "";
    /**
     * Static, with its window, so that back-key handling can close the guide pop that
     * clickFaceCheck opened from inside a posted runnable.
     */
    public static FaceCheckGuidePop faceCheckGuidePop;
    public static PopupWindow popFaceCheckGuide;
    private AmityHorizontalCtScrollView scroll_date;
    private TouchLimitRecyclerView rv_date;
    private RecyclerView rv_scedual;
    private LinearLayout ll_change_address, ll_show_more_date;
    /**
     * Static endpoints read by every list query; getSchedualList reads both latitude and longitude
     * from them, and the address pop's confirm callback overwrites them.
     */
    public static AddressInfo onSiteInfo, offSiteInfo;
    /**
     * Static so that the static judgeHasAddressSame can reach the showing address pop;
     * fixSchedualAddressPop sets it, and the back key clears it, together with its holder.
     */
    private static PopupWindow popSchedualAddressFix;
    private static SchedualAddressFixPop schedualAddressFixPop;
    private TextView tv_has_search_data;
    private LinearLayout noDataLayout;
    private boolean isNeedUpdate = false;
    private SmartRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives events only while this
        // activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_query_schedual);
        initView();
        initClick();
        initRefresh();
        // First load: page 1 for the default day and the current static addresses.
        getSchedualList(false);
    }

    private void initView() {
        refresh = findViewById(R.id.refresh);
        scroll_date = findViewById(R.id.scroll_date);
        ll_change_address = findViewById(R.id.ll_change_address);
        ll_show_more_date = findViewById(R.id.ll_show_more_date);
        tv_has_search_data = findViewById(R.id.tv_has_search_data);
        noDataLayout = findViewById(R.id.noDataLayout);

        rv_date = findViewById(R.id.rv_date);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_date.setLayoutManager(layoutManager);
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);
        scroll_date.setHomeData(Apputils.getSearchSchedualItemWidth(this, false), Apputils.getSearchSchedualItemWidth(this, true));
        // The first query day is taken from the same list the strip is built from, so the strip
        // and the first request start on the same entry.
        ticketsDayAppend = Apputils.getTestSchedualSearchList().get(0).apiTime;
        schedualDateScrollAdapter = new SchedualDateScrollAdapter(Apputils.getTestSchedualSearchList(), this);
        schedualDateScrollAdapter.setClickItemCallback(this);
        rv_date.setAdapter(schedualDateScrollAdapter);

        rv_scedual = findViewById(R.id.rv_scedual);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        rv_scedual.setLayoutManager(layoutManager2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("首页地址输入后查询班车页面", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A back press closes at most one showing pop and consumes the key, checking in this order:
     * address pop, face-check guide, date picker. Both fields of the closed pop are nulled, so the
     * next back press moves on to the next pop or to the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (schedualAddressFixPop != null) {
                        if (popSchedualAddressFix != null && popSchedualAddressFix.isShowing()) {
                            schedualAddressFixPop.dismissPop();
                            popSchedualAddressFix = null;
                            schedualAddressFixPop = null;
                            return true;
                        }
                    }

                    if (faceCheckGuidePop != null) {
                        if (popFaceCheckGuide != null && popFaceCheckGuide.isShowing()) {
                            faceCheckGuidePop.dismissPop();
                            popFaceCheckGuide = null;
                            faceCheckGuidePop = null;
                            return true;
                        }
                    }

                    if (ticketsQueryDatePop != null) {
                        if (popTicketsDate != null && popTicketsDate.isShowing()) {
                            ticketsQueryDatePop.dismissPop();
                            popTicketsDate = null;
                            ticketsQueryDatePop = null;
                            return true;
                        }
                    }

                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Results are used only while the address pop is showing. Request code 18 carries the on-site
     * address and 19 the off-site address, each as a Serializable "address" extra that is handed
     * to the pop rather than to the static fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (schedualAddressFixPop == null) return;
        if (popSchedualAddressFix == null || !popSchedualAddressFix.isShowing()) return;
        switch (requestCode) {
            case 18:
                AddressInfo addressInfoOnSite = (AddressInfo) data.getSerializableExtra("address");
                schedualAddressFixPop.setOnSiteInfo(addressInfoOnSite);
                break;
            case 19:
                AddressInfo addressInfoOffSite = (AddressInfo) data.getSerializableExtra("address");
                schedualAddressFixPop.setOffSiteInfo(addressInfoOffSite);
                break;
        }
    }

    private void initClick() {
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        ll_show_more_date.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                showDatePop();
            }
        });

        ll_change_address.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                fixSchedualAddressPop();
            }
        });
    }

    /**
     * Logs an analytics event, makes the tapped day the query day, moves the strip's highlight to
     * the child view at the given position, and reloads from page 1.
     */
    @Override
    public void dateItemClick(String timeStr, int po) {
        UmengEventUp.objectUpEvent(QuerySchedualActivity.this, "search_commute", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(this));
        ticketsDayAppend = timeStr;
        scroll_date.selectItemView(rv_date.getChildAt(po));
        getSchedualList(false);
    }

    /**
     * Posting to the view delays the screen-location read until the view has been laid out. The
     * guide pop is then shown at the view's top y plus 2 dp converted to pixels.
     */
    @Override
    public void clickFaceCheck(View v, int po) {
        // 人脸识别
        v.post(() -> {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            faceCheckGuidePop = new FaceCheckGuidePop(this);
            popFaceCheckGuide = faceCheckGuidePop.showPop(location[1] + DensityUtils.dip2px(this, 2));
        });
    }

    /**
     * If a strip entry other than the first is selected, detail opens with the query day and the
     * minimum price. On the first entry, detail opens without a day or price once the line's time
     * has passed, or once the daily-ticket endpoint reports status 4 for the query day; in every
     * other case it opens with them.
     */
    @Override
    public void lineItemClick(String lineCode, String shiftId, double minPrice, String time, String stateStr) {
        if (schedualDateScrollAdapter.getSelectpo() != 0) {
            LineDetailActivity.startActivity(this, lineCode, shiftId, null, true, ticketsDayAppend, minPrice, minPrice);
        } else {
            // Both times are parsed as HH:mm on the same base date, so only clock time is
            // compared: a line at "08:30" against a server time of "09:10" is not later and takes
            // the else branch.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                if (sdf.parse(time).getTime() > sdf.parse(TimeUtil.getServerHmTime()).getTime()) {
                    // Like the line query, this request is tagged with this activity and sends
                    // three header pairs built from HttpContext indices 0, 1 and 2.
                    OkGo.<CommuteTicketDailyBean>get(HttpAddress.COMMUTE_TICKET_DAILY)
                            .tag(this).params("code", lineCode)
                            .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                            .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                            .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                            .execute(new JsonCallback<CommuteTicketDailyBean>() {
                                @Override
                                public void onSuccess(Response<CommuteTicketDailyBean> response) {
                                    boolean isSaleOut = false;
                                    if (response != null && response.body() != null && response.body().code.equals("0") && response.body().data != null && response.body().data.size() > 0) {
                                        String searchTicketsDayAppend;
                                        // Trims a trailing comma the same way getSchedualList
                                        // does, so the day is compared in the form that was sent
                                        // as startDate.
                                        if (ticketsDayAppend.endsWith(",")) {
                                            searchTicketsDayAppend = ticketsDayAppend.substring(0, (ticketsDayAppend.length() - 1));
                                        } else {
                                            searchTicketsDayAppend = ticketsDayAppend;
                                        }
                                        Log.e("测试跳转: ", "startDate=" + searchTicketsDayAppend);
                                        for (int i = 0; i < response.body().data.size(); i++) {
                                            // Only an exact startDate string match whose status is
                                            // 4 counts; the loop stops at the first such match.
                                            if (searchTicketsDayAppend.equals(response.body().data.get(i).startDate) && response.body().data.get(i).status == 4) {
                                                isSaleOut = true;
                                                break;
                                            }
                                        }
                                        if (isSaleOut) {
                                            LineDetailActivity.startActivity(QuerySchedualActivity.this, lineCode, shiftId, null, true);
                                            return;
                                        }
                                    }
                                    LineDetailActivity.startActivity(QuerySchedualActivity.this, lineCode, shiftId, null, true, ticketsDayAppend, minPrice, minPrice);
                                }

                                @Override
                                public void onError(Response<CommuteTicketDailyBean> response) {
                                    // A failed status check falls back to opening detail with the
                                    // day and price, the same as a not-sold-out result.
                                    LineDetailActivity.startActivity(QuerySchedualActivity.this, lineCode, shiftId, null, true, ticketsDayAppend, minPrice, minPrice);
                                }
                            });
                } else {
                    LineDetailActivity.startActivity(this, lineCode, shiftId, null, true);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread and only raises the flag; no query is sent from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent refreshPayStateChangeEvent) {
        isNeedUpdate = true;
    }

    /**
     * Starts the screen with no extras, so the addresses must already be in the static fields.
     */
    public static void toQuerySchedualActivity(Activity activity) {
        activity.startActivity(new Intent(activity, QuerySchedualActivity.class));
    }

    /**
     * Delegates to the address pop only while it exists and is showing; otherwise it returns an
     * empty string without checking anything.
     */
    public static String judgeHasAddressSame(AddressInfo modelAddressInfo, int tag) {
        if (schedualAddressFixPop != null) {
            if (popSchedualAddressFix != null && popSchedualAddressFix.isShowing()) {
                return schedualAddressFixPop.judgeHasAddressSame(modelAddressInfo, tag);
            }
        }
        return "";
    }

    /**
     * Pull-down reloads page 1. Pull-up raises page_index before the request, so the next page is
     * merged into the existing rows.
     */
    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page_index++;
                getSchedualList(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSchedualList(false);
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animation whichever one started, so every response
     * path can call it.
     */
    private void stopRefresh() {
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }

    /**
     * Type 0 shows the no-data view, type 1 shows the list and the has-data text, and any other
     * value hides all three, as failed requests do.
     */
    private void showTypeLayout(int type) {
        if (type == 0) {
            rv_scedual.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            tv_has_search_data.setVisibility(View.GONE);
        } else if (type == 1) {
            rv_scedual.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            tv_has_search_data.setVisibility(View.VISIBLE);
        } else {
            rv_scedual.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            tv_has_search_data.setVisibility(View.GONE);
        }
    }

    private void showDatePop() {
        // A new pop object is built on every open, and its window is kept so that the back key can
        // close it.
        ticketsQueryDatePop = new TicketsQueryDatePop(this);
        // The picked days replace ticketsDayAppend; the first of them that the date strip holds
        // is selected there (which narrows the query to that day), and page 1 reloads.
        popTicketsDate = ticketsQueryDatePop.showTicketsBuyPop(dateStr -> {
            ticketsDayAppend = dateStr;
            ToastMake.showShortToastCenter(QuerySchedualActivity.this, dateStr);
            schedualDateScrollAdapter.setTimeSelect(ticketsDayAppend);
            getSchedualList(false);
        });
    }

    /**
     * The confirm callback writes both static addresses before reloading page 1, so this query and
     * all later ones use the new pair.
     */
    private void fixSchedualAddressPop() {
        schedualAddressFixPop = new SchedualAddressFixPop(this);
        popSchedualAddressFix = schedualAddressFixPop.showPop((onSiteInfo, offSiteInfo) -> {
            QuerySchedualActivity.onSiteInfo = onSiteInfo;
            QuerySchedualActivity.offSiteInfo = offSiteInfo;
            getSchedualList(false);
        });
    }

    /**
     * Sends one page of the line query for the current day string. On success the adapter is
     * created once with an empty list, and refreshData merges or replaces rows according to
     * isLoadMore. A missing body, a code other than "0" or a network error hides the list and the
     * no-data view.
     */
    private void getSchedualList(boolean isLoadMore) {
        // 去掉日期串末尾的逗号
        String searchTicketsDayAppend;
        // For example, "a,b," becomes "a,b". The trimmed value is written back so that later
        // detail launches and status checks see the same string.
        if (ticketsDayAppend.endsWith(",")) {
            searchTicketsDayAppend = ticketsDayAppend.substring(0, (ticketsDayAppend.length() - 1));
        } else {
            searchTicketsDayAppend = ticketsDayAppend;
        }
        ticketsDayAppend = searchTicketsDayAppend;

        if (!isLoadMore) {
            // 如果不加载更多，查询页码重置为1
            page_index = 1;
        }
        OkGo.<CommuteLineGeoBean>get(HttpAddress.COMMUTE_LINE_GEO)
                .tag(this).params("offSiteLat", offSiteInfo.latitude)
                .params("offSiteLng", offSiteInfo.longitude)
                .params("onSiteLat", onSiteInfo.latitude)
                .params("onSiteLng", onSiteInfo.longitude)
                .params("company", "")
                .params("forceDate", "1")
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .params("startDate", ticketsDayAppend)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CommuteLineGeoBean>(this) {
                    @Override
                    public void onSuccess(Response<CommuteLineGeoBean> o) {
                        stopRefresh();
                        // Animations stop before the body is checked, so they end even when the
                        // response is rejected.
                        if (o == null || o.body() == null || !o.body().code.equals("0")) {
                            showTypeLayout(2);
                            return;
                        }
                        if (schedualQueryAdapter == null) {
                            schedualQueryAdapter = new SchedualQueryAdapter(QuerySchedualActivity.this, new ArrayList<>(), QuerySchedualActivity.this);
                            rv_scedual.setAdapter(schedualQueryAdapter);
                        }

                        // isLoadMore is captured from the call that sent this request, so a late
                        // response still merges or replaces as it was asked to.
                        schedualQueryAdapter.refreshData(isLoadMore, o.body().data.rows);
                        // The empty or list layout is chosen from the adapter's total after
                        // merging, not from the size of this page.
                        showTypeLayout(schedualQueryAdapter.getItemCount() == 0 ? 0 : 1);
                    }

                    @Override
                    public void onError(Response<CommuteLineGeoBean> response) {
                        ToastUtils.show("网络异常，请重试");
                        // Errors stop both animations and hide every content view, as a rejected
                        // body does.
                        stopRefresh();
                        showTypeLayout(2);
                    }
                });
    }
}

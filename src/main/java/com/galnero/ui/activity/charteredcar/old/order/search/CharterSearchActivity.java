/*
 * Searches the user's chartered-car orders by place text and keeps a short list of recent search
 * terms. The search runs from the Enter key, the search button or a history chip; each route ends
 * in showSearchEnd, which swaps the history panel for the result list and calls charter_orders.
 * charter_orders saves the term, requests one page and hands the rows to a lazily created adapter.
 * page_index is shared by the pull-to-refresh listener and the request callbacks, which move it
 * forward and back. Adapter callbacks open detail or comment screens or a cancel-reason popup, and
 * EventBus events patch single rows in place.
 */
package com.galnero.ui.activity.charteredcar.old.order.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.CharterOrdersBean;
import com.galnero.entity.CloseOrderBean;
import com.galnero.entity.RefreshListDataBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;
import com.galnero.ui.activity.charteredcar.OrderCommentActivity;
import com.galnero.ui.adapter.CharterOrderAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.view.GroupLayoutGroup;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.galnero.utils.SpUtil;
import com.galnero.utils.SpacesItemDecoration;
import com.galnero.widget.pop.CloseOrderReasonPop;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's item callback, so each row action on a result lands in one of the
 * overrides at the end of this class.
 */
public class CharterSearchActivity extends BaseActivity implements CharterOrderAdapter.ClickItemCallBack {

    /**
     * Holds the window returned by the popup helper, so the back key can tell whether the
     * cancel-reason popup is on screen.
     */
    private PopupWindow popCloseOrderReason;
    private CloseOrderReasonPop closeOrderReasonPop;
    /**
     * Rows asked for per request; it is also passed to the adapter with the page number.
     */
    private int page_size = 10;
    /**
     * Page numbers are 1-based; a fresh search resets this to 1, and load-more moves it up by one.
     */
    private int page_index = 1;

    //输入框 item 显示的最大个数
    private static final String SELF_SEARCH_HIS = "self_search_his";
    /**
     * Cap on stored history terms; saveSelfSearchHis keeps at most this many.
     */
    private static final int MAX_NUM = 8;
    private ImageView image_back;

    private TextView tv_search;

    private EditText et_search_content;
    private GroupLayoutGroup group_search;
    private ImageView img_clear_his;
    private RelativeLayout rl_search_his;

    private SmartRefreshLayout refresh_order;
    private RecyclerView rv_order;
    private LinearLayout ll_no_data;
    private CharterOrderAdapter charterOrderAdapter;
    /**
     * Compared with the fromType of incoming refresh events, and the same value "3" is passed when
     * opening order details from this screen.
     */
    private final String FROM_TYPE = "3";
    private LinearLayout ll_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charter_search);
        // Registering here replays any sticky refresh event at once; the adapter is still null
        // then, so that replay changes nothing on screen.
        EventBus.getDefault().register(this);

        image_back = findViewById(R.id.image_back);
        ll_search = findViewById(R.id.ll_search);
        tv_search = findViewById(R.id.tv_search);
        et_search_content = findViewById(R.id.et_search_content);
        group_search = findViewById(R.id.group_search);
        img_clear_his = findViewById(R.id.img_clear_his);
        rl_search_his = findViewById(R.id.rl_search_his);
        refresh_order = findViewById(R.id.refresh_order);
        rv_order = findViewById(R.id.rv_order);
        // Adds 10dp of spacing between result cards.
        rv_order.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(10f)));
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        ll_no_data = findViewById(R.id.ll_no_data);

        // History chips are built before listeners are attached, so the panel shows stored terms
        // as soon as the screen opens.
        initSelfHis();
        initClick();
        initRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to pair with the register call in onCreate, so no later event
        // reaches this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshListDataEvent(RefreshListDataBean refreshListDataBean) {
        // A comment-made event marks its order as commented. Otherwise, only events whose fromType
        // contains FROM_TYPE update the order's state. In both cases the list and the empty view
        // are toggled afterwards, because the row count may have changed.
        if (refreshListDataBean != null && refreshListDataBean.isHasComment()) {
            if (charterOrderAdapter != null) {
                charterOrderAdapter.updateSingleOrderDataHasCommtent(refreshListDataBean.getOrderId());
                // rv_order and ll_no_data are always set to opposite states: the list shows when
                // it has rows, the empty view when it has none.
                rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        } else if (refreshListDataBean != null && refreshListDataBean.getFromType() != null && refreshListDataBean.getFromType().contains(FROM_TYPE)) {
            if (charterOrderAdapter != null) {
                charterOrderAdapter.updateSingleOrderData(
                        refreshListDataBean.getOrderId(),
                        refreshListDataBean.getOrderState()
                );
                rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Only the key-up half of Enter starts a search; the key-down half falls through to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //回车键
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            //修改回车键功能
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Blank or whitespace-only input shows a toast and the event is consumed, so no
                // request is made.
                if(et_search_content.getText().toString().trim().equals("")){
                    ToastUtils.show("请输入搜索内容");
                    return true;
                }
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before switching views, so the result list is not
                // covered.
                if(inputMethodManager.isActive()){
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken() , 0);
                }
                showSearchEnd();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void initClick(){
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防抖点击事件
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                finish();
            }
        });

        img_clear_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防抖点击事件
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Writing an empty string makes initSelfHis add no chips, so the panel is left
                // empty.
                SpUtil.getInstance().putString(SELF_SEARCH_HIS, "");
                initSelfHis();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防抖点击事件
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Same blank check as the Enter key, so every search route rejects empty input the
                // same way.
                if(et_search_content.getText().toString().trim().equals("")){
                    ToastUtils.show("请输入搜索内容");
                    return;
                }
                showSearchEnd();
            }
        });

        et_search_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                // Any non-empty edit switches back to the history panel and hides the results, so
                // results stay visible only until the text changes.
                if(!et_search_content.getText().toString().equals("")){
                    rl_search_his.setVisibility(View.VISIBLE);
                    refresh_order.setVisibility(View.GONE);
                    try{
                        initSelfHis();
                    }catch (Exception e){

                    }
                }
            }
        });


        // Tapping the search bar brings back the history panel without clearing the typed text.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_search_his.setVisibility(View.VISIBLE);
                refresh_order.setVisibility(View.GONE);
                try{
                    initSelfHis();
                }catch (Exception e){

                }
            }
        });

        et_search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_search_his.setVisibility(View.VISIBLE);
                refresh_order.setVisibility(View.GONE);
                try{
                    initSelfHis();
                }catch (Exception e){

                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // If the cancel-reason popup is showing, Back closes it and keeps the activity
                // open. Both references are cleared, so the next Back goes to the default
                // handling.
                if(closeOrderReasonPop == null || popCloseOrderReason == null || !popCloseOrderReason.isShowing()){
                    return super.onKeyDown(keyCode, event);
                }
                else{
                    closeOrderReasonPop.dismissPop();
                    popCloseOrderReason = null;
                    closeOrderReasonPop = null;
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the history chips from scratch on each call, so calling it again never adds
     * duplicate chips.
     */
    private void initSelfHis() {
        //初始化历史
        if (group_search.getChildCount() > 0) {
            group_search.removeAllViews();
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(30f));
        // History is one string of terms, each followed by "&", newest first; for example
        // "taxi&airport&".
        String self_search_hiss = SpUtil.getInstance().getString(SELF_SEARCH_HIS);
        int padding = DensityUtil.dip2px(15f);
        if (!self_search_hiss.equals("")) {
            // String.split drops trailing empty pieces, so "taxi&airport&" gives two terms; the
            // empty check below also skips blank pieces inside the string, such as "a&&b".
            String[] split = self_search_hiss.split("&");
            for (int i = 0; i < split.length; i++) {
                if (!split[i].equals("")) {
                    TextView view = new TextView(this);
                    view.setText(split[i]);
                    view.setMaxLines(1);
                    view.setGravity(Gravity.CENTER);
                    view.setPadding(padding, 0, padding, 0);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                    view.setEllipsize(TextUtils.TruncateAt.END);
                    view.setTextColor(getResources().getColor(R.color.black));
                    view.setBackgroundResource(R.drawable.shape_15_corner_f6f6f6);
                    group_search.addView(view, layoutParams);
                    // The index is copied to a final local because the lambda below reads split
                    // through it.
                    int finalI = i;
                    view.setOnClickListener(view1 -> {
                        //防抖点击事件
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        //隐藏软键盘
                        Apputils.hideKeyboard(et_search_content);
                        // Fills the box with the chip's term and puts the cursor at its end before
                        // searching. showSearchEnd runs last, so the result list is what stays
                        // visible even if the text listener switched to the history panel.
                        et_search_content.setText(split[finalI]);
                        et_search_content.setSelection(split[finalI].length());
                        et_search_content.requestFocus();
                        showSearchEnd();
                    });
                }
            }
        }
    }

    /**
     * Moves the term to the front of the stored history, adding it if new. Example: stored "b&a&",
     * term "a": the match removes "a&", giving "b&", and stores "a&b&".
     */
    private void saveSelfSearchHis(String search_his) {
        String self_search_his = SpUtil.getInstance().getString(SELF_SEARCH_HIS);
        int length_num = MAX_NUM;
        boolean hasSame = false;
        // With nothing stored, "".split("&") gives one empty piece, so a first term is stored as
        // "term&".
        String[] split = self_search_his.split("&");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(search_his)) {
                hasSame = true;
                // Removes the term with its trailing "&" from the string before it is put back at
                // the front.
                self_search_his = self_search_his.replace(search_his + "&", "");
                split = self_search_his.split("&");
                SpUtil.getInstance().putString(SELF_SEARCH_HIS,
                        search_his + "&" + self_search_his);
                break;
            }
        }
        if (!hasSame) {
            // A new term with eight or more stored terms keeps only the first seven, dropping the
            // oldest. Example: e1..e8 stored, new x gives "x&e1&...&e7&", which is eight terms
            // again.
            if (split.length >= length_num) {
                StringBuilder stringBuilder = new StringBuilder();
                //超过限制个数会丢弃最后一个
                for (int i = 0; i < (length_num - 1); i++) {
                    stringBuilder.append(split[i] + "&");
                }
                self_search_his = stringBuilder.toString();
            }
            SpUtil.getInstance().putString(SELF_SEARCH_HIS,
                    search_his + "&" + self_search_his);
        }
    }

    /**
     * Shared end point of every search route: hide history, show results, and load the first page.
     */
    private void showSearchEnd(){
        rl_search_his.setVisibility(View.GONE);
        refresh_order.setVisibility(View.VISIBLE);
        charter_orders(false);
    }


    ///关闭订单提交的原因选择弹窗
    private void showCloseOrderPop(String orderid) {
        // Both the helper and its window are kept in fields, so onKeyDown can close the popup with
        // the back key.
        closeOrderReasonPop = new CloseOrderReasonPop(this);
        popCloseOrderReason = closeOrderReasonPop.showPop(new CloseOrderReasonPop.ClickCallback() {
            @Override
            public void trueSubmit(String reasonText) {
                // Runs only when the user confirms a reason in the popup; the order id is captured
                // from the row that asked to cancel.
                closeOrderApi(orderid, reasonText);
            }
        },orderid);
    }


    /**
     * Pull-down reloads page 1 and pull-up appends the next page; both finish their animation
     * through stopRefresh in the request callbacks.
     */
    private void initRefresh() {
        refresh_order.setRefreshHeader(new ClassicsHeader(this));
        refresh_order.setRefreshFooter(new ClassicsFooter(this));
        refresh_order.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, and charter_orders(true) keeps it unless
                // the request fails; a fresh load resets it to 1.
                page_index++;
                charter_orders(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                charter_orders(false);
            }
        });

    }

    /**
     * Ends both the refresh and load-more animations, because the same callbacks serve both kinds
     * of request.
     */
    private void stopRefresh() {
        if (refresh_order != null) {
            refresh_order.finishRefresh();
            refresh_order.finishLoadMore();
        }
    }


    /**
     * Loads one page of orders whose place matches the search text; isMoreData=true appends the
     * next page, false starts again from page 1.
     */
    private void charter_orders(boolean isMoreData) {
        if (!isMoreData) {
            page_index = 1;
        }
        String searchContent = et_search_content.getText().toString().trim();
        // Every request saves the current term, including refreshes and load-more.
        saveSelfSearchHis(searchContent);
        HttpParams httpParams = new HttpParams();
        RequestParams requestParams = new RequestParams();

        // Starts with the shared request parameters; the search-specific ones are added in the
        // chain below.
        httpParams.put(requestParams.getParams());

        // Sends empty status and orderRule values, the trimmed text as placeDetail, and the page
        // number and size. Header pairs 0 to 2 come from HttpContext, each as a key and value.
        OkGo.<CharterOrdersBean>get(HttpAddress.CHARTER_ORDER_LIST)
                .tag(this)
                .params(httpParams)
                .params("status", "", new boolean[0])
                .params("placeDetail", searchContent, new boolean[0])
                .params("pageNum", page_index, new boolean[0])
                .params("pageSize", page_size, new boolean[0])
                .params("orderRule", "", new boolean[0])
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterOrdersBean>(CharterSearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CharterOrdersBean> response) {
                        stopRefresh();
                        // A missing body or a code other than "0" counts as failure, and a
                        // load-more takes back its page increment. The refresh animation is
                        // already stopped above.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {
                            if (isMoreData) {
                                page_index--;
                            }
                            return;
                        }
                        // The adapter is created on the first successful response and reused after
                        // that, so event handlers that run before the first search find it null
                        // and do nothing.
                        if (charterOrderAdapter == null) {
                            charterOrderAdapter = new CharterOrderAdapter
                                    (CharterSearchActivity.this, new ArrayList<>(), false);
                            charterOrderAdapter.setClickItemCallBack(CharterSearchActivity.this);
                            rv_order.setAdapter(charterOrderAdapter);
                        }
                        // The adapter gets the mode, rows, page and size, and decides whether to
                        // replace or append the rows.
                        charterOrderAdapter.refreshData(isMoreData, response.body().data.rows, page_index, page_size);
                        rv_order.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                        ll_no_data.setVisibility(charterOrderAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                    }

                    @Override
                    public void onError(Response<CharterOrdersBean> response) {
                        ToastUtils.show("网络异常，请重试");
                        // Rolls back the page advanced in onLoadMore, so retrying load-more asks
                        // for the same page again.
                        if (isMoreData) {
                            page_index--;
                        }
                        stopRefresh();
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param reason
     */
    private void closeOrderApi(String orderId, String reason) {
        // The body is a JSON object holding just the chosen reason.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order id and "/cancel" are added to the base address, and the request is sent as a
        // PUT with the JSON body.
        OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + orderId + "/cancel")
                .tag(this)
                .isSpliceUrl(true)
                .upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CloseOrderBean>(CharterSearchActivity.this) {
                    @Override
                    public void onSuccess(Response<CloseOrderBean> response) {
                        // Only code "0" counts as a cancelled order; anything else returns without
                        // a message.
                        if (response == null || !response.body().code.equals("0")) {
                            return;
                        }
                        ToastUtils.show("已取消");
                        // Reloads page 1 so the cancelled order shows its new state.
                        charter_orders(false);
                    }

                    @Override
                    public void onError(Response<CloseOrderBean> response) {
                    }
                });
    }



    @Override
    public void clickItem(String orderId, boolean isNew) {
        // Opens the order details with source "3", the same value as FROM_TYPE, so events sent
        // back from that screen pass the fromType check.
        DetailsOrderActivity.toDetailsOrderActivity(CharterSearchActivity.this, orderId, "3");
    }

    @Override
    public void charge(CharterOrdersBean.DataDTO.RowsDTO bean) {
        // Payment goes through the same details screen, keyed by the row's order id.
        DetailsOrderActivity.toDetailsOrderActivity(CharterSearchActivity.this, bean.orderId, "3");
    }

    @Override
    public void closeOrder(String orderId) {
        // Cancelling starts by asking for a reason; the request is sent only after the popup is
        // confirmed.
        showCloseOrderPop(orderId);
    }

    @Override
    public void comment(String orderId, String otherEnterpriseId) {
        // Opens the comment screen for the order and its other enterprise id; a later comment
        // event can then mark the row as commented.
        OrderCommentActivity.toOrderCommentActivity(CharterSearchActivity.this, orderId, otherEnterpriseId, true);
    }

    @Override
    public void fix(String orderId) {
    }

}

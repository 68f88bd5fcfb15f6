/*
 * Shows the signed-in user's orders, fetched in pages of 20. A guest is sent to LoginActivity for
 * a result, and returning with a user loads page 1. requestMyOrder sends the current intPageSize
 * and intPageIndex; pull-down, retry and resume reset the index to 1 and pull-up increments it.
 * onSuccess replaces orderList for page 1 and appends to it for later pages. A
 * RefreshPayStateChangeEvent only sets a flag that onResume acts on, and the backToMain extra
 * shows a cancellation dialog and makes Back open MainActivity.
 */
package com.galnero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.MyOrderInfo;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.methods.Tag;
import com.galnero.network.UrlHttpManager;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.MyOrderParser;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.dialog.CallBackResultDialog;
import com.galnero.ui.view.PullDownRefreshLayout;
import com.galnero.utils.Utils;
import com.ph.toast.ToastUtils;
import com.pulltorefresh.PullToRefreshBase;
import com.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Tag(getTagName = "MyOrderActivity")
public class MyOrderActivity extends SecondaryActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, PullDownRefreshLayout.OnPullDownListener{
    private PullToRefreshListView listView;
    private UrlHttpManager httpManager;
    /**
     * Request code checked in onActivityResult; RESULT_CODE_REFRESH_VIEW is the result code that
     * triggers a reload there.
     */
    private final int REFRESH_VIEW_CODE = 2;
    private static final int RESULT_LOGIN = 1;
    private final int RESULT_CODE_REFRESH_VIEW = 12;

    private final int MY_ORDER_TOKEN = 0;
    private List<MyOrderInfo.Order> orderList;
    private int intPageSize = 20;
    /**
     * One-based page number sent with each request; 1 means the response replaces orderList.
     */
    private int intPageIndex = 1;
    private boolean backToMain;
    private Intent mainIntent;
    /**
     * Set by RefreshPayStateChangeEvent and cleared in onResume after the reload is sent.
     */
    private boolean isNeedUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView("我的订单", null);
        setNoDataLayoutTextView("您还没有订单");
        setContentView(R.layout.activity_my_order);
        httpManager = UrlHttpManager.getInstance();
        EventBus.getDefault().register(this);
        findView();

        // A guest gets the login screen for a result plus an error layout, whose retry checks the
        // login again.
        if(GApp.instance().getUserInfo() == null){
            startActivityForResult(new Intent(this, LoginActivity.class), RESULT_LOGIN);
            ToastUtils.show("未登录");
            showErrorLayout();
        }else {
            mainIntent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses MainActivity when it is already on top of its task
            // instead of creating a new one.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            backToMain = getIntent().getBooleanExtra("backToMain", false);
            if (backToMain) {
                CallBackResultDialog.showSuccessDialog(this, "取消订单成功!", "如需重新购买,\n请进入我的订单中重订");
            }

            showLoadingLayout();
            requestMyOrder();
        }
    }

    @Override
    protected void onResume() {
        // The reload is deferred to onResume so an event received in the background triggers one
        // request when the screen returns.
        if(isNeedUpdate){
            showLoadingLayout();
            intPageIndex = 1;
            requestMyOrder();
            isNeedUpdate = false;
        }

        super.onResume();
    }

    private void findView(){
        listView = findViewById(R.id.listView);
        // The list itself only offers pull-up for the next page; pull-down refresh goes through
        // the base class layout and pullDownRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setPullDownRefresh(true, this);
        setSpecialScrollView(listView);
        orderList = new ArrayList<>();
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Subtracts one for a leading header row, so position 1 opens orderList index 0.
            MyOrderInfo.Order order = orderList.get(position - 1);
            // Skips the start when MyOrderDetailActivity is already active, so repeated taps open
            // no second copy.
            if (!Utils.isActivityActive(this, MyOrderDetailActivity.class.getName())){
                MyOrderDetailActivity.startThisActivity(this, order.orderNumber);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the REFRESH_VIEW_CODE screen, a lost login prompts sign-in again; otherwise orders
        // reload only for result code 12.
        if(requestCode == REFRESH_VIEW_CODE){
            if(GApp.instance().getUserInfo() == null){
                startActivityForResult(new Intent(this, LoginActivity.class), RESULT_LOGIN);
                ToastUtils.show("未登录");
                showErrorLayout();
            }else if (resultCode == RESULT_CODE_REFRESH_VIEW){
                showLoadingLayout();
                requestMyOrder();
            }
        }else if(requestCode == RESULT_LOGIN && GApp.instance().getUserInfo() != null){
            showLoadingLayout();
            intPageIndex = 1;
            requestMyOrder();
        }
    }

    private void requestMyOrder(){
        httpManager.myOrders(this, String.valueOf(intPageSize), String.valueOf(intPageIndex), MY_ORDER_TOKEN);
    }

    @Override
    public void onSuccess(ResultData result, int requestId, int token) {
        switch (token){
            case MY_ORDER_TOKEN:
                // Called before the result is checked, so the pull-down indicator closes on both
                // success and error responses.
                onStopPullDownRefresh();
                if(result.isSuccess()){
                    MyOrderParser mParser = (MyOrderParser) result.mParser;
                    if(mParser.myOrderInfo != null){
                        // totalCount is compared as a string; "0" shows the no-data layout and
                        // leaves orderList as it was.
                        if (mParser.myOrderInfo.totalCount.equals("0")) {
                            showNoDataLayout();
                        } else {
                            showContentLayout();
                            if (intPageIndex == 1) {
                                // Page 1 takes the parser's list itself; later pages add to that
                                // same list, e.g. page 2 appends up to 20 more orders.
                                orderList = mParser.myOrderInfo.orderList;
                            } else {
                                orderList.addAll(mParser.myOrderInfo.orderList);
                            }
                        }
                    }
                }else {
                    setErrorLayoutTextView(result.getMsg()+"["+result.code+"]");
                    showErrorLayout();
                }
                break;
            default:
                break;
        }
        // Ends the list's pull-up indicator for any token.
        listView.onRefreshComplete();
    }

    @Override
    public void onFailure(int statusCode, String content, int errorCode, int requestId, BaseError error) {
        switch (requestId){
            case MY_ORDER_TOKEN:
                // The toast appears only when there is no connection, but the error layout with
                // the status code is shown either way.
                if(!Utils.isNetworkConnected(this)){
                    ToastUtils.show("网络错误请检查网络重试");
                }
                onStopPullDownRefresh();
                setErrorLayoutTextView("网络加载失败["+statusCode+"]");
                showErrorLayout();
                break;
            default:
                ToastUtils.show("网络发生异常");
                break;
        }
        listView.onRefreshComplete();
    }

    @Override
    public void onRetryClick() {
        if(GApp.instance().getUserInfo() == null){
            startActivityForResult(new Intent(this, LoginActivity.class), RESULT_LOGIN);
            ToastUtils.show("未登录");
            showErrorLayout();
        }else {
            showLoadingLayout();
            intPageIndex = 1;
            requestMyOrder();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        intPageIndex = 1;
        requestMyOrder();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Increments before the request, e.g. after page 1 a pull-up asks for page 2 and onSuccess
        // appends it.
        intPageIndex++;
        requestMyOrder();
    }

    @Override
    public void pullDownRefresh() {
        intPageIndex = 1;
        requestMyOrder();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes this one, and the flag is cleared; super.onBackPressed
        // still runs afterwards.
        if(backToMain){
            startActivity(mainIntent);
            finish();
            backToMain = false;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshPayStateChangeEvent event){
        isNeedUpdate = true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

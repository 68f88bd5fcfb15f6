/*
 * Shows a searchable, paged list of charter passenger-transport companies loaded from the server,
 * and opens a company's detail screen when a row is tapped. onCreate binds the views, wires the
 * listeners and loads the first page. Every load goes through charterEnterprise, which reads the
 * search box text and the shared page_index, and on success hands the rows to an adapter created
 * on first use. Pull-to-refresh, the search button, the Enter key and emptying the search box all
 * reload from page 1, while load-more advances page_index first.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.CharaterEnterpriseBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.CharterEnterpriseAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.galnero.utils.SpacesItemDecoration;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.ArrayList;

/**
 * 包车客运企业列表
 */
public class HomeCharaterEnterpriseListActivity extends BaseActivity    {
    private EditText et_search_content;
    private SmartRefreshLayout refresh;
    private RecyclerView rv_data;
    private LinearLayout ll_no_data;
    private TextView tv_search;
    private ImageView img_delect_content;

    /**
     * Rows requested per page, sent as pageSize.
     */
    private int page_size = 10;
    /**
     * 1-based page number sent as pageNum; reset to 1 by refreshes and incremented by load-more
     * before its request.
     */
    private int page_index = 1;
    private CharterEnterpriseAdapter charterEnterpriseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charater_enterprise);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("客运公司列表");

        tv_search = findViewById(R.id.tv_search);

        refresh = findViewById(R.id.refresh);
        rv_data = findViewById(R.id.rv_data);
        rv_data.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(12)));
        rv_data.setLayoutManager(new LinearLayoutManager(this));

        ll_no_data = findViewById(R.id.ll_no_data);

        img_delect_content = findViewById(R.id.img_delect_content);

        et_search_content = findViewById(R.id.et_search_content);
        Apputils.limitCharaterEdViewContent(et_search_content,64);

        initClick();
        initRefresh();
        // The first load runs only after initClick and initRefresh have set up the listeners.
        charterEnterprise(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Enter is consumed and starts a search, so the Enter does not reach
        // the search box; the key-down still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            startClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void charterEnterprise(boolean isRefresh){
        // Load-more callers have already incremented page_index, so only refreshes reset it here.
        if(isRefresh) page_index = 1;

        // The request is tagged with this activity, and the search text is trimmed before sending.
        // Each headers call pairs HttpContext.getHeader(true, i) as the name with getHeader(false,
        // i) as the value, for i from 0 to 2.
        OkGo.<CharaterEnterpriseBean>get(HttpAddress.CHARTER_ORDER_ENTERPRISE_LIST).tag(this)
                .params("pageNum",page_index)
                .params("pageSize",page_size)
                .params("name",et_search_content.getText().toString().trim())
                .headers(HttpContext.getHeader(true,0), HttpContext.getHeader(false,0))
                .headers(HttpContext.getHeader(true,1), HttpContext.getHeader(false,1))
                .headers(HttpContext.getHeader(true,2), HttpContext.getHeader(false,2))
                .execute(new DialogCallback<CharaterEnterpriseBean>(this) {
                    @Override
                    public void onSuccess(Response<CharaterEnterpriseBean> response) {
                        // Both refresh animations are ended first, whatever the outcome.
                        stopRefresh();
                        // A response counts as success only when the body's code is the string
                        // "0".
                        if(response!=null && response.body()!=null && response.body().code.equals("0")){
                            // The adapter is built once, on the first successful response; tapping
                            // a row opens CharaEnterDetailsActivity with that row's id.
                            if(charterEnterpriseAdapter == null){
                                charterEnterpriseAdapter = new CharterEnterpriseAdapter(HomeCharaterEnterpriseListActivity.this, new ArrayList<>(), dto -> {
                                    CharaEnterDetailsActivity.startAct(HomeCharaterEnterpriseListActivity.this,dto.id,false,null);
                                });
                                rv_data.setAdapter(charterEnterpriseAdapter);
                            }
                            charterEnterpriseAdapter.refreshData(isRefresh,response.body().data.rows);
                            // The list and the empty view are exclusive. For example, with 0 items
                            // the list is hidden and ll_no_data is shown.
                            rv_data.setVisibility(charterEnterpriseAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                            ll_no_data.setVisibility(charterEnterpriseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            // After a refresh, the list returns to the top, but only when it holds
                            // more than one item.
                            if(isRefresh && charterEnterpriseAdapter.getItemCount() > 1)
                                rv_data.scrollToPosition(0);
                            return;
                        }
                        // Reached for a non-"0" code. The server message is shown, or "数据异常" when
                        // the body or its message is empty.
                        ToastUtils.show(response.body()==null || Apputils.isEmpty(response.body().message) ? "数据异常" : response.body().message);
                    }

                    @Override
                    public void onError(Response<CharaterEnterpriseBean> response) {
                        // On a network failure, a retry toast is shown and the animations are
                        // stopped.
                        ToastUtils.show("网络异常，请重试");
                        stopRefresh();
                    }
                });
    }

    private void initClick(){
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickListener() {
                    finish();
                }
            });
        tv_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                startClick();
            }
        });
        // Keeps the clear icon visible only while there is text. When the box becomes empty,
        // whether by typing or by the clear icon, the unfiltered list is reloaded from page 1.
        et_search_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String content = et_search_content.getText().toString();
                img_delect_content.setVisibility(Apputils.isEmpty(content)?View.GONE:View.VISIBLE);
                if(Apputils.isEmpty(content)) charterEnterprise(true);
            }
        });

        img_delect_content.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Emptying the text fires the watcher above, which performs the reload.
                et_search_content.setText("");
            }
        });
    }

    private void startClick(){
        // Hides the keyboard, then reloads page 1 using the current search text.
        hideKeyBroad(et_search_content);
        charterEnterprise(true);
    }

    private void initRefresh(){
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is advanced before the request, so charterEnterprise(false)
                // fetches the next page.
                page_index++;
                charterEnterprise(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                charterEnterprise(true);
            }
        });
    }

    private void stopRefresh(){
        // The same callbacks serve both refresh and load-more, so both animations are finished
        // together.
        if(refresh!=null){
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }
}

/*
 * Shows a paged list of companies from the server, titled as passenger transport companies, and
 * opens a detail screen for the tapped one. onCreate binds the views, wires the clicks and the
 * refresh listeners, then loads page 1. Pull-to-refresh reloads from page 1. Pull-up increments
 * page_index before requesting, and the response handlers roll that back if the page fails. The
 * adapter is created on the first successful response and then receives each page's rows together
 * with the load-more flag. Search text reaches showSearchEnd from the Enter key, the search button
 * or an emptied search field.
 */
package com.galnero.ui.activity.charteredcar.simple.enterprise;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * 描述: 客运公司列表
 */
public class CharaterEnterpriseActivity extends BaseActivity {

    private EditText et_search_content;
    private ImageView img_delect_content;
    private TextView      tv_search;
    private SmartRefreshLayout refresh;
    private RecyclerView           rv_data;
    private CharterEnterpriseAdapter charterEnterpriseAdapter;
    private LinearLayout           ll_no_data;
    /**
     * Rows requested per page; sent as the pageSize query parameter.
     */
    private int                    page_size  = 10;
    /**
     * 1-based page number. Every non-load-more request resets it to 1. onLoadMore raises it before
     * requesting, and a failed load-more lowers it again, so after any response it points at the
     * last page that loaded.
     */
    private int                    page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charater_enterprise);

        //标题
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("客运公司列表");

        et_search_content = (EditText) findViewById(R.id.et_search_content);
        tv_search = (TextView) findViewById(R.id.tv_search);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        // Adds 12dp of spacing between list items, converted to pixels.
        rv_data.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(12)));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_data.setLayoutManager(manager);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        img_delect_content = (ImageView) findViewById(R.id.img_delect_content);

        initClick();

        initRefresh();

        //查询客运公司列表
        charterEnterprise(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Enter triggers a search and is consumed here; the key-down still goes
        // through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            searchClick();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 查询包车公司列表
     */
    private void charterEnterprise(boolean isLoadMoreData) {
        // A refresh restarts at page 1, while a load-more uses the page_index that onLoadMore has
        // already raised.
        if (!isLoadMoreData) {
            page_index = 1;
        }
        // The request is tagged with this activity and sends three header pairs, where
        // getHeader(true, i) gives the name and getHeader(false, i) the value for i = 0..2. This
        // screen asks for showType "1".
        OkGo.<CharaterEnterpriseBean>get(HttpAddress.PARK)
                .tag(this)
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .params("showType", "1")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharaterEnterpriseBean>(this) {
                    @Override
                    public void onSuccess(Response<CharaterEnterpriseBean> response) {
                        // Stopped before the result is checked, so both the header and the footer
                        // animation end on any successful response.
                        stopRefresh();
                        // Only code "0" counts as success. The adapter is built once, with an
                        // empty list, on the first such response and is reused after that.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (null == charterEnterpriseAdapter) {
                                // Tapping a row opens the detail screen with only that row's id.
                                charterEnterpriseAdapter = new CharterEnterpriseAdapter(CharaterEnterpriseActivity.this, new ArrayList(), new CharterEnterpriseAdapter.ClikcCallback() {
                                    @Override
                                    public void selectEnterprise(CharaterEnterpriseBean.DataDTO.RowsDTO bean) {
                                        // Only the enterprise id is passed on.
                                        CharaterEnterpriseDetailsActivity.startAct(CharaterEnterpriseActivity.this, bean.id);
                                    }
                                });
                                rv_data.setAdapter(charterEnterpriseAdapter);
                            }
                            charterEnterpriseAdapter.refreshData(isLoadMoreData, response.body().data.rows);

                            // The empty view depends on the adapter's total item count after
                            // refreshData, not on the size of this page.
                            rv_data.setVisibility(charterEnterpriseAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                            ll_no_data.setVisibility(charterEnterpriseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        } else if (isLoadMoreData) {
                            page_index--;
                        }
                    }

                    @Override
                    public void onError(Response<CharaterEnterpriseBean> response) {
                        ToastUtils.show("网络异常，请重试");
                        // Rolls back a failed load-more the same way as a non-"0" code; the toast
                        // asks the user to retry after a network error.
                        if (isLoadMoreData) {
                            page_index--;
                        }
                        stopRefresh();
                    }
                });
    }

    //初始化点击事件
    private void initClick() {
        //返回
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });

        //搜索
        tv_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                searchClick();
            }
        });

        //搜索框内容变化
        et_search_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                // The text is untrimmed here, unlike in searchClick, so a field holding only
                // spaces still shows the clear icon.
                String searchContent = et_search_content.getText().toString();
                img_delect_content.setVisibility(Apputils.isEmpty(searchContent) ? View.GONE : View.VISIBLE);
                // Whenever the field turns empty, including through the clear icon, showSearchEnd
                // is called with that empty text.
                if (Apputils.isEmpty(searchContent)) {
                    showSearchEnd(searchContent);
                }
            }
        });

        //删除当前搜索框内容
        img_delect_content.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Setting empty text fires the watcher above, which hides this icon and calls
                // showSearchEnd.
                et_search_content.setText("");
            }
        });
    }

    /**
     * 点击搜索按钮
     */
    private void searchClick() {
        // Trimmed, so input made only of whitespace counts as empty and shows the "enter search
        // content" toast instead of searching.
        String searchContent = et_search_content.getText().toString().trim();
        if (searchContent.equals("")) {
            ToastUtils.show("请输入搜索内容");
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the window token of the currently focused view before
            // the search runs.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            showSearchEnd(searchContent);
        }
    }

    //下拉列表 上拉加载 刷新监听
    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request; charterEnterprise(true) keeps it
                // and lowers it again on failure.
                page_index++;
                charterEnterprise(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                charterEnterprise(false);
            }
        });
    }

    /**
     * 刷新数据结束
     **/
    private void stopRefresh() {
        // One helper serves both gestures, so it ends both the refresh and the load-more
        // animation.
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }

    /**
     * 显示搜索结果
     */
    private void showSearchEnd(String searchContent) {

    }
}

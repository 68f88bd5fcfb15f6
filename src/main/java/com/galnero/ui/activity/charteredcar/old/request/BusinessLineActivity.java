/*
 * Lists enterprise contacts fetched from the server, optionally filtered by a company-name
 * keyword, and returns the picked contact's company name, contact person and mobile number to the
 * caller. toBusinessLineActivity starts it for a result. onResume reloads the list each time the
 * screen becomes visible, so returning from the add or edit screen shows fresh data. contacts()
 * runs a search from the search button, the Enter key, a pull-down or clearing the box.
 * Set-default and delete requests reload the list through contacts() when the server answers with
 * code "0".
 */
package com.galnero.ui.activity.charteredcar.old.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.CharterContactDelect;
import com.galnero.entity.ContactDefaultBean;
import com.galnero.entity.ContactsBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.adapter.BusinessLineAdapter;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selrivex.passenger.base.net.DialogCallback;

import java.util.ArrayList;
import java.util.List;

public class BusinessLineActivity extends BaseActivity implements BusinessLineAdapter.ClickItemCallBack{
    /**
     * 企业名称
     */
    public static final String COMPANYNAME = "companyName";
    /**
     * COMPANYNAME and LINKMAN are the result-extra keys a caller reads after RESULT_OK; the phone
     * number goes under the literal key "mobile".
     */
    public static final String LINKMAN = "linkMan";

    private ImageView image_back;
    private RecyclerView rv_line;
    private LinearLayout ll_add_line,ll_null_data;
    private TextView tv_title,tv_search;
    private EditText et_search_content;//编辑搜索企业
    private SmartRefreshLayout refresh;

    /**
     * Created on the first successful contacts() reply and reused for every later list.
     */
    private BusinessLineAdapter businessLineAdapter;
    /**
     * Clear icon for the search box, shown only while the box holds non-blank text.
     */
    private ImageView img_delect;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_line);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("企业通讯录");
        image_back = findViewById(R.id.image_back);
        rv_line = findViewById(R.id.rv_line);
        rv_line.setLayoutManager(new LinearLayoutManager(this));
        ll_add_line = findViewById(R.id.ll_add_line);
        ll_null_data = findViewById(R.id.ll_null_data);

        et_search_content = findViewById(R.id.et_search_content);
        tv_search = findViewById(R.id.tv_search);
        refresh = findViewById(R.id.refresh);
        img_delect = findViewById(R.id.img_delect);
        initClick();
        // No list request is made here; onResume runs right after onCreate and loads the first
        // list.
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after EditOrCreatLineActivity finishes, so
        // added or edited entries appear without a manual refresh.
        contacts();
    }

    private void initClick() {
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick())
                    return;
                finish();
            }
        });
        et_search_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                // Typing alone never searches. Only when the trimmed text becomes empty, for
                // example after deleting the last letter or when only spaces remain, is the
                // unfiltered list reloaded.
                String content = et_search_content.getText().toString().trim();
                img_delect.setVisibility(Apputils.isEmpty(content) ? View.GONE : View.VISIBLE);
                if (Apputils.isEmpty(content)) {
                    contacts();
                }
            }
        });

        //清空编辑框
        img_delect.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Clearing the text fires the watcher above, which hides this icon and reloads the
                // full list.
                et_search_content.setText("");
            }
        });

        //创建企业条目
        ll_add_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick())
                    return;
                // false with null data opens the shared editor in create mode; editLine passes
                // true together with the row.
                EditOrCreatLineActivity.toEditOrCreatLineActivity(BusinessLineActivity.this,false,null);
            }
        });
        //搜索企业
        tv_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // A blank box is rejected with a toast and no request is sent; clearing the box
                // already reloads the full list.
                if (Apputils.isEmpty(et_search_content.getText().toString().trim())) {
                    ToastUtils.show("请输入您想要搜索的企业名称");
                    return;
                }
                contacts();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is caught for the whole window on key-up, and this branch always consumes it. A
        // blank box gets the same toast as the search button; otherwise the keyboard is hidden
        // before the search runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (Apputils.isEmpty(et_search_content.getText().toString().trim())) {
                ToastUtils.show("请输入您想要搜索的企业名称");
                return true;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            contacts();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设为默认
     */
    @Override
    public void setDefault(int id,int isDefault) {
        // The second value is forwarded as contact_default's position argument; only id reaches
        // the request.
        contact_default(id,isDefault);
    }

    /**
     * 删除
     */
    @Override
    public void delectLine(int id,int position) {
        // The server removes the entry, and the list is then reloaded in full rather than the row
        // at position being dropped locally.
        charter_contact_delect(id,position);
    }

    /**
     * 编辑条目
     */
    @Override
    public void editLine(ContactsBean.DataBean.ContactAryBean data) {
        EditOrCreatLineActivity.toEditOrCreatLineActivity(this,true,data);
    }

    @Override
    public void clickItem(ContactsBean.DataBean.ContactAryBean data) {
        // The picked row is returned in a Bundle and the screen closes, so the caller receives the
        // data in onActivityResult with RESULT_OK.
        Intent backIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(COMPANYNAME,data.companyName);
        //联系人
        bundle.putString(LINKMAN,data.linkMan);
        //联系人电话
        bundle.putString("mobile",data.mobile);
        backIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK,backIntent);
        finish();
    }

    /**
     * Must be started for a result; requestCode comes back to the caller with the data set in
     * clickItem.
     */
    public static void toBusinessLineActivity(Activity activity,int requestCode) {
        Intent intent = new Intent(activity,BusinessLineActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        // The contact list is requested whole, so pull-up loading is turned off and onLoadMore
        // stays empty; only pull-down calls contacts().
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                contacts();
            }
        });
    }

    /**
     * Stops both indicators whichever one is running; called on both success and failure of
     * contacts().
     */
    private void stopRefresh() {
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }

    /**
     * 通讯录
     */
    private void contacts() {
        // Uses the same trimmed text the search button checks; blank or whitespace-only input
        // leaves companyName null.
        String keyword = et_search_content.getText().toString().trim();
        String companyName = null;
        //关键词
        if (!Apputils.isEmpty(keyword)) {
            companyName = keyword;
        }
        HttpParams params = new HttpParams();
        // The common parameters come first, then companyName; the three header pairs are the
        // HttpContext name/value pairs for indexes 0 to 2, as in the other requests here.
        params.put(new RequestParams().getParams());

        OkGo.<ContactsBean>get(HttpAddress.CHARTER_CONTACTS)
                .tag(this)
                .params(params)
                .params("companyName",companyName)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ContactsBean>(this) {
                    @Override
                    public void onSuccess(Response<ContactsBean> response) {
                        stopRefresh();
                        if (response != null
                                && response.body().code.equals("0")) {
                            // The adapter is built on the first reply with code "0" and wired to
                            // this activity's callbacks.
                            if (businessLineAdapter == null) {
                                businessLineAdapter = new BusinessLineAdapter(BusinessLineActivity.this, new ArrayList<>());
                                businessLineAdapter.setClickItemCallBack(BusinessLineActivity.this);
                                rv_line.setAdapter(businessLineAdapter);
                            }
                            // A missing contactAry is treated as an empty list, so updateList
                            // still runs and the no-data view shows.
                            List<ContactsBean.DataBean.ContactAryBean> contactAry = response.body().data.contactAry == null ? new ArrayList<>() : response.body().data.contactAry;

                            businessLineAdapter.updateList(contactAry);

                            // Only the empty-state view is toggled; the list itself stays visible.
                            ll_null_data.setVisibility(businessLineAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onError(Response<ContactsBean> response) {
                        stopRefresh();
                    }
                });
    }

    /**
     * 设置默认
     */
    private void contact_default(final int id, int position){

        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());

        // The contact id goes into the path before "/default"; on code "0" a toast confirms and
        // the list reloads, so the new default comes from the server's data.
        OkGo.<ContactDefaultBean>put(HttpAddress.CONTACT_DEFAULT + id + "/default")
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ContactDefaultBean>(this) {
                    @Override
                    public void onSuccess(Response<ContactDefaultBean> response) {
                        if (response != null
                                && response.body().code.equals("0")) {
                            ToastUtils.show("设置成功");
                            //刷新数据
                            contacts();
                        }
                    }

                    @Override
                    public void onError(Response<ContactDefaultBean> response) {
                    }
                });
    }

    /**
     * 删除
     */
    private void charter_contact_delect(final int id, int position){

        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());

        // Sends DELETE with the contact id appended to the base address; on code "0" a toast
        // confirms and contacts() reloads, keeping any current search keyword.
        OkGo.<CharterContactDelect>delete(HttpAddress.CHARTER_CONTACT_DELECT + id)
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterContactDelect>(this) {
                    @Override
                    public void onSuccess(Response<CharterContactDelect> response) {
                        if (response != null
                                && response.body().code.equals("0")) {
                            ToastUtils.show("删除成功");
                            //刷新数据
                            contacts();
                        }
                    }

                    @Override
                    public void onError(Response<CharterContactDelect> response) {
                    }
                });
    }
}

/*
 * Shows an enterprise contact list fetched from the server, lets the user filter it by name, and
 * hands the tapped entry back to the calling activity as a result. A caller starts it through
 * toBusinessLineActivity with a request code and an optional enterprise id. onCreate reads that id
 * into enterpriseId, and every list request sends it. contacts() is the single loader: onResume,
 * pull-to-refresh, the search button, the Enter key and clearing the search box all call it, and
 * it reads the current search text each time. Its first successful reply creates the adapter,
 * whose item callback is this activity's clickItem, which sets the result and finishes.
 */
package com.galnero.ui.activity.charteredcar.enterpriseline;

import android.app.Activity;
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
import java.util.List;

public class BusinessLineActivity extends BaseActivity implements BusinessLineAdapter.ClickItemCallBack {

    private TextView tv_title;
    private ImageView image_back;
    private RecyclerView rv_line;
    private LinearLayout ll_null_data;
    private BusinessLineAdapter businessLineAdapter;
    private EditText et_search_content;
    private TextView tv_search;
    private SmartRefreshLayout refresh;
    private ImageView img_delect;
    /**
     * Stays null when the activity was started without the extra; it is sent as ownerEnterpriseId
     * on each list request.
     */
    private String enterpriseId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_line);
        // Only toBusinessLineActivity puts this extra, and it omits it for an empty id, so a blank
        // id leaves the field null.
        if (getIntent() != null && getIntent().hasExtra(ENTERPRISEID)) {
            enterpriseId = getIntent().getStringExtra(ENTERPRISEID);
        }
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("企业通讯录");
        image_back = findViewById(R.id.image_back);

        rv_line = findViewById(R.id.rv_line);
        // Gives 12 dp of spacing, converted to pixels, between rows.
        rv_line.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(12)));
        rv_line.setLayoutManager(new LinearLayoutManager(this));

        ll_null_data = findViewById(R.id.ll_null_data);

        et_search_content = findViewById(R.id.et_search_content);
        tv_search = findViewById(R.id.tv_search);
        refresh = findViewById(R.id.refresh);
        img_delect = findViewById(R.id.img_delect);

        // Listeners are wired here, but the first load waits for onResume, which runs after
        // onCreate.
        initClick();
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again each time the activity comes back to the foreground, using
        // whatever text is in the search box at that moment.
        contacts();
    }

    /**
     * These are the bundle keys the caller reads from the result intent built in clickItem; the
     * phone number uses the literal key "mobile" instead.
     */
    public static final String LINKMAN = "linkMan";
    public static final String COMPANYNAME = "companyName";
    public static final String COMPANYIDSELECT = "companyIdSelect";

    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        limitEdViewContent(et_search_content, 100);

        // Only an emptied box triggers a reload, which brings back the unfiltered list; typing
        // alone does not search until the button or Enter is used.
        et_search_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String content = et_search_content.getText().toString().trim();
                img_delect.setVisibility(Apputils.isEmpty(content) ? View.GONE : View.VISIBLE);

                if (Apputils.isEmpty(content)) {
                    contacts();
                }
            }
        });

        img_delect.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Emptying the text fires the watcher above, which hides this icon and reloads the
                // full list.
                et_search_content.setText("");
            }
        });

        tv_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                String searchName = et_search_content.getText().toString().trim();
                if (Apputils.isEmpty(searchName)) {
                    ToastUtils.show("请输入您想要搜索的企业名称");
                    return;
                }

                // A one-character query is rejected and two or more characters go through. For
                // example, "A" shows the toast, while "AB" hides the keyboard and searches.
                if (searchName.length() == 1) {
                    ToastUtils.show("企业名称最少输入2个字");
                    return;
                }

                hideKeyBroad(et_search_content);
                contacts();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Handles Enter on key-up only, so one press searches once rather than on both the down
        // and up events. This path checks for empty text but not for the two-character minimum
        // that the search button applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            String searchName = et_search_content.getText().toString().trim();
            if (Apputils.isEmpty(searchName)) {
                ToastUtils.show("请输入您想要搜索的企业名称");
                return true;
            }
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
            contacts();
            // Returning true consumes the event, so the Enter key does not reach the focused view.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static final String ENTERPRISEID = "enterpriseId";

    @Override
    public void clickItem(ContactsBean.DataDTO dataBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(COMPANYNAME, dataBean.name);
        bundle.putString(COMPANYIDSELECT, dataBean.id);
        bundle.putString(LINKMAN, dataBean.primaryContact);
        bundle.putString("mobile", dataBean.primaryPhone);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void toBusinessLineActivity(Activity context, int Code, String enterpriseId) {
        Intent intent = new Intent(context, BusinessLineActivity.class);
        // An empty id is not put in the intent, so onCreate leaves enterpriseId null.
        if (!Apputils.isEmpty(enterpriseId)) {
            intent.putExtra(ENTERPRISEID, enterpriseId);
        }
        context.startActivityForResult(intent, Code);
    }


    private void initRefresh() {
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        // With load-more disabled, only the pull-down gesture reaches this listener, and it
        // reloads through contacts().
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
     * Called on both success and error, so the refresh header is finished whichever way a
     * pull-to-refresh request ends.
     */
    private void stopRefresh() {
        if (refresh != null) {
            refresh.finishRefresh();
            refresh.finishLoadMore();
        }
    }

    private void contacts() {
        // enterpriseQueryType is always sent as "0".
        String type = "0";
        String name = et_search_content.getText().toString().trim();
        // An empty query is sent as null rather than as an empty string.
        if (Apputils.isEmpty(name)) {
            name = null;
        }
        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        // The request is tagged with this activity so OkGo can find it by tag. Each header pair
        // takes its key from getHeader(true, i) and its value from getHeader(false, i), for i from
        // 0 to 2.
        OkGo.<ContactsBean>get(HttpAddress.CHARTER_CONTACTS)
                .tag(this)
                .params(params)
                .params("name", name)
                .params("enterpriseQueryType", type)
                .params(params)
                .params("ownerEnterpriseId", enterpriseId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ContactsBean>(this) {
                    @Override
                    public void onSuccess(Response<ContactsBean> response) {
                        stopRefresh();
                        // A reply whose code is not "0" leaves the current list and the empty view
                        // unchanged.
                        if (response != null && response.body().code.equals("0")) {
                            // The adapter is created once, on the first successful reply, and
                            // later loads reuse it through updateList.
                            if (businessLineAdapter == null) {
                                List<ContactsBean.DataDTO> data = new ArrayList<>();
                                businessLineAdapter = new BusinessLineAdapter(BusinessLineActivity.this, data);
                                businessLineAdapter.setClickItemCallBack(BusinessLineActivity.this);
                                rv_line.setAdapter(businessLineAdapter);
                            }
                            // A null data list is swapped for an empty one, so updateList always
                            // receives a list and an empty result shows the empty-state view.
                            businessLineAdapter.updateList(response.body().data == null ? new ArrayList<>() : response.body().data);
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
     * Marks contact id as default with a PUT to CONTACT_DEFAULT + id + "/default"; for example, id
     * 7 gives that base followed by "7/default". isSpliceUrl makes OkGo put the params in the URL
     * query instead of the body. A "0" reply shows a toast and reloads the list.
     */
    private void contact_default(int id, int position) {
        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        OkGo.<ContactDefaultBean>put(HttpAddress.CONTACT_DEFAULT + id + "/default")
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<ContactDefaultBean>(BusinessLineActivity.this) {
                    @Override
                    public void onSuccess(Response<ContactDefaultBean> response) {
                        if (response != null && response.body().code.equals("0")) {
                            ToastUtils.show("设置成功");
                            contacts();
                        }
                    }

                    @Override
                    public void onError(Response<ContactDefaultBean> response) {

                    }
                });
    }

    /**
     * Deletes contact id with a DELETE to CHARTER_CONTACT_DELECT followed by the id, with the
     * params spliced into the URL. A "0" reply shows a toast and reloads the list through
     * contacts().
     */
    private void charter_contact_delect(int id, int position) {
        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        OkGo.<CharterContactDelect>delete(HttpAddress.CHARTER_CONTACT_DELECT + id)
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterContactDelect>(BusinessLineActivity.this) {
                    @Override
                    public void onSuccess(Response<CharterContactDelect> response) {
                        if (response != null && response.body().code.equals("0")) {
                            ToastUtils.show("删除成功");
                            contacts();
                        }
                    }

                    @Override
                    public void onError(Response<CharterContactDelect> response) {

                    }
                });
    }

}

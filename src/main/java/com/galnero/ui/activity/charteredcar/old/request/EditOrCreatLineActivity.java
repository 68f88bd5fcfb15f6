/*
 * Creates or edits a company contact. The launcher passes an edit flag and a contact bean; in edit
 * mode onCreate fills the fields and the default toggle from that bean. The toggle's on/off state
 * lives only in img_set_default's tag as a Boolean, and the save path reads it from there. Save
 * dispatches on isEdit to charter_contact_update, a PUT with the contactId in the path, or to
 * charter_contact_add, a POST. Both validate the contact name and mobile, turn a blank company
 * name into a fixed personal label, send common params plus a JSON body and three headers, and
 * close the page only when the response code is "0".
 */
package com.galnero.ui.activity.charteredcar.old.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.CharterContactAdd;
import com.galnero.entity.CharterContactUpdate;
import com.galnero.entity.ContactsBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOrCreatLineActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView image_back;

    /**
     * When the extra is absent, the activity reads false and opens in create mode.
     */
    private static final String IS_EDIT = "is_edit";//是否是编辑状态
    private static final String DATA_BEAN = "data_bean";
    /**
     * Set once in onCreate; it picks the title, whether fields are prefilled, and which request
     * save sends.
     */
    private boolean isEdit = false;
    /**
     * Assigned only in edit mode; charter_contact_update uses its contactId, so the update path
     * must not run without it.
     */
    private ContactsBean.DataBean.ContactAryBean beanEdit;

    private EditText et_business_name, et_business_people_name, et_business_phone;
    private TextView tv_save;
    private ImageView img_set_default;
    private EditText et_business_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_or_creat_line);
        tv_title = (TextView) findViewById(R.id.tv_title);
        image_back = (ImageView) findViewById(R.id.image_back);

        et_business_name = (EditText) findViewById(R.id.et_business_name);
        et_business_people_name = (EditText) findViewById(R.id.et_business_people_name);
        et_business_phone = (EditText) findViewById(R.id.et_business_phone);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_business_code = (EditText) findViewById(R.id.et_business_code);


        img_set_default = (ImageView) findViewById(R.id.img_set_default);
        // Seeds the tag with false so that the toggle listener and the save code can always cast
        // getTag() to boolean, even in create mode. Without it, the null tag would throw a
        // NullPointerException on unboxing.
        img_set_default.setTag(false);

        isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
        tv_title.setText(isEdit ? "编辑企业联系人" : "添加企业联系人");
        if (isEdit) {//如果时编辑就填充数据
            beanEdit = (ContactsBean.DataBean.ContactAryBean) getIntent().getSerializableExtra(DATA_BEAN);
            // A null or empty company name becomes the personal label, both on the bean and in the
            // field, matching what save substitutes for a blank name.
            beanEdit.companyName = (beanEdit.companyName == null || beanEdit.companyName.equals("")) ? "个人" : beanEdit.companyName;
            et_business_name.setText(beanEdit.companyName);
            et_business_people_name.setText(beanEdit.linkMan);
            et_business_phone.setText(beanEdit.mobile);
            img_set_default.setImageResource(beanEdit.defaultOption ? R.mipmap.img_run_type_select : R.mipmap.img_run_type_select_no);
            // Keeps the tag in step with the icon just chosen, so the first tap flips from the
            // stored default.
            img_set_default.setTag(beanEdit.defaultOption);
            et_business_code.setText(Apputils.isEmpty(beanEdit.taxNo) ? "" : beanEdit.taxNo);
        }
        initClick();

    }

    private void initClick() {

        // The watcher shows its toast on every text change while the trimmed length is 99 or more,
        // not only once.
        Apputils.limitCharaterEdViewContent(et_business_code, 99);
        et_business_code.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                if (et_business_code.getText().toString().trim().length() >= 99) {
                    ToastUtils.show("企业税号最多输入99个字");
                }
            }
        });

        // Same pattern for the company name, with a limit of 64.
        Apputils.limitCharaterEdViewContent(et_business_name, 64);
        et_business_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                if (et_business_name.getText().toString().trim().length() >= 64) {
                    ToastUtils.show("企业名称最多输入64个字");
                }
            }
        });

        // Contact name uses Apputils.limitEdViewContent with 64, and its watcher warns at 64
        // trimmed characters.
        Apputils.limitEdViewContent(et_business_people_name, 64);
        et_business_people_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                if (et_business_people_name.getText().toString().trim().length() >= 64) {
                    ToastUtils.show("联系人最多输入64个字");
                }
            }
        });


        //返回上个Activity
        image_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        finish();
                    }
                });
        img_set_default.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the current state; the icon and tag are set to the
                        // opposite. For example, a tag of true shows the unselected icon and
                        // stores false.
                        boolean state = (boolean) img_set_default.getTag();
                        img_set_default.setImageResource(state ? R.mipmap.img_run_type_select_no : R.mipmap.img_run_type_select);
                        img_set_default.setTag(!state);

                    }
                });

        tv_save.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fast-click guard keeps a quick second tap from sending a duplicate
                        // save request.
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        if (isEdit) {
                            charter_contact_update();
                        } else {
                            charter_contact_add();
                        }
                    }
                });


    }

    /**
     * In create mode data is only forwarded; onCreate reads DATA_BEAN only when isEdit is true.
     */
    public static void toEditOrCreatLineActivity(Activity mActivity, boolean isEdit, ContactsBean.DataBean.ContactAryBean data) {
        Intent intent = new Intent(mActivity, EditOrCreatLineActivity.class);
        intent.putExtra(IS_EDIT, isEdit);
        intent.putExtra(DATA_BEAN, data);
        mActivity.startActivity(intent);
    }


    //编辑接口
    private void charter_contact_update() {

        // Checks run in order: name, then empty mobile, then mobile format. The first failure
        // shows a toast and returns before any request is built.
        String linkMan = et_business_people_name.getText().toString().trim();//联系人
        if (linkMan.equals("")) {
            ToastUtils.show("请填写联系人姓名");
            return;
        }

        String mobile = et_business_phone.getText().toString().trim();//手机
        if (mobile.equals("")) {
            ToastUtils.show("请填写联系人电话");
            return;
        }

        // Accepts exactly 11 digits starting with 1; "12345678901" passes, while a 10-digit string
        // or one starting with 2 fails.
        if (!mobile.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码");
            return;
        }

        // A blank company name is sent as the personal label, so companyName is never empty in the
        // request.
        String enterprise_name = et_business_name.getText().toString().trim();//公司名称
        if (enterprise_name.equals("")) {
            enterprise_name = "个人";
        }
        // The tax number may be empty and is sent as entered, after trimming.
        String enterprise_code = et_business_code.getText().toString().trim();//企业税号
        HttpParams httpParams = new HttpParams();
        // Common request params; isSpliceUrl(true) below puts them on the URL, because upJson
        // carries the body.
        httpParams.put(new RequestParams().getParams());
        JSONObject object = new JSONObject();
        try {
            object.put("companyName", enterprise_name);
            object.put("linkMan", linkMan);
            object.put("mobile", mobile);
            object.put("taxNo", enterprise_code);
            // Relies on the tag seeded in onCreate; it holds the latest toggle state.
            object.put("defaultOption", (boolean) img_set_default.getTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The contactId is appended to the path. tag(this) associates the call with this activity
        // so OkGo can cancel it by tag.
        OkGo.<CharterContactUpdate>put(HttpAddress.CHARTER_CONTACT_UPDATE + beanEdit.contactId)
                .tag(this)
                .isSpliceUrl(true)
                .params(httpParams)
                .upJson(object)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterContactUpdate>(this) {
                    @Override
                    public void onSuccess(Response<CharterContactUpdate> response) {
                        // Success requires a body whose code equals "0". Otherwise the server
                        // message, or a generic fallback when it is empty, is shown and the page
                        // stays open.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {//请求失败
                            String mess = (response.body() == null || Apputils.isEmpty(response.body().message)) ? "数据异常" : response.body().message;
                            ToastUtils.show(mess);
                            return;
                        }

                        // Shows a toast and closes the page on success.
                        ToastUtils.finishPageShow(EditOrCreatLineActivity.this, "企业联系人信息编辑成功");
                        EditOrCreatLineActivity.this.finish();

                    }

                    @Override
                    public void onError(Response<CharterContactUpdate> response) {
                        // A transport failure only shows a toast; the form keeps its input so the
                        // user can retry.
                        ToastUtils.show("网络异常，请退出重试");
                    }


                });
    }

    //添加接口
    private void charter_contact_add() {


        String linkMan = et_business_people_name.getText().toString().trim();//联系人
        if (linkMan.equals("")) {
            ToastUtils.show("请填写联系人姓名");
            return;
        }

        String mobile = et_business_phone.getText().toString().trim();//手机
        if (mobile.equals("")) {
            ToastUtils.show("请填写联系人电话");
            return;
        }

        if (!mobile.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码");
            return;
        }

        String enterprise_name = et_business_name.getText().toString().trim();//公司名称
        if (enterprise_name.equals("")) {
            enterprise_name = "个人";
        }
        String enterprise_code = et_business_code.getText().toString().trim();//企业税号

        // Same common URL params as the update request.
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        OkGo.<CharterContactAdd>post(HttpAddress.CHARTER_CONTACT_ADD)
                .tag(this)
                .isSpliceUrl(true)
                .params(httpParams)
                .upJson(CharterContactAdd.getApiJson(enterprise_name, img_set_default, linkMan, mobile, enterprise_code))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterContactAdd>(this) {
                    @Override
                    public void onSuccess(Response<CharterContactAdd> response) {
                        // Same rule as update: only code "0" counts as success, and anything else
                        // shows a toast and keeps the page open.
                        if (response == null || response.body() == null || !response.body().code.equals("0")) {//请求失败
                            String mess = (response.body() == null || Apputils.isEmpty(response.body().message)) ? "数据异常" : response.body().message;
                            ToastUtils.show(mess);
                            return;
                        }
                        // Confirms the add with a toast and closes the page.
                        ToastUtils.finishPageShow(EditOrCreatLineActivity.this, "添加成功");
                        EditOrCreatLineActivity.this.finish();
                    }

                    @Override
                    public void onError(Response<CharterContactAdd> response) {
                        // A transport failure shows a toast and leaves the form filled in for
                        // another attempt.
                        ToastUtils.show("网络异常，请退出重试");
                    }


                });
    }


}

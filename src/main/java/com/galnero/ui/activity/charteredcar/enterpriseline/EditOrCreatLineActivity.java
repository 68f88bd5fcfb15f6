/*
 * Shows a form to add a new enterprise contact or edit an existing one, and saves it to the
 * server. A boolean intent extra chooses the mode. Callers start the page through the static
 * launcher, which packs the mode flag and the contact bean under the two extra keys that onCreate
 * reads back. onCreate fills the fields from the bean in edit mode, and initClick then wires the
 * length toasts, clear icons, default toggle and save button. Save checks the contact name and an
 * eleven-digit mobile number, then sends a PUT with the contact id appended, or a POST to the add
 * address, and closes the page on code "0".
 */
package com.galnero.ui.activity.charteredcar.enterpriseline;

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
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.CharterContactAdd;
import com.galnero.entity.CharterContactUpdate;
import com.galnero.entity.ContactsBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑或者 创建新的 企业联系人
 */
public class EditOrCreatLineActivity extends BaseActivity {
    private EditText et_business_name, et_business_people_name, et_business_phone,et_business_code;

    private TextView tv_save, tv_title;
    private ImageView image_back,img_delect_business_name,
             img_delect_business_people_name,img_delect_business_phone,img_delect_business_code,
            img_set_default;

    /**
     * Fixed for the page's life by the IS_EDIT extra; it decides both the title and whether save
     * sends an update or an add.
     */
    private boolean isEdit = false;//是否为编辑界面
    /**
     * Read from the intent only in edit mode, and only edit mode calls the update method, so its
     * contactId is available when the update URL is built.
     */
    private ContactsBean.DataBean.ContactAryBean beanEdit;

    /**
     * Extra keys shared by the static launcher and onCreate; both sides must use these same
     * constants for the mode and bean to arrive.
     */
    private static final String IS_EDIT = "is_edit";
    private static final String DATA_BEAN = "data_bean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_or_creat_line);
        tv_title = findViewById(R.id.tv_title);

        image_back = findViewById(R.id.image_back);

        et_business_name = findViewById(R.id.et_business_name);
        et_business_people_name = findViewById(R.id.et_business_people_name);
        et_business_phone = findViewById(R.id.et_business_phone);
        tv_save = findViewById(R.id.tv_save);
        et_business_code = findViewById(R.id.et_business_code);

        img_delect_business_name = findViewById(R.id.img_delect_business_name);
        img_delect_business_people_name = findViewById(R.id.img_delect_business_people_name);
        img_delect_business_phone = findViewById(R.id.img_delect_business_phone);
        img_delect_business_code = findViewById(R.id.img_delect_business_code);
        img_set_default = findViewById(R.id.img_set_default);
        // The tag holds the default-contact flag as a Boolean; the toggle handler and the update
        // method cast it back, so it is seeded with false before edit data can replace it.
        img_set_default.setTag(false);


        isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
        tv_title.setText(isEdit ? "编辑企业联系人" : "添加企业联系人");

        if (isEdit) {
            //编辑页面
            beanEdit = (ContactsBean.DataBean.ContactAryBean) getIntent().getSerializableExtra(DATA_BEAN);

            // A null or blank company name is shown as 个人, the same label the save methods send
            // for an empty field; note that the bean object itself is overwritten here.
            beanEdit.companyName = beanEdit.companyName == null || beanEdit.companyName.equals("") ?
                    "个人" : beanEdit.companyName;

            et_business_name.setText(beanEdit.companyName);
            et_business_people_name.setText(beanEdit.linkMan);
            et_business_phone.setText(beanEdit.mobile);
            img_set_default.setImageResource(beanEdit.defaultOption ? R.mipmap.img_run_type_select
                    : R.mipmap.img_run_type_select_no);
            img_set_default.setTag(beanEdit.defaultOption);
            // When Apputils.isEmpty reports the tax number empty, the field gets an empty string
            // instead of the bean value.
            et_business_code.setText(
                    Apputils.isEmpty(beanEdit.taxNo) == false ? beanEdit.taxNo : ""
            );

            // Each clear icon starts visible only when its field was loaded with text, matching
            // what the text watchers do later.
            img_delect_business_name.setVisibility(Apputils.isEmpty(beanEdit.companyName) ? View.GONE : View.VISIBLE);
            img_delect_business_people_name.setVisibility(Apputils.isEmpty(beanEdit.linkMan) ? View.GONE : View.VISIBLE);
            img_delect_business_phone.setVisibility(Apputils.isEmpty(beanEdit.mobile) ? View.GONE : View.VISIBLE);
            img_delect_business_code.setVisibility(Apputils.isEmpty(beanEdit.taxNo) ? View.GONE : View.VISIBLE);
        }


        // Listeners are wired only after the edit data is loaded, so the setText calls above run
        // before any watcher exists and do not trigger the length toasts.
        initClick();

    }// end onCreate


    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The back button closes the page without saving; nothing typed is kept.
                finish();
            }
        });

        //最多输入
        Apputils.limitCharaterEdViewContent(et_business_code, 99);
        // The toast fires on every change while the trimmed text is 99 or more characters long, so
        // each edit at the cap repeats it; the clear icon shows whenever any non-space text
        // remains.
        et_business_code.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String businessName = et_business_code.getText().toString().trim();
                if (businessName.length() >= 99) {
                    ToastUtils.show("企业税号最多输入99个字");
                }

                img_delect_business_code.setVisibility(businessName.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        // Only empties the field; the icon's visibility is not changed here.
        img_delect_business_code.setOnClickListener(view->et_business_code.setText(""));


        //最多输入
        Apputils.limitCharaterEdViewContent(et_business_name, 64);
        // Same pattern as the tax number with a 64-character threshold; because of the trim,
        // leading and trailing spaces don't count toward it.
        et_business_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String businessName = et_business_name.getText().toString().trim();
                if (businessName.length() >= 64) {
                    ToastUtils.show("企业名称最多输入64个字");
                }

                img_delect_business_name.setVisibility(businessName.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        img_delect_business_name.setOnClickListener(view->et_business_name.setText(""));

        //联系人最多输入64个字
        Apputils.limitEdViewContent(et_business_people_name, 64);
        // The contact name uses limitEdViewContent rather than limitCharaterEdViewContent, but its
        // toast threshold is again 64 trimmed characters.
        et_business_people_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String businessName = et_business_people_name.getText().toString().trim();
                if (businessName.length() >= 64) {
                    ToastUtils.show("联系人最多输入64个字");
                }

                img_delect_business_people_name.setVisibility(businessName.length() == 0 ?
                        View.GONE : View.VISIBLE);
            }
        });
        img_delect_business_people_name.setOnClickListener(view->et_business_people_name.setText(""));



        //联系电话
        et_business_phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                // The phone field has no length toast; its format is checked only at save time.
                String businessName = et_business_phone.getText().toString().trim();
                img_delect_business_phone.setVisibility(businessName.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        img_delect_business_phone.setOnClickListener(view->et_business_phone.setText(""));



        // Flips the stored flag and shows the image for the new state: a true tag becomes false
        // with img_run_type_select_no, and a false tag becomes true with img_run_type_select.
        img_set_default.setOnClickListener(view -> {
            boolean isSelect = (boolean) img_set_default.getTag();
            img_set_default.setImageResource(isSelect ? R.mipmap.img_run_type_select_no
                    : R.mipmap.img_run_type_select);
            img_set_default.setTag(!isSelect);
        });

        //保存按钮
        tv_save.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The mode read in onCreate picks the request: edit mode sends a PUT to the update
                // address, and create mode sends a POST to the add address.
                if (isEdit) charter_contact_update();
                else charter_contact_add();
            }
        });


    }// end initClick


    /**
     * Entry point for other screens; in create mode data may be null, because onCreate reads
     * DATA_BEAN only when isEdit is true.
     */
    public static void toEditOrCreatLineActivity(Activity activity, boolean isEdit, ContactsBean.DataBean.ContactAryBean data) {
        Intent intent = new Intent(activity, EditOrCreatLineActivity.class);
        intent.putExtra(IS_EDIT, isEdit);
        intent.putExtra(DATA_BEAN, data);
        activity.startActivity(intent);
    }

    //更新企业联系人信息
    private void charter_contact_update() {
        // Checks run in order (contact name, non-empty mobile, then mobile format), and the first
        // failure shows its toast and returns before any request.
        String linkMan = et_business_people_name.getText().toString().trim();
        if (linkMan.equals("")) {
            ToastUtils.show("请填写联系人姓名");
            return;
        }

        String mobile = et_business_phone.getText().toString().trim();
        if (mobile.equals("")) {
            ToastUtils.show("请填写联系人电话");
            return;
        }

        // Requires exactly 11 digits starting with 1: a 1 followed by ten digits passes, while ten
        // digits or a leading 2 fails with the format toast.
        if (!mobile.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码");
            return;
        }

        String companyName = et_business_name.getText().toString().trim();
        // An empty company name is sent as 个人, so this path never sends an empty companyName.
        if (companyName.equals("")) {
            companyName = "个人";
        }

        // The tax number is optional and may be sent as an empty string.
        String taxNo = et_business_code.getText().toString().trim();

        HttpParams params = new HttpParams();
        // Common parameters from RequestParams; with isSpliceUrl(true), OkGo appends them to the
        // URL query, while the JSON object goes in the body.
        params.put(new RequestParams().getParams());
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("companyName", companyName);
            paramsObj.put("linkMan", linkMan);
            paramsObj.put("mobile", mobile);
            paramsObj.put("taxNo", taxNo);
            // Sends the toggle's Boolean tag; on a JSONException the stack trace is printed and
            // the request still goes out with the keys put so far.
            paramsObj.put("defaultOption", (boolean) img_set_default.getTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // contactId is appended directly to the update address to pick the edited contact; the
        // three header pairs come from HttpContext.getHeader with indices 0 to 2.
        OkGo. < CharterContactUpdate > put(HttpAddress.CHARTER_CONTACT_UPDATE + beanEdit.contactId)
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .upJson(paramsObj)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterContactUpdate>(EditOrCreatLineActivity.this ) {
                    @Override
                    public void onSuccess(Response<CharterContactUpdate> response) {
                        if (response != null && response.body() != null) {
                            // Only code "0" counts as success; the page toast and finish happen
                            // then, and the return skips the message toast below.
                            if (response.body().code.equals("0")) {
                                ToastUtils.finishPageShow(EditOrCreatLineActivity.this, "保存成功");
                                finish();
                                return;
                            }
                        }

                        // Any other result shows the server's message when one is present,
                        // otherwise the fallback 数据异常 text.
                        ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");

                    }

                    @Override
                    public void onError(Response<CharterContactUpdate> response) {
                        // A failed request shows a retry hint and leaves the page open, so the
                        // typed input stays in place.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });//end CharterContactUpdate

    }




    //添加企业联系人信息
    private void charter_contact_add() {
        // Same validation order and defaults as the update method, so both modes accept and reject
        // the same input.
        String linkMan = et_business_people_name.getText().toString().trim();
        if (linkMan.equals("")) {
            ToastUtils.show("请填写联系人姓名");
            return;
        }

        String mobile = et_business_phone.getText().toString().trim();
        if (mobile.equals("")) {
            ToastUtils.show("请填写联系人电话");
            return;
        }

        if (!mobile.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码");
            return;
        }

        String companyName = et_business_name.getText().toString().trim();
        if (companyName.equals("")) {
            companyName = "个人";
        }

        String taxNo = et_business_code.getText().toString().trim();


        HttpParams params = new HttpParams();
        params.put(new RequestParams().getParams());
        // Unlike the update path, the body comes from CharterContactAdd.getApiJson, which receives
        // the toggle view itself rather than its tag value.
        JSONObject paramsObj = CharterContactAdd.getApiJson(companyName,img_set_default,linkMan,mobile,taxNo);

        // POST to the add address with no id appended; parameters and headers are set the same way
        // as in the update request.
        OkGo.<CharterContactAdd>post(HttpAddress.CHARTER_CONTACT_ADD)
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .upJson(paramsObj)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterContactAdd>(EditOrCreatLineActivity.this) {
                    @Override
                    public void onSuccess(Response<CharterContactAdd> response) {
                        if (response != null && response.body()!=null) {
                            // Same success rule as the update: code "0" shows the added toast and
                            // closes the page.
                            if (response.body().code.equals("0")) {
                                ToastUtils.finishPageShow(EditOrCreatLineActivity.this, "添加成功");
                                finish();
                                return;
                            }
                        }

                        ToastUtils.show(response.body() !=null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");

                    }

                    @Override
                    public void onError(Response<CharterContactAdd> response) {
                        // As with the update, a failed request keeps the page open with its input.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });//end CharterContactAdd

    }


}

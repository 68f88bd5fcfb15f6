/*
 * Lets the user add a new enterprise contact or edit an existing one, chosen by the IS_EDIT intent
 * extra read in onCreate. onCreate fills the form from the passed bean when editing, then
 * initClick wires length warnings, the back button, the default toggle and the save button. Save
 * routes to charter_contact_update (HTTP PUT to the contact's id) or charter_contact_add (HTTP
 * POST). Both validate the same fields the same way. The default-contact flag lives only in
 * img_set_default's view tag, which both save paths read.
 */
package com.galnero.ui.activity.charteredcar.request;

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

/**
 * 功能描述：   企业联系人编辑和添加界面
 */
public class EditOrCreatLineActivity extends BaseActivity {
    /**
     * Intent extra keys shared by toEditOrCreatLineActivity, which writes them, and onCreate,
     * which reads them.
     */
    private static final String IS_EDIT = "is_edit";
    private static final String DATA_BEAN = "data_bean";

    private TextView tv_title;
    private ImageView image_back;
    private EditText et_business_name;
    private EditText et_business_people_name;
    private EditText et_business_phone;
    private TextView tv_save;
    private EditText et_business_code;
    private ImageView img_set_default;


    private boolean isEdit = false;
    /**
     * Only assigned in edit mode, and only read by charter_contact_update for the contact id, so
     * the add path never touches it.
     */
    private ContactsBean.DataBean.ContactAryBean beanEdit;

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
        img_set_default = findViewById(R.id.img_set_default);
        // Seeds the tag before edit mode may overwrite it, because the toggle and update handlers
        // cast the tag to boolean and a null tag would throw on unboxing.
        img_set_default.setTag(false);

        isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
        tv_title.setText(isEdit ? "编辑企业联系人" : "添加企业联系人");
        if (isEdit) {
            // The bean extra is read only when editing, so the add flow can pass a null bean
            // through toEditOrCreatLineActivity.
            beanEdit = (ContactsBean.DataBean.ContactAryBean) getIntent().getSerializableExtra(DATA_BEAN);
            // A blank or null company name is shown as "个人", the same value both save paths send
            // when the company field is left empty.
            beanEdit.companyName = (beanEdit.companyName == null || beanEdit.companyName.equals("")) ? "个人" : beanEdit.companyName;
            et_business_name.setText(beanEdit.companyName);
            et_business_people_name.setText(beanEdit.linkMan);
            et_business_phone.setText(beanEdit.mobile);
            img_set_default.setImageResource(beanEdit.defaultOption ? R.mipmap.img_run_type_select : R.mipmap.img_run_type_select_no);
            // Copies the stored default flag into the tag so an unchanged form saves the same flag
            // back.
            img_set_default.setTag(beanEdit.defaultOption);
            et_business_code.setText(Apputils.isEmpty(beanEdit.taxNo) ? "" : beanEdit.taxNo);

        }

        initClick();
    }

    private void initClick() {
        Apputils.limitCharaterEdViewContent(et_business_code, 99);
        et_business_code.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                // Trimmed length of 99 or more shows the warning, so reaching the limit passed to
                // limitCharaterEdViewContent triggers it on every further change.
                if (et_business_code.getText().toString().trim().length() >= 99) {
                    ToastUtils.show("企业税号最多输入99个字!");
                }
            }
        });
        Apputils.limitCharaterEdViewContent(et_business_name, 64);
        et_business_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                if (et_business_name.getText().toString().trim().length() >= 64) {
                    ToastUtils.show("企业名称最多输入64个字!");
                }
            }
        });
        // Uses limitEdViewContent rather than limitCharaterEdViewContent, unlike the two fields
        // above, while the watcher below still warns at 64.
        Apputils.limitEdViewContent(et_business_people_name, 64);
        et_business_people_name.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                if (et_business_people_name.getText().toString().trim().length() >= 64) {
                    ToastUtils.show("联系人最多输入64个字!");
                }
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        img_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the toggle's only state: true shows the unselected image and stores
                // false, false shows the selected image and stores true.
                boolean is = (boolean) img_set_default.getTag();
                img_set_default.setImageResource(is ? R.mipmap.img_run_type_select_no : R.mipmap.img_run_type_select);
                img_set_default.setTag(is ? false : true);
            }
        });


        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // isEdit was fixed in onCreate, so one screen always uses the same endpoint for
                // every save.
                if (isEdit) {
                    charter_contact_update();
                } else {
                    charter_contact_add();
                }

            }
        });
    }

    /**
     * Starts this screen, putting both extras on the intent that onCreate reads back.
     */
    public static void toEditOrCreatLineActivity(Activity activity, boolean isEdit, ContactsBean.DataBean.ContactAryBean dataBean) {
        Intent intent = new Intent(activity, EditOrCreatLineActivity.class);
        intent.putExtra(EditOrCreatLineActivity.IS_EDIT, isEdit);
        intent.putExtra(EditOrCreatLineActivity.DATA_BEAN, dataBean);
        activity.startActivity(intent);
    }

    /**
     * 联系人修改
     */
    private void charter_contact_update() {
        // Validation order is name, then non-empty phone, then phone format, and the first failure
        // shows its message and stops before any request is built.
        String contantName = et_business_people_name.getText().toString().trim();
        if (contantName.equals("")) {
            ToastUtils.show("请填写联系人姓名!");
            return;
        }
        String contactPhone = et_business_phone.getText().toString().trim();
        if (contactPhone.equals("")) {
            ToastUtils.show("请填写联系人电话!");
            return;
        }
        // Requires exactly 11 digits starting with 1: "13800000000" passes, while "1380000000" (10
        // digits) or "23800000000" fail.
        if (!contactPhone.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码!");
            return;
        }

        String companyName = et_business_name.getText().toString().trim();
        companyName = companyName.equals("") ? "个人" : companyName;

        String certNo = et_business_code.getText().toString().trim();

        HttpParams httpParams = new HttpParams();
        // Query parameters come from RequestParams, while the contact fields go in the JSON body
        // built below.
        httpParams.put(new RequestParams().getParams());

        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("companyName", companyName);
            jsonOb.put("linkMan", contantName);
            jsonOb.put("mobile", contactPhone);
            jsonOb.put("taxNo", certNo);
            // The flag is read from the tag at save time, so it reflects every toggle made since
            // onCreate.
            jsonOb.put("defaultOption", (boolean) img_set_default.getTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The contact id is appended to the update URL. isSpliceUrl(true) keeps httpParams in the
        // URL even though upJson supplies the body. Three header pairs, indexes 0 to 2, come from
        // HttpContext as name and value.
        OkGo.<CharterContactUpdate>put(HttpAddress.CHARTER_CONTACT_UPDATE + beanEdit.contactId).tag(this).isSpliceUrl(true).params(httpParams).
                upJson(jsonOb).headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1)).headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CharterContactUpdate>(EditOrCreatLineActivity.this) {
                    @Override
                    public void onSuccess(Response<CharterContactUpdate> response) {
                        if (response != null && response.body() != null) {
                            // A body code of "0" counts as success and closes the screen. Any
                            // other code shows the server's message and leaves the form open for
                            // correction. A null response or body does nothing.
                            if (response.body().code.equals("0")) {
                                ToastUtils.show("企业联系人信息编辑成功!");
                                finish();
                            } else {
                                ToastUtils.show(response.body().message);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CharterContactUpdate> response) {
                        // Any transport or parse failure gets the same fixed message, and the
                        // screen stays open.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });

    }

    /**
     * 功能描述：  添加联系人
     */
    private void charter_contact_add() {
        String contantName = et_business_people_name.getText().toString().trim();
        if (contantName.equals("")) {
            ToastUtils.show("请填写联系人姓名!");
            return;
        }
        String contactPhone = et_business_phone.getText().toString().trim();
        if (contactPhone.equals("")) {
            ToastUtils.show("请填写联系人电话!");
            return;
        }
        if (!contactPhone.matches("^1\\d{10}$")) {
            ToastUtils.show("请填写正确手机号码!");
            return;
        }

        String companyName = et_business_name.getText().toString().trim();
        // Same blank-company substitution as the update path, so added and edited contacts share
        // the "个人" default.
        companyName = companyName.equals("") ? "个人" : companyName;
        String certNo = et_business_code.getText().toString().trim();


        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());


        OkGo.<CharterContactAdd>post(HttpAddress.CHARTER_CONTACT_ADD).tag(this).isSpliceUrl(true).params(httpParams)
                .upJson(CharterContactAdd.getApiJson(companyName, img_set_default, contantName, contactPhone, certNo))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2)).execute(new DialogCallback<CharterContactAdd>(EditOrCreatLineActivity.this) {
            @Override
            public void onSuccess(Response<CharterContactAdd> response) {
                if (response != null && response.body() != null) {
                    // Same result handling as the update callback: "0" closes the screen, other
                    // codes show the server message.
                    if (response.body().code.equals("0")) {
                        ToastUtils.show("企业联系人添加成功!");
                        finish();
                    } else {
                        ToastUtils.show(response.body().message);
                    }
                }
            }

            @Override
            public void onError(Response<CharterContactAdd> response) {
                ToastUtils.show("网络异常，请退出重试");
            }
        });
    }

}

/*
 * Collects a user's real name and a department for joining an enterprise, then posts them together
 * with the id, timestamp and sign handed in through the launching intent. start packs those values
 * plus the enterprise name into extras. onCreate reads them back into fields and shows the name
 * next to the mobile number from UserInfo. initListener wires the input watchers, clear icons and
 * submit button. Submitting checks three displayed values in order and only then calls
 * SubmitCompany, whose success posts an EnterpriseRefresh event and closes the screen.
 */
package com.selrivex.passenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.EnterpriseRefresh;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.StringUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.widget.OkImgSuccessToast;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.http.api.JoinCompanyApi;

import org.greenrobot.eventbus.EventBus;

public class AddCompanyActivity extends AppCompatActivity {


    /**
     * Enterprise id from the launching intent, passed unchanged into the join request body; null
     * when the extra is absent, since getStringExtra returns null for a missing key.
     */
    private String id;
    private static final String ID = "id";

    /**
     * Enterprise name shown in tvEnterprise; the submit check reads it back from that view rather
     * than from this field.
     */
    private static final String NAME = "name";
    private String name;

    /**
     * timestamp and sign are never shown or edited here; SubmitCompany only forwards them, with
     * id, to JoinCompanyApi.getApiJson.
     */
    private static final String TIMESTAMP = "timestamp";
    private String timestamp;

    private static final String SIGN = "sign";
    private String sign;


    private ImageView img_delect_name;
    private TextView tvNumber;
    private TextView tvEnterprise;
    private EditText edtName, edtDepart;
    private Button btnSubmit;
    /**
     * Mobile number read once from UserInfo in onCreate; the same value is displayed in tvNumber
     * and sent in the request body.
     */
    private String phone;

    private ImageView img_delect_dep;

    private LinearLayout rlDepartment;
    /**
     * Request code that onActivityResult must see before it accepts a picked department name.
     */
    private final static int REQUEST_CODE_COMPANY=0x01;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setBlackStateMode(this);
        setContentView(R.layout.activity_add_company);
        // The extras are copied into fields here because SubmitCompany uses these fields and never
        // re-reads the intent.
        Intent intent = getIntent();
        id = intent.getStringExtra(ID);
        name = intent.getStringExtra(NAME);
        timestamp = intent.getStringExtra(TIMESTAMP);
        sign = intent.getStringExtra(SIGN);

        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v -> finish());
        TextView titleTextView = findViewById(R.id.titleTextView);

        img_delect_name = findViewById(R.id.img_delect_name);
        img_delect_dep = findViewById(R.id.img_delect_dep);
        tvEnterprise = findViewById(R.id.tv_enterprise);
        tvNumber = findViewById(R.id.tv_number);
        edtName = findViewById(R.id.edt_name);
        rlDepartment = findViewById(R.id.rl_department);
        edtDepart = findViewById(R.id.tv_department);
        btnSubmit = findViewById(R.id.btn_submit_enterprise);

        titleTextView.setText("管理企业");
        tvEnterprise.setText(name);
        phone = UserInfo.getMobile();

        tvNumber.setText(phone);

        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result under this request code that carries data
        // overwrites the department text with its company_name extra. Setting the text also fires
        // the department watcher, which shows its clear icon.
        if (requestCode == REQUEST_CODE_COMPANY && data != null) {
            String company = data.getStringExtra("company_name");
            edtDepart.setText(company);
        }
    }

    /**
     * 启动添加企业
     */
    public static void start(Activity context, String id, String name, String timestamp, String sign) {
        // These four keys are the same constants onCreate reads back, so the sender and the
        // receiver must change together.
        Intent intent = new Intent(context, AddCompanyActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(NAME, name);
        intent.putExtra(TIMESTAMP, timestamp);
        intent.putExtra(SIGN, sign);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void initListener() {

        // The 10 here must match the length test in the watcher below: the toast fires only when
        // the length is exactly 10, which is the moment the input reaches the cap.
        Apputils.limitInputChineseNumber(edtName, 10);
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible only while the field holds text, so emptying the field
                // by typing or by the icon hides it again.
                String result = edtName.getText().toString();
                boolean empty = Apputils.isEmpty(result);
                if (empty) {
                    img_delect_name.setVisibility(View.GONE);
                } else {
                    img_delect_name.setVisibility(View.VISIBLE);
                }
                if (result.length() == 10) {
                    ToastUtils.show("姓名最多输入10个字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        img_delect_name.setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickListener() {
                edtName.setText("");
            }
        });

        // Same pattern as the name field, with a cap of 20; the toast fires when the length is
        // exactly 20.
        Apputils.limitInputChineseNumber(edtDepart, 20);
        edtDepart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String result = edtDepart.getText().toString();

                boolean empty = Apputils.isEmpty(result);
                if (empty) {
                    img_delect_dep.setVisibility(View.GONE);
                } else {
                    img_delect_dep.setVisibility(View.VISIBLE);
                }
                if (result.length() == 20) {
                    ToastUtils.show("部门/园区企业最多输入20个字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        img_delect_dep.setOnClickListener(new DoubleClickListener() {

            @Override
            public void clickListener() {
                edtDepart.setText("");
            }
        });

        rlDepartment.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {

            }
        });

        btnSubmit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The checks run in this order and stop at the first empty value, so each tap
                // shows at most one warning. The department is not checked, so an empty department
                // is sent as an empty string.
                String enterprise = tvEnterprise.getText().toString();
                String number = tvNumber.getText().toString();
                String name = edtName.getText().toString();
                if (StringUtil.isEmptyString(enterprise)) {
                    ToastWarning.newInstance().show("企业为空");
                    return;
                }
                if (StringUtil.isEmptyString(number)) {
                    ToastWarning.newInstance().show("手机为空");
                    return;
                }
                if (StringUtil.isEmptyString(name)) {
                    ToastWarning.newInstance().show("请输入真实姓名");
                    return;
                }
                SubmitCompany();
            }
        });

    }

    /**
     * Builds the JSON body from the stored id, sign, timestamp and phone plus the trimmed name and
     * department. Each headers call adds one pair, using getHeader(true, i) as the header name and
     * getHeader(false, i) as its value, for i from 0 to 2.
     */
    private void SubmitCompany() {
        OkGo.<JoinCompanyApi.JoinCompanyBean>post(HttpAddress.JOIN_COMPANY_OKGO)
                .tag(this)
                .upJson(JoinCompanyApi.getApiJson(id, edtName.getText().toString().trim(), edtDepart.getText().toString().trim(), phone, sign, timestamp))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<JoinCompanyApi.JoinCompanyBean>(AddCompanyActivity.this) {
                    @Override
                    public void onSuccess(Response<JoinCompanyApi.JoinCompanyBean> response) {
                        // Only a body whose code equals "0" counts as joined; a null body or any
                        // other code goes to the else branch. The event is posted before finish,
                        // so subscribers learn of the join even though this screen closes.
                        if (response.body() != null && response.body().code.equals("0")) {
                            OkImgSuccessToast.build(AddCompanyActivity.this)
                                    .showTrueIconTipsToast("已成功加入企业");
                            EventBus.getDefault().post(new EnterpriseRefresh(true));
                            finish();

                        } else {
                            // Shows the server message when the body has one, and otherwise a
                            // generic fallback text.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<JoinCompanyApi.JoinCompanyBean> response) {
                        // A request error only shows a toast; the form keeps its values, so the
                        // user can submit again.
                        ToastUtils.show("网络错误");
                    }
                });
    }
}

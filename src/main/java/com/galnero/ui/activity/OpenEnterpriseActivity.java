/*
 * Collects a contact name, phone number, company name and a company-size choice, and posts them as
 * an enterprise-line application. The size dialog writes both the shown label and the numeric
 * Company_Scale field, and getPrams later reads that field along with the three text fields. On
 * submit, getPrams toasts for each missing or malformed field, then Open_Enterprise_Bus checks the
 * name, an 11-character phone and the company name again before posting. A reply with ret 0 opens
 * a dialog that closes itself after three seconds.
 */
package com.galnero.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.view.EditTextWithDel;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.OpenEnterpriseBusBean;

public class OpenEnterpriseActivity extends AppCompatActivity {
    private EditTextWithDel etName;
    private EditTextWithDel etPhone;
    private EditTextWithDel etCompanyName;
    private TextView company_scale;
    private TextView submit;
    /**
     * Numeric size code sent as company_scale. It stays 0 until a radio button in the size dialog
     * is tapped, and it is sent only when the company_scale label text is non-empty.
     */
    private int Company_Scale = 0;
    private  ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //状态栏
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_openenterprise);
        initView();
        initDate();
        initListener();
    }

    /**
     * 跳转
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OpenEnterpriseActivity.class);
        // Android requires a new task when the context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        etName = findViewById(R.id.et_Name);
        etPhone = findViewById(R.id.et_Phone);
        etCompanyName = findViewById(R.id.et_CompanyName);
        company_scale = findViewById(R.id.company_scale);
        submit = findViewById(R.id.submit_company);
    }

    private void initListener() {
        iv_back.setOnClickListener(v->{
            finish();
        });
        company_scale.setOnClickListener(v -> {
            // Hides the keyboard left open by the text fields before the size dialog appears over
            // them.
            hideKeyboard(v);
            CompanyScale();
        });
        submit.setOnClickListener(v -> {
            Open_Enterprise_Bus();
        });
    }

    private void initDate() {
    }
    /**
     * 公司规模
     */
    private void CompanyScale() {
        // A radio button's click writes the code and the label at once. Cancel and OK both only
        // dismiss the dialog, so a choice made before tapping cancel is kept.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_company_scale) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                RadioButton rb1 = v.findViewById(R.id.rb1);
                RadioButton rb2 = v.findViewById(R.id.rb2);
                RadioButton rb3 = v.findViewById(R.id.rb3);
                TextView tv_cancel = v.findViewById(R.id.tv_cancel);
                TextView tv_ok = v.findViewById(R.id.tv_ok);
                // The codes 100, 300 and 500 are stored as given, and each goes with the label
                // text set beside it.
                rb1.setOnClickListener(checkView->{
                   if (((RadioButton) checkView).isChecked()){
                       Company_Scale = 100;
                       company_scale.setText("100人以下");
                   }
                });
                rb2.setOnClickListener(checkView->{
                    if (((RadioButton) checkView).isChecked()){
                        Company_Scale = 300;
                        company_scale.setText("100-499人");
                    }
                });
                rb3.setOnClickListener(checkView->{
                    if (((RadioButton) checkView).isChecked()){
                        Company_Scale = 500;
                        company_scale.setText("500人以上");
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setMaskColor(getResources().getColor(R.color.txt_black80));
    }
    /**
     * 倒计时
     */
    private void Countdown() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_company_djs) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView tv_djs = v.findViewById(R.id.tv_djs);
                // Runs for three seconds with one-second ticks. The label adds 1 to the whole
                // seconds left, so a tick at 2999 ms shows 3 and one at 999 ms shows 1, and
                // onFinish then closes the dialog.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        tv_djs.setText("知道了 (" + (millisUntilFinished/ 1000+1) + "S)");
                    }
                    public void onFinish() {
                        dialog.dismiss();
                    }
                }.start();

            }
        }).setMaskColor(getResources().getColor(R.color.txt_black80));
    }
    /**
     * 组装数据
     */
    public HttpParams getPrams() {
        HttpParams httpParams = new HttpParams();
        RequestParams requestParams = new RequestParams();
        // HttpContext fills in the common request parameters, which are copied in first so the
        // form fields are added after them.
        HttpContext.setFormatParams(requestParams);
        httpParams.put(requestParams.getParams());
        // Each check only toasts on failure and still returns the params, so blocking the request
        // is left to the caller.
        if (!TextUtils.isEmpty(etName.getText())) {
            httpParams.put("contact", etName.getText().toString());
        } else {
            ToastUtils.show("联系人不能为空");
        }
        if (!TextUtils.isEmpty(etPhone.getText())) {
            httpParams.put("phone", etPhone.getText().toString());
        } else {
            ToastUtils.show("手机号码有误");
        }
        // Length is checked even when the phone is empty, so an empty phone gives two toasts.
        if (etPhone.getText().toString().length() != 11) {
            ToastUtils.show("手机号码格式错误");
        }
        if (!TextUtils.isEmpty(etCompanyName.getText())) {
            httpParams.put("company_name", etCompanyName.getText().toString());
        } else {
            ToastUtils.show("公司名称不能为空");
        }
        if (!TextUtils.isEmpty(company_scale.getText().toString())){
            // Sends the numeric code, not the label text.
            httpParams.put("company_scale", Company_Scale);
        }else {
            ToastUtils.show("公司规模不能为空");
        }
        return httpParams;
    }

    /**
     * 上传开通专线请求
     */
    public void Open_Enterprise_Bus() {
        // getPrams runs before the checks so its toasts appear even when the checks below stop the
        // submit.
        HttpParams params = getPrams();
        // Company size is not one of these checks, so a submit without a size still posts, and
        // without company_scale if the label is empty.
        if (TextUtils.isEmpty(etName.getText()) || etPhone.getText().toString().length() != 11
                || TextUtils.isEmpty(etCompanyName.getText())) {
            return;
        }
        // Tagged with this activity so the request can be found or cancelled through OkGo by tag.
        OkGo.<OpenEnterpriseBusBean>post(HttpAddress.COMPANY_BUS_APPLY)
                .tag(this)
                .params(params)
                .execute(new JsonCallback<OpenEnterpriseBusBean>() {
                    @Override
                    public void onSuccess(Response<OpenEnterpriseBusBean> response) {
                        // Only ret 0 counts as success; any other value shows nothing.
                        if (response.body().getRet() == 0) {
                            Countdown();
                        }
                    }

                    @Override
                    public void onError(Response<OpenEnterpriseBusBean> response) {
                        ToastUtils.show("提交失败,请检查填写信息");
                    }
                });
    }
    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View v) {
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager)
                v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard showing if the user forced it open explicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}

/*
 * Collects an application to open an enterprise shuttle service: the applicant's name and phone,
 * the company name, and a company size picked in a dialog. These are posted as JSON, and on
 * success a three-second countdown dialog appears and then closes the screen. The size lives in
 * two places: the company_scale TextView's tag holds the option last tapped in the dialog, and
 * companyPersonNum holds the confirmed value. Only the dialog's confirm button copies the tag into
 * companyPersonNum and the label. The size sent to the server is derived from the label text.
 */
package com.galnero.ui.activity.scheduled.hometab.enterprisecar.nologinnojoin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.view.EditTextWithDel;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.OpenEnterpriseBusBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description 点击开通企业班车，跳转到申请开通企业班车界面，
 */
public class OpenEnterpriseActivity extends AppCompatActivity {


    private ImageView iv_back;
    private EditTextWithDel etName;
    private EditTextWithDel etPhone;
    private EditTextWithDel etCompanyName;
    private TextView tvCompanyPerson;
    private TextView submit;


    /**
     * Confirmed company size: 0 means none has been chosen yet; otherwise it is 100, 300 or 500,
     * matching the three radio options.
     */
    private int companyPersonNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_openenterprise);

        iv_back= findViewById(R.id.iv_back);
        // The back arrow only closes the screen; nothing typed is kept.
        iv_back.setOnClickListener(v->{finish();});

        etName=findViewById(R.id.et_Name);
        etPhone=findViewById(R.id.et_Phone);
        etCompanyName=findViewById(R.id.et_CompanyName);
        tvCompanyPerson=findViewById(R.id.company_scale);
        // -1 marks that no radio button has been tapped yet; the dialog's confirm handler does not
        // apply the tag while it is -1.
        tvCompanyPerson.setTag(-1);
        submit=findViewById(R.id.submit_company);

        // Hides the keyboard for all three fields before opening the size dialog.
        tvCompanyPerson.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Apputils.hideKeyboard(etName);
                Apputils.hideKeyboard(etPhone);
                Apputils.hideKeyboard(etCompanyName);
                companyPersonPop();
            }
        });

        // Submission runs requestCompanyLine, which validates every field before any request is
        // sent.
        submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                requestCompanyLine();
            }
        });

    }

    /**
     * Each opening of the dialog creates a fresh hasClick flag, so confirming without tapping an
     * option keeps the earlier choice instead of reading a stale tag.
     */
    private void companyPersonPop() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_company_scale) {
            @Override
            public void onBind(CustomDialog dialog, View view) {
                AtomicBoolean hasClick= new AtomicBoolean(false);
                RadioButton rb1= view.findViewById(R.id.rb1);
                RadioButton rb2= view.findViewById(R.id.rb2);
                RadioButton rb3= view.findViewById(R.id.rb3);
                TextView tvCancel= view.findViewById(R.id.tv_cancel);
                TextView tvOk= view.findViewById(R.id.tv_ok);

                // Preselects the button for the confirmed size: 0 or 100 selects the first, 300
                // the second, and anything else the third. Checking a button in code does not
                // touch the tag.
                if (companyPersonNum==0) { rb1.setChecked(true);
                }else if (companyPersonNum==100){ rb1.setChecked(true);
                }else if (companyPersonNum==300){ rb2.setChecked(true);
                }else {rb3.setChecked(true); }

                // Each option writes only its size into the tag; the label and companyPersonNum
                // wait for confirm, so cancelling leaves them unchanged.
                rb1.setOnClickListener(v -> {
                    hasClick.set(true);
                    if (((RadioButton)v).isChecked()){
                        tvCompanyPerson.setTag(100);
                    }
                });
                rb2.setOnClickListener(v -> {
                    hasClick.set(true);
                    if (((RadioButton)v).isChecked()){
                        tvCompanyPerson.setTag(300);
                    }
                });
                rb3.setOnClickListener(v -> {
                    hasClick.set(true);
                    if (((RadioButton)v).isChecked()){
                        tvCompanyPerson.setTag(500);
                    }
                });
                tvCancel.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        dialog.dismiss();
                    }
                });
                tvOk.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickListener() {
                        // Confirming without touching a button keeps the preselected size, or applies
                        // the first option, 100, when none was confirmed yet.
                        if (!hasClick.get()){
                            if (companyPersonNum==0){
                                tvCompanyPerson.setText("100人以下");
                                companyPersonNum=100;
                            }
                        }else {
                            // E.g. tapping the second option sets tag 300, so confirm shows
                            // "100-499人" and stores 300 in companyPersonNum.
                            int tag=(int)tvCompanyPerson.getTag();
                            if (tag!=-1){
                                if (tag==100){
                                    tvCompanyPerson.setText("100人以下");
                                }else if (tag==300){
                                    tvCompanyPerson.setText("100-499人");
                                }else {
                                    tvCompanyPerson.setText("500人以上");
                                }
                                companyPersonNum=tag;
                            }
                        }
                        dialog.dismiss();
                    }
                });
            }
        }).setMaskColor(getResources().getColor(R.color.txt_black80));
    }

    /**
     * Success notice, made non-cancelable so that only the countdown closes it; the timer then
     * finishes the activity as well.
     */
    private void requestSuccess(){
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_company_djs) {
            @Override
            public void onBind(CustomDialog dialog, View view) {
                TextView tv_djs=view.findViewById(R.id.tv_djs);
                // Counts 3000 ms in 1000 ms ticks. onTick shows whole seconds left plus one, so a
                // first tick a little under 3000 ms, e.g. 2990, shows "3S", and later ticks show 2
                // and then 1.
                CountDownTimer countDownTimer=new CountDownTimer( 3000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_djs.setText(millisUntilFinished/1000+ 1+"S后自动关闭");
                    }
                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                        // The dialog is dismissed first, and finish is skipped if the activity is
                        // already finishing or has been destroyed.
                        if (isDestroyed()||isFinishing()) return;
                        finish();
                    }
                }.start();
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.txt_black80));

    }
    public static void start(Context context) {
        Intent starter = new Intent(context, OpenEnterpriseActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
    /**
     * -申请企业班车
     */
    public void requestCompanyLine() {
        // Checks run in field order and stop at the first failure: name, then phone through
        // Apputils.checkMobileNumTip, then company name, then confirmed size.
        String name= etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请填写申请人姓名");
            return;
        }
        String phone= etPhone.getText().toString().trim();
        if (!Apputils.checkMobileNumTip(phone)) {
            return;
        }
        String companyName= etCompanyName.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            ToastUtils.show("请填写公司名称");
            return;
        }
        if (companyPersonNum==0) {
            ToastUtils.show("请选择公司规模");
            return;
        }

        // The JSON body comes from OpenEnterpriseBusBean.getApiJson, and its scale argument comes
        // from Apputils.getScale applied to the label text, so the label and companyPersonNum must
        // stay in step.
        OkGo.<OpenEnterpriseBusBean>post(HttpAddress.COMPANY_BUS_APPLY)
                .tag(this)
                .upJson(OpenEnterpriseBusBean.getApiJson(companyName, phone,name,Apputils.getScale(tvCompanyPerson.getText().toString())))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<OpenEnterpriseBusBean>() {
                    @Override
                    public void onSuccess(Response<OpenEnterpriseBusBean> response) {
                        // Code "0" means the application was accepted and opens the countdown
                        // dialog; otherwise the server's message is shown, or "数据异常" when the body
                        // or message is empty.
                        if (response.body()!=null&& response.body().code.equals("0")){
                            requestSuccess();
                        }else {
                            ToastUtils.show(response.body() == null||Apputils.isEmpty(response.body().message)?"数据异常":response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<OpenEnterpriseBusBean> response) {
                        // Request failures only show a toast; the form stays filled so it can be
                        // submitted again.
                        ToastUtils.show("提交失败,请检查填写信息");
                    }
                });
    }

}

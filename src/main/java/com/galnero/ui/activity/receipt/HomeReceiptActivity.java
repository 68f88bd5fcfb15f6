/*
 * Collects the details of an invoice request on one screen and posts them to the server. Two flags
 * drive the screen: personal title versus company title, and normal versus special invoice. They
 * decide which input rows are visible and what judgeCanSubmit checks. The submit button runs
 * judgeCanSubmit, then submitReceiptContent, which reads every input plus both flags into one JSON
 * body. A response with code "0" closes the screen. A static flag makes the rule dialog open by
 * itself only on the first window focus in the process.
 */
package com.galnero.ui.activity.receipt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.SubmitReceiptBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.ui.dialog.ReceiptRuleDialog;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.MyTextWatcher;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;

public class HomeReceiptActivity extends BaseActivity {
    private LinearLayout ll_title_self, ll_title_enterprise;
    private ImageView img_title_enterprise, img_title_self, img_delect_enterprise, img_delect_sale_code, img_special_receipt, img_normal_receipt;
    private TextView tv_num, tv_company_type, tv_sale_percent, tv_receipt_record, tv_submit;
    private LinearLayout ll_special_receipt, ll_normal_receipt;
    private EditText et_enterprise, et_sale_code, et_reason, et_self_receipt_title;
    private ImageView image_back, img_delect_self_receipt_title;
    private TextView bt_rule_des;
    private LinearLayout ll_self_receipt_title_layout, ll_enterprise_layout, ll_sale_code_layout;

    /**
     * Static, so it outlives this activity instance for the life of the process. Once any instance
     * has auto-shown the rule dialog, later instances skip it until the process restarts. The rule
     * button can still open it at any time.
     */
    public static boolean hasShowRulePop = false; // 记录是否已经弹出过规则弹窗，弹一次就好了

    /**
     * true means personal title: only the title row is shown and validated. false means company
     * name and tax code instead. The flag is also sent in the request body.
     */
    private boolean receiptSelf = true; // 个人抬头
    /**
     * true for a normal invoice, false for a special one. It only changes the two selection icons
     * and the value sent; judgeCanSubmit never reads it.
     */
    private boolean isNormalReceipt = true; // 普通

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_receipt);
        tv_company_type = findViewById(R.id.tv_company_type);
        tv_sale_percent = findViewById(R.id.tv_sale_percent);
        et_enterprise = findViewById(R.id.et_enterprise);
        et_sale_code = findViewById(R.id.et_sale_code);
        et_reason = findViewById(R.id.et_reason);
        tv_receipt_record = findViewById(R.id.tv_receipt_record);
        tv_num = findViewById(R.id.tv_num);
        tv_submit = findViewById(R.id.tv_submit);
        image_back = findViewById(R.id.image_back);
        img_title_enterprise = findViewById(R.id.img_title_enterprise);
        img_title_self = findViewById(R.id.img_title_self);
        img_delect_enterprise = findViewById(R.id.img_delect_enterprise);
        img_delect_sale_code = findViewById(R.id.img_delect_sale_code);
        img_normal_receipt = findViewById(R.id.img_normal_receipt);
        img_special_receipt = findViewById(R.id.img_special_receipt);
        ll_normal_receipt = findViewById(R.id.ll_normal_receipt);
        ll_special_receipt = findViewById(R.id.ll_special_receipt);
        ll_title_self = findViewById(R.id.ll_title_self);
        ll_title_enterprise = findViewById(R.id.ll_title_enterprise);
        et_self_receipt_title = findViewById(R.id.et_self_receipt_title);
        bt_rule_des = findViewById(R.id.bt_rule_des);
        img_delect_self_receipt_title = findViewById(R.id.img_delect_self_receipt_title);
        ll_self_receipt_title_layout = findViewById(R.id.ll_self_receipt_title_layout);
        ll_enterprise_layout = findViewById(R.id.ll_enterprise_layout);
        ll_sale_code_layout = findViewById(R.id.ll_sale_code_layout);
        Apputils.dealEdittextInnerScrollview(et_reason);
        // Listeners are attached only after every view above is looked up, since initClick
        // dereferences all of these fields.
        initClick();
    }


    private void initClick() {
        image_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyBrod();
                finish();
            }
        });
        bt_rule_des.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyBrod();
                showReceiptRuleDialog();
            }
        });

        tv_receipt_record.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                startActivity(new Intent(HomeReceiptActivity.this, ReceiptRecordActivity.class));
            }
        });
        // The flag is written first because judgeIsReceiptSelf reads it to redraw the icons and to
        // clear the fields of the other title type.
        ll_title_enterprise.setOnClickListener(v -> {
            hideAllKeyBrod();
            receiptSelf = false;
            judgeIsReceiptSelf();
        });
        ll_title_self.setOnClickListener(v -> {
            hideAllKeyBrod();
            receiptSelf = true;
            judgeIsReceiptSelf();
        });

        // 公司名称
        limitEdViewContent(et_enterprise, 50);
        // The toast fires only when the length equals exactly 50. The clear icon is visible only
        // while the text is non-empty, so emptying the field with the icon also hides the icon
        // through this same watcher.
        et_enterprise.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String edStr = et_enterprise.getText().toString();
                if (edStr.length() == 50)
                    ToastUtils.show("公司名称最多输入50个字");
                img_delect_enterprise.setVisibility(Apputils.isEmpty(edStr) ? View.GONE : View.VISIBLE);
            }
        });
        img_delect_enterprise.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_enterprise.setText("");
            }
        });

        // 公司税号
        limitEdViewContent(et_sale_code, 50);
        et_sale_code.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String edStr = et_sale_code.getText().toString();
                if (edStr.length() == 50)
                    ToastUtils.show("公司税号最多输入50个字");
                img_delect_sale_code.setVisibility(Apputils.isEmpty(edStr) ? View.GONE : View.VISIBLE);
            }
        });
        img_delect_sale_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_sale_code.setText("");
            }
        });


        // 个人抬头
        limitEdViewContent(et_self_receipt_title, 50);
        et_self_receipt_title.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String edStr = et_self_receipt_title.getText().toString();
                if (edStr.length() == 50)
                    ToastUtils.show("抬头名称最多输入50个字");
                img_delect_self_receipt_title.setVisibility(Apputils.isEmpty(edStr) ? View.GONE : View.VISIBLE);
            }
        });
        img_delect_self_receipt_title.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                et_self_receipt_title.setText("");
            }
        });

        // 普票
        ll_normal_receipt.setOnClickListener(v -> {
            hideAllKeyBrod();
            isNormalReceipt = true;
            judgeIsNormalReceipt();
        });
        // 专票
        ll_special_receipt.setOnClickListener(v -> {
            hideAllKeyBrod();
            isNormalReceipt = false;
            judgeIsNormalReceipt();
        });

        // 备注文字
        limitEdViewContent(et_reason, 200);
        et_reason.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                String edStr = et_reason.getText().toString();
                // The counter tracks the raw length. For example, 37 characters show "37/200", and
                // the toast appears only at exactly 200.
                tv_num.setText(edStr.length() + "/200");
                if (edStr.length() == 200)
                    ToastUtils.show("备注最多输入200个字");
            }
        });

        // 提交
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                hideAllKeyBrod();
                // judgeCanSubmit returns true on failure, after it has already shown its own
                // toast. The request is sent only when it returns false.
                if (judgeCanSubmit()) return;
                submitReceiptContent();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes fire repeatedly, for example when the dialog takes focus and gives it
        // back. Setting the flag before showing keeps this to one automatic display.
        if (!hasShowRulePop) {
            hasShowRulePop = true;
            showReceiptRuleDialog();
        }
    }

    // 提交申请开发票
    private void submitReceiptContent() {
        // Every text is trimmed, and the fields of both title types are always sent. Each title
        // switch empties the other type's inputs, so after switching to personal the request
        // carries an empty company name and tax code. The request is tagged with this activity.
        // Three header pairs come from HttpContext.getHeader with true and false for indexes 0, 1
        // and 2.
        OkGo.<SubmitReceiptBean>post(HttpAddress.SUBMIT_RECEIPT_INFO)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(SubmitReceiptBean.getApiJson(et_enterprise.getText().toString().trim(),
                        et_sale_code.getText().toString().trim(), isNormalReceipt,
                        tv_company_type.getText().toString().trim(), et_reason.getText().toString().trim(),
                        tv_sale_percent.getText().toString().trim(), et_self_receipt_title.getText().toString().trim(),
                        receiptSelf))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<SubmitReceiptBean>() {
                    @Override
                    public void onSuccess(Response<SubmitReceiptBean> response) {
                        // Only a body whose code is the string "0" counts as success. The toast
                        // uses this activity as its context and is shown before finish().
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastMake.showShortToastCenter(HomeReceiptActivity.this, "您的开票申请已提交，我们将会在7个工作日内完成开票，请耐心等待");
                            finish();
                        } else {
                            // Falls back to a fixed network error text when there is no response,
                            // no body or an empty server message. Otherwise it shows the server's
                            // own message.
                            ToastUtils.show(response == null || response.body() == null || Apputils.isEmpty(response.body().message) ? "网络异常" : response.body().message);
                        }
                    }

                    @Override
                    public void onError(Response<SubmitReceiptBean> response) {
                        ToastUtils.show("网络异常");
                    }
                });
    }

    /**
     * Swaps the two selection icons, empties the inputs of the type just left and hides their
     * rows. Text typed into a hidden row therefore does not reach submitReceiptContent.
     */
    private void judgeIsReceiptSelf() {
        img_title_enterprise.setImageResource(receiptSelf ? R.mipmap.img_buy_tickets_no_select : R.drawable.icon_pay_selection);
        img_title_self.setImageResource(receiptSelf ? R.drawable.icon_pay_selection : R.mipmap.img_buy_tickets_no_select);
        if (receiptSelf) {
            et_enterprise.setText("");
            et_sale_code.setText("");
            ll_self_receipt_title_layout.setVisibility(View.VISIBLE);
            ll_enterprise_layout.setVisibility(View.GONE);
            ll_sale_code_layout.setVisibility(View.GONE);
        } else {
            et_self_receipt_title.setText("");
            ll_self_receipt_title_layout.setVisibility(View.GONE);
            ll_enterprise_layout.setVisibility(View.VISIBLE);
            ll_sale_code_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the icons change here; isNormalReceipt itself is read again at submit time.
     */
    private void judgeIsNormalReceipt() {
        img_normal_receipt.setImageResource(isNormalReceipt ? R.drawable.icon_pay_selection : R.mipmap.img_buy_tickets_no_select);
        img_special_receipt.setImageResource(isNormalReceipt ? R.mipmap.img_buy_tickets_no_select : R.drawable.icon_pay_selection);
    }


    /**
     * @return true 表示不满足提交条件
     */
    private boolean judgeCanSubmit() {
        // Checks stop at the first empty field, in order: the title for personal, or company name
        // then tax code for company. Text made only of spaces counts as empty because it is
        // trimmed first.
        if (receiptSelf) {
            if (Apputils.isEmpty(et_self_receipt_title.getText().toString().trim())) {
                ToastUtils.show("请输入抬头名称");
                return true;
            }
        } else {
            if (Apputils.isEmpty(et_enterprise.getText().toString().trim())) {
                ToastUtils.show("请输入公司名称");
                return true;
            }
            if (Apputils.isEmpty(et_sale_code.getText().toString().trim())) {
                ToastUtils.show("请输入公司税号");
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideAllKeyBrod() {
        // All four inputs are passed because any one of them may hold focus when a button is
        // tapped.
        Apputils.hideKeyboard(et_enterprise);
        Apputils.hideKeyboard(et_sale_code);
        Apputils.hideKeyboard(et_self_receipt_title);
        Apputils.hideKeyboard(et_reason);
    }


    /**
     * 显示开发票的规则弹窗
     */
    private void showReceiptRuleDialog() {
        // A new dialog is built on each call. Both the rule button and the first focus change come
        // through here.
        new ReceiptRuleDialog(this).show();
    }

}

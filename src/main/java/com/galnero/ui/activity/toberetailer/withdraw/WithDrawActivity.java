/*
 * Withdrawal screen: it loads the bound payout accounts once in onCreate and refreshes the
 * withdrawable balance on each onResume. A text watcher checks the typed amount against that
 * balance and keeps canTx in step with it. The submit button needs a chosen channel in type and a
 * true canTx before it posts the withdrawal request. On success a popup appears, and both its
 * confirm button and the back key close the screen.
 */
package com.galnero.ui.activity.toberetailer.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.DistributorApplyWithdrawBean;
import com.galnero.entity.DistributorPerfStatisticBean;
import com.galnero.entity.DistributorRealNameListBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.MyTextWatcher;
import com.galnero.widget.pop.TxSuccessPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请提现页面
 */
public class WithDrawActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView image_back;
    private EditText et_can_withdraw_money;
    private ImageView img_delect_money;
    private TextView tv_money_out;
    private TextView tv_left_money;
    private TextView tv_all;
    private LinearLayout ll_zfb;
    private LinearLayout ll_wx;
    private TextView tv_submit;
    private LinearLayout ll_rela;
    private ImageView img_zfb_select;
    private ImageView img_wx_select;

    /**
     * Both references are kept so onKeyDown can tell whether the success popup is showing; they
     * stay null until showTxSuccessPop runs.
     */
    private PopupWindow popTxSuccess;
    private TxSuccessPop txSuccessPop;

    /**
     * Withdrawable balance from distributor_perfStatistic. It stays 0 until that call succeeds, so
     * any positive amount typed before then counts as over the limit.
     */
    private double canUseJf = 0;
    /**
     * Written only by the amount watcher; submit refuses while it is false.
     */
    private boolean canTx = false;
    private int type = -1; //1微信 2支付宝
    /**
     * Set when the user taps a channel's select icon, taking that entry's accountNo.
     */
    private String accountNo = "";


    /**
     * The account list is requested once here, while the balance is requested in onResume so it
     * refreshes each time the screen returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        initViews();
        initClick();
        distributor_realNameList();
    }

    private void initViews() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("申请提现");
        image_back = findViewById(R.id.image_back);
        ll_zfb = findViewById(R.id.ll_zfb);
        ll_wx = findViewById(R.id.ll_wx);
        tv_money_out = findViewById(R.id.tv_money_out);
        et_can_withdraw_money = findViewById(R.id.et_can_withdraw_money);
        img_delect_money = findViewById(R.id.img_delect_money);
        tv_left_money = findViewById(R.id.tv_left_money);
        tv_all = findViewById(R.id.tv_all);
        img_zfb_select = findViewById(R.id.img_sfb_select);
        img_wx_select = findViewById(R.id.img_wx_select);
        tv_submit = findViewById(R.id.tv_submit);
        ll_rela = findViewById(R.id.ll_rela);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with true here and with false in onPause, so the two calls bracket the time the
        // page is visible.
        UmengEventUp.pageAnalyse("分销商提现页面", true);
        distributor_perfStatistic();
    }

    private void initClick() {
        image_back.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            finish();
        });
        // Fills the field with the balance cut to two decimals, without rounding; the watcher then
        // validates it like typed input.
        tv_all.setOnClickListener(v -> { //全部提现
            String JFStr = canUseJf + "";
            String showStr = "";
            // Double's string form of a plain value always contains a dot, e.g. 12.0 gives "12.0".
            if (JFStr.contains(".")) {
                String[] arr = JFStr.split("\\.");
                // One decimal digit is padded: "12.5" becomes "12.50", "12.0" becomes "12.00".
                if (arr[1].length() == 1) {
                    showStr = JFStr + "0";
                } else {
                    // Extra digits are dropped: "12.345" becomes "12.34".
                    showStr = arr[0] + "." + arr[1].substring(0, 2);
                }
            } else {
                showStr = JFStr + ".00";
            }
            et_can_withdraw_money.setText(showStr);
            et_can_withdraw_money.setSelection(et_can_withdraw_money.getText().length());
        });

        ll_rela.setOnClickListener(new DoubleClickListener() { //跳转提现记录
            @Override
            public void clickListener() {
                WithDrawDetailsActivity.launchWithDrawDetailsActivity(null, WithDrawActivity.this);
            }
        });

        // Each setText inside this watcher fires it again, so shortened text goes through every
        // check once more before the method settles.
        et_can_withdraw_money.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged() {
                try {
                    String inputStr = et_can_withdraw_money.getText().toString();
                    img_delect_money.setVisibility(inputStr.length() > 0 ? View.VISIBLE : View.GONE);

                    // Empty input blocks submit but leaves the over-limit warning as it was; only
                    // the clear icon hides it.
                    if (inputStr.equals("")) {
                        canTx = false;
                        Apputils.setTextBoldS(et_can_withdraw_money, false);
                        return;
                    }
                    if (inputStr.contains(".")) {
                        String[] arr = inputStr.split("\\.");
                        // After split, arr[1] holds the digits after the first dot, so three or
                        // more of them means too many decimals.
                        if (arr.length > 1 && arr[1].length() >= 3) {
                            //输入超过两位小数点
                            ToastUtils.show("最多输入两位有效小数哦~");
                            // "8.125" is cut back to "8.12" and the cursor moves to the end.
                            String str = arr[0] + "." + arr[1].substring(0, 2);
                            et_can_withdraw_money.setText(str);
                            et_can_withdraw_money.setSelection(str.length());
                            return;
                        }
                    }
                    // With two or more dots the last character, the one just typed, is removed:
                    // "1.2." becomes "1.2".
                    if (countStr(inputStr, ".") >= 2) {
                        String str = inputStr.substring(0, inputStr.length() - 1);
                        et_can_withdraw_money.setText(str);
                        et_can_withdraw_money.setSelection(str.length());
                        ToastUtils.show("最多输入1位小数点哦~");
                        return;
                    }
                    // A leading dot such as ".5" clears the whole field.
                    if (inputStr.startsWith(".")) {
                        et_can_withdraw_money.setText("");
                        ToastUtils.show("请输入正确的提现金额");
                        return;
                    }
                    // A trailing dot, as in "12.", is allowed while typing but blocks submit until
                    // a digit follows.
                    if (inputStr.endsWith(".")) {
                        canTx = false;
                        return;
                    }
                    Apputils.setTextBoldS(et_can_withdraw_money, true);
                    // Here the input has at most one dot, no leading or trailing dot and at most
                    // two decimals, so parsing normally succeeds; the catch below clears anything
                    // else.
                    double moneyNum = Double.parseDouble(inputStr);

                    // A balance of -1 skips the comparison and leaves canTx and the warning
                    // unchanged. Otherwise, with a balance of 50, "50.01" shows the warning and
                    // "50" allows submit.
                    if (canUseJf == -1) {
                        //获取不到余额，就不提示
                    } else {
                        //能获取到余额，就判断大小
                        if (moneyNum > canUseJf) {
                            canTx = false;
                            tv_money_out.setVisibility(View.VISIBLE);
                        } else {
                            canTx = true;
                            tv_money_out.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    et_can_withdraw_money.setText("");
                    ToastUtils.show("请输入正确的提现金额");
                }
            }
        });
        // Clearing the text makes the watcher set canTx to false; the warning is hidden here.
        img_delect_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_can_withdraw_money.setText("");
                tv_money_out.setVisibility(View.GONE);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                // Checked before canTx, so the channel prompt appears first when both are missing.
                if (type == -1) {
                    ToastUtils.show("请选择申请提现的方式");
                    return;
                }
                // An amount of "0" or "0.00" passes this check because it is not above the
                // balance; distributor_applyWithdraw rejects it with isZero.
                if (!canTx) {
                    ToastUtils.show("请输入正确的提现金额");
                    return;
                }
                hideKeyBroad(et_can_withdraw_money);
                distributor_applyWithdraw();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pressed while the success popup is up closes the popup and the screen together and
        // consumes the key. In any other case the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (txSuccessPop != null && popTxSuccess != null) {
                if (popTxSuccess.isShowing()) {
                    txSuccessPop.dismissPop();
                    // The references are cleared so a later key event cannot reach the dismissed
                    // popup.
                    popTxSuccess = null;
                    txSuccessPop = null;
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengEventUp.pageAnalyse("分销商提现页面", false);
    }

    /**
     * Starts this screen from any activity; a non-null bundle is passed through as intent extras.
     */
    public static void launchWithDrawActivity(Bundle bundle, Activity activity) {
        final Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, WithDrawActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 金额乘以100后取整
     */
    private static String numberFixUnit(String moneyStr) {
        // Null or empty input gives "0". Otherwise the product is cast to int, which drops any
        // fraction: "12.34" gives 1234.
        if (moneyStr == null || moneyStr.equals(""))
            return "0";
        else {
            return String.valueOf((int) Apputils.multiplyOrDivide(moneyStr, "100", true));
        }
    }

    /**
     * Shows a row for each bound channel and attaches a tap listener that records type and
     * accountNo. A list entry with channel 0 maps to type 1 and channel 2 maps to type 2; other
     * channel values are ignored.
     */
    private void withDrawWayShow(List<DistributorRealNameListBean.DataBean.RealNameAryBean> realNameAry) {
        /**
         * 根据分销商绑定的账号类型，展示对应的账号
         */
        for (int i = 0; i < realNameAry.size(); i++) {
            if (realNameAry.get(i).channel == 0) {
                ll_wx.setVisibility(View.VISIBLE);
                Log.e("测试: ", "微信展示");
                // The index is copied into an effectively final local so the lambda can capture
                // it; if two entries share a channel, the later listener replaces the earlier one.
                int finalI = i;
                img_wx_select.setOnClickListener(v -> {
                    type = 1;
                    accountNo = realNameAry.get(finalI).accountNo;
                    img_wx_select.setImageResource(R.mipmap.img_circle_select);
                    img_zfb_select.setImageResource(R.mipmap.img_circle_select_no);
                });
            } else if (realNameAry.get(i).channel == 2) {
                Log.e("测试: ", "支付宝展示");
                ll_zfb.setVisibility(View.VISIBLE);
                int finalI = i;
                img_zfb_select.setOnClickListener(v -> {
                    type = 2;
                    accountNo = realNameAry.get(finalI).accountNo;
                    img_zfb_select.setImageResource(R.mipmap.img_circle_select);
                    img_wx_select.setImageResource(R.mipmap.img_circle_select_no);
                });
            }
        }

        // When exactly one row is visible, that channel is preselected. When both are visible,
        // type stays -1 until the user taps one.
        if (ll_wx.getVisibility() == View.VISIBLE && ll_zfb.getVisibility() == View.GONE) {
            //只有微信
            type = 1;
            img_wx_select.setImageResource(R.mipmap.img_circle_select);
            img_zfb_select.setImageResource(R.mipmap.img_circle_select_no);
        } else if (ll_wx.getVisibility() == View.GONE && ll_zfb.getVisibility() == View.VISIBLE) {
            //只有支付宝
            type = 2;
            img_zfb_select.setImageResource(R.mipmap.img_circle_select);
            img_wx_select.setImageResource(R.mipmap.img_circle_select_no);
        }
    }

    /**
     * showPop returns the PopupWindow that onKeyDown checks; pressing the popup's confirm button
     * finishes the screen.
     */
    private void showTxSuccessPop() {
        txSuccessPop = new TxSuccessPop(this);
        popTxSuccess = txSuccessPop.showPop(new TxSuccessPop.ClickCallback() {
            @Override
            public void clickTrue() {
                finish();
            }
        });
    }

    /**
     * 获取分销业绩数据的接口
     */
    private void distributor_perfStatistic() {
        // Each header pair takes its name from getHeader(true, i) and its value from
        // getHeader(false, i), for i from 0 to 2. The tag ties the request to this activity in
        // OkGo.
        OkGo.<DistributorPerfStatisticBean>get(HttpAddress.DISTRIBUTOR_PERFSTATISTIC)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorPerfStatisticBean>(this) {
                    @Override
                    public void onSuccess(Response<DistributorPerfStatisticBean> response) {
                        // Success needs a response, non-null data and code "0". In any other case
                        // the server message is shown, or a generic text if that message is empty.
                        if (response != null && response.body().data != null && response.body().code.equals("0")) {
                            //数据获取成功
                            canUseJf = Double.valueOf(Apputils.dealAllMoney(response.body().data.balanceAmount)); //可提现余额
                            et_can_withdraw_money.setHint("可提现" + Apputils.doubleToString(canUseJf) + "元");
                            tv_left_money.setText(Apputils.doubleToString(canUseJf));
                        } else {
                            String msg = "数据异常";
                            if (response.body() != null) {
                                if (!Apputils.isEmpty(response.body().message)) {
                                    msg = response.body().message;
                                }
                            }
                            ToastUtils.show(msg);
                        }
                    }

                    @Override
                    public void onError(Response<DistributorPerfStatisticBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 获取绑定的微信/支付宝账号字段信息
     */
    private void distributor_realNameList() {
        // Same header set as the balance call, but it uses JsonCallback, which is not given the
        // activity.
        OkGo.<DistributorRealNameListBean>get(HttpAddress.DISTRIBUTOR_REALNAMELIST)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<DistributorRealNameListBean>() {
                    @Override
                    public void onSuccess(Response<DistributorRealNameListBean> response) {
                        // A code of "0" with a null or empty list changes nothing, so both channel
                        // rows keep their layout visibility and type stays -1.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            //数据获取成功
                            if (response.body().data != null &&
                                    response.body().data.realNameAry != null &&
                                    response.body().data.realNameAry.size() != 0) {
                                withDrawWayShow(response.body().data.realNameAry);
                            }
                        } else {
                            String msg = "数据异常";
                            if (response.body() != null) {
                                if (!Apputils.isEmpty(response.body().message)) {
                                    msg = response.body().message;
                                }
                            }
                            ToastUtils.show(msg);
                        }
                    }

                    @Override
                    public void onError(Response<DistributorRealNameListBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 申请提现的接口
     */
    private void distributor_applyWithdraw() {
        // The raw field text is checked again here because canTx alone lets zero through.
        if (Apputils.isZero(et_can_withdraw_money.getText().toString())) {
            ToastUtils.show("提现金额需大于0");
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The chosen type (1 or 2) is sent under the key "channel", while "type" is always "2".
        params.put("channel", type + "");
        params.put("type", "2");
        // The amount is sent exactly as typed, with at most two decimals, and is not converted by
        // numberFixUnit.
        params.put("amount", et_can_withdraw_money.getText().toString());

        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();

        Log.e("okgo日志", "jsonString=" + jsonString);

        // The JSON body is posted with the same three header pairs; isSpliceUrl(true) is set
        // together with upJson.
        OkGo.<DistributorApplyWithdrawBean>post(HttpAddress.WITHDRAWAL_APPLY)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(jsonString)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorApplyWithdrawBean>(WithDrawActivity.this) {
                    @Override
                    public void onSuccess(Response<DistributorApplyWithdrawBean> response) {
                        // Only code "0" opens the success popup; any other result shows a toast
                        // and leaves the form as it is so the user can resubmit.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            //数据获取成功
                            showTxSuccessPop();
                        } else {
                            String msg = "数据异常";
                            if (response.body() != null) {
                                if (!Apputils.isEmpty(response.body().message)) {
                                    msg = response.body().message;
                                }
                            }
                            ToastUtils.show(msg);
                        }
                    }

                    @Override
                    public void onError(Response<DistributorApplyWithdrawBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }
}

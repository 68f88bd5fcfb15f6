/*
 * Runs an SMS-code login screen. Once the mobile field holds at least 11 characters, the get-code
 * button is enabled; tapping it opens a CodeSignDialog, and the dialog's result is sent with the
 * number to request an SMS. codeSignEnd then runs a 60-second countdown on that button. Login
 * needs a valid number, a non-empty code and the protocol checkbox; a successful reply saves the
 * user, copies request headers into PConfig, posts EventBus events and finishes according to
 * intent extras. onStop cancels the countdown Timer and onResume rebuilds it from the end time
 * kept in timerEndTime.
 */
package com.galnero.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.common.utils.StatusBarUtils;
import com.galnero.entity.EnterpriseRefresh;
import com.galnero.entity.LoginInBean;
import com.galnero.entity.LoginInBuBean;
import com.galnero.entity.NotifyJumpAwardBean;
import com.galnero.entity.SendCodeBean;
import com.galnero.entity.SendLoginCode;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.network.error.BaseError;
import com.galnero.network.parser.ResultData;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.ui.base.SecondaryActivity;
import com.galnero.ui.view.EditTextWithDel;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.utils.Global;
import com.galnero.utils.SpUtil;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.notify.PushHelper;
import com.galnero.widget.pop.CodeSignDialog;
import com.ph.http.PConfig;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/***
 * 短信登录页面
 */
public class LoginActivity extends SecondaryActivity implements View.OnClickListener {
    private EditTextWithDel etLoginMobile;
    private EditTextWithDel etLoginAuthCode;

    /**
     * Serves as both the get-code button and the countdown display; it is hidden behind
     * sendMsgProgressBar while the SMS request is pending.
     */
    private TextView btnGetAuthCode;

    private ProgressBar sendMsgProgressBar;
    private Button btnLogin;

    /**
     * Kept so that a second tap, or the back key, does nothing while the dialog is already
     * showing.
     */
    private CodeSignDialog codeSignDialog;
    /**
     * Fires on a background thread once per second; codeSignEnd replaces it, and onStop, onResume
     * and onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Seconds left on the countdown; every path that ends the countdown sets it back to 60, and
     * onStop checks that it is positive.
     */
    private int countTimeSum = 60;
    private boolean isAuthCodeInput = false;
    /**
     * Created on the main thread, so Runnables posted here from the Timer thread or the dialog
     * callback update views on the main looper.
     */
    private Handler handlerRefresh = new Handler();
    /**
     * True when the mobile text is at least 11 characters long; it drives whether the get-code
     * button is enabled.
     */
    private boolean isMobileInput = false;
    /**
     * Captured on every click and read later by the dialog callback when it requests the SMS.
     */
    private String strMobileNumber;

    private CheckBox ck_protocol;
    private TextView protocol;
    private TextView policy;
    private LinearLayout ll_protocol;
    private ObjectAnimator anim1;
    private ObjectAnimator anim2;
    private AnimatorSet set;
    private ImageView img_car_move;
    private long timerEndTime;//验证码倒计时结束时间
    /**
     * Set by onStop and consumed once by the next onResume to rebuild the countdown from
     * timerEndTime.
     */
    private boolean needInitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears MainActivity's static flag each time the login screen is created.
        MainActivity.hasShowTodayTickets = false;
        StatusBarUtils.setBlackStateMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile);
        goneTitleLayout();
        initView();
        // Runs on every creation, so opening this screen discards any saved user info before a new
        // login.
        clearLoginData();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtils.isFastClick()) { //防止双击
            return;
        }
        // Both fields are read before dispatching on the view id, and the number is stored under
        // "mobile" on any click, protocol links included.
        strMobileNumber = etLoginMobile.getText().toString().trim();
        String strAuthCode = etLoginAuthCode.getText().toString().trim();
        SpUtil.getInstance().putString("mobile", strMobileNumber);
        // 获取验证码
        if (v.getId() == R.id.btnGetAuthCode) {
            if (!Apputils.checkMobileNum(strMobileNumber)) {
                return;
            }
            // Returns while a dialog is showing, so repeated taps don't stack dialogs.
            if (codeSignDialog != null && codeSignDialog.getDialog() != null && codeSignDialog.getDialog().isShowing()) {
                return;
            }
            codeSignDialog = CodeSignDialog.showCodeSign(this, new CodeSignDialog.ClickCallback() {
                @Override
                public void canSendCode(String getVerifyResult) {
                    Log.e("getVerifyResult===", "收到" + getVerifyResult);
                    // Swaps the button for the progress bar on the main looper; codeSignEnd swaps
                    // them back when the SMS request answers.
                    handlerRefresh.post(()->{
                        btnGetAuthCode.setVisibility(View.GONE);
                        sendMsgProgressBar.setVisibility(View.VISIBLE);
                    });
                    // 开始请求短信
                    requestMsgCode(strMobileNumber, getVerifyResult);
                }
            });
            return;
        }
        //登录
        if (v.getId() == R.id.btnLogin) {
            // Checks run in order (number, code, protocol checkbox), and the first failure stops
            // the login.
            if (!Apputils.checkMobileNum(strMobileNumber)) {
                return;
            }
            if (TextUtils.isEmpty(strAuthCode)) {
                ToastUtils.show("验证码不能为空");
                return;
            }
            if (!ck_protocol.isChecked()) {// 没有勾选选择框
                startProtocolAnimation();
                return;
            }
            // Keyboards for both fields are hidden before the request, which shows its own dialog
            // through DialogCallback.
            Apputils.hideKeyboard(etLoginMobile);
            Apputils.hideKeyboard(etLoginAuthCode);
            requestLogin(strMobileNumber, strAuthCode);
            return;
        }
//        隐私协议
        if (v.getId() == R.id.tv_policy) {
            WebViewActivity.startXyWebActivity(LoginActivity.this, "隐私政策",
                    HttpContext.addCommond(HttpAddress.AGREEMENT));
            return;
        }
//        用户服务协议
        if (v.getId() == R.id.tv_protocol) {
            WebViewActivity.startXyWebActivity(LoginActivity.this, "服务协议",
                    HttpContext.addCommond(HttpAddress.USER_SERVICE));
            return;
        }
//        点击协议所在的布局
        if (v.getId() == R.id.ll_protocol) {
            // Tapping the protocol row only checks the box; it never unchecks it.
            ck_protocol.setChecked(true);
        }
    }

    @Override
    public void onDestroy() {
        // Pending countdown Runnables are dropped so none touch views after destroy.
        if (handlerRefresh != null) {
            handlerRefresh.removeCallbacksAndMessages(null);
            handlerRefresh = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Listeners are removed before cancel, because cancelling an AnimatorSet calls
        // onAnimationEnd, which would otherwise restart carAnimStart.
        if (set != null) {
            set.removeAllListeners();
            set.cancel();
            set = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key is swallowed while the code dialog is showing, so the dialog can only
            // be closed through its own controls.
            if (codeSignDialog != null && codeSignDialog.getDialog() != null && codeSignDialog.getDialog().isShowing()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inherited callbacks are left empty; the requests on this screen report through OkGo
     * callbacks instead.
     */
    @Override
    public void onSuccess(ResultData resultData, int apiIntef, int apiId) {
    }

    @Override
    public void onFailure(int error, String message, int apiIntef, int apiId, BaseError baseError) {
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes RESULT_OK from a child activity on to whoever started this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onStop() {
        super.onStop();
        //如果当前时有倒计时
        if (countTimeSum > 0) {
            // A Timer keeps ticking while the screen is stopped, so it is cancelled here and the
            // remaining time is recomputed from timerEndTime on resume.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            //恢复时需要重新初始化时间
            needInitTime = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //需要重新初始化时间
        if (needInitTime) {
            //初始化一次后，之后就不需要初始化了
            needInitTime = false;
            //判断当前时间超过结束时间
            long currentTime = new Date().getTime();
            // Example: SMS sent at T, so the end is T+60s. Resuming at T+45s passes 15 to
            // codeSignEnd; resuming at T+70s re-enables the button and resets the counter.
            if (currentTime > timerEndTime) {
                //更改ui显示
                btnGetAuthCode.setText("重新获取");
                btnGetAuthCode.setTextColor(Color.parseColor("#00c483"));
                btnGetAuthCode.setEnabled(true);
                //停止倒计时
                countTimeSum = 60;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                // Integer division truncates, so 14.7 s left becomes 14. isInit is false, so the
                // original end time is kept for later resumes.
                codeSignEnd((int) ((timerEndTime - currentTime) / 1000), false);
            }
        }
    }

    private void requestLogin(String phone, String code) {
        // The first-splash preference and the privacy-agreement flags are set, and GApp.initHttp
        // is called, before the login request is built.
        PrefManager.setPrefString(Global.IS_FIRST_SPLASH, "ok");
        //隐私协议同意
        Apputils.mapPermissAggree(this, true);
        //隐私协议同意
        Apputils.mapPermissAggreePop(this, true, true);
        GApp.initHttp(true);
        // Three header name/value pairs from HttpContext indexes 0 to 2 are attached;
        // requestMsgCode uses the same pattern.
        OkGo.<LoginInBean>post(HttpAddress.URL_MENBER_VERIFY)
                .tag(this)
                .upJson(LoginInBean.getApiJson(phone, code))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<LoginInBean>(this) {
                    @Override
                    public void onSuccess(Response<LoginInBean> response) {
                        // A code of "0" means success; any other reply shows the server message,
                        // or "数据异常" when the message is empty.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.finishPageShow(LoginActivity.this, "登录成功");
                            LoginInBean.DataDTO bean = response.body().data;
                            // 保存用户信息到本地
                            UserInfo.saveUserInfo(bean.appToken, bean.id, bean.mobile, bean.name,
                                    bean.avatar, bean.sex);
                            //基础头部同步
                            PConfig.getInstance().addHeader(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0));
                            // The same header pairs are registered with PConfig, so requests made
                            // through that client carry them after login.
                            PConfig.getInstance().addHeader(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1));
                            PConfig.getInstance().addHeader(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2));
                            //登录事件上传
                            UmengEventUp.objectUpEvent(LoginActivity.this, "login", UserInfo.getMobile(), UserInfo.getUserId(), UserInfo.getName(), Apputils.getVersionName(LoginActivity.this));
                            PushHelper.setPushAlias(bean.id);
                            // Subscribers are told to refresh, with EnterpriseRefresh(true),
                            // before any navigation choice is made.
                            EventBus.getDefault().post(new EnterpriseRefresh(true));
                            // Extras are checked in order: "notifyjumpaward", then "notifyweb",
                            // then "loginandfinishselef". The first one present finishes the
                            // screen without setting a result.
                            if (getIntent() != null && getIntent().hasExtra("notifyjumpaward")) {
                                NotifyJumpAwardBean bean2 = new NotifyJumpAwardBean();
                                EventBus.getDefault().post(bean2);
                                finish();
                                return;
                            }
                            if (getIntent() != null && getIntent().hasExtra("notifyweb")) {
                                LoginInBuBean bean2 = new LoginInBuBean();
                                EventBus.getDefault().post(bean2);
                                finish();
                                return;
                            }
                            if (getIntent() != null && getIntent().hasExtra("loginandfinishselef")) {
                                finish();
                                return;
                            }
                            // Only the default path reports RESULT_OK, and it opens MainActivity
                            // on "tabBuyTicket" unless the "notag" extra is present.
                            setResult(Activity.RESULT_OK);
                            if (getIntent() != null && !getIntent().hasExtra("notag")) {
                                MainActivity.startThisActivity(LoginActivity.this, "tabBuyTicket");
                            }
                            finish();
                        } else {
                            String errorMsgShow = (response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常";
                            ToastUtils.show(errorMsgShow);
                        }
                    }

                    @Override
                    public void onError(Response<LoginInBean> response) {
                        ToastUtils.show("登录失败");
                        // Dismisses the DialogCallback progress dialog after the error toast.
                        dismissDialog();
                    }
                });
    }

    /**
     * 发送短信
     */
    private void requestMsgCode(String phone, String getVerifyResult) {
        // The body is a SendCodeBean holding the phone number and the dialog's result, serialized
        // with Gson.
        Log.e("getVerifyResult=", getVerifyResult);
        OkGo.<SendLoginCode>post(HttpAddress.URL_AUTH_MSG)
                .tag(this)
                .upJson(new Gson().toJson(new SendCodeBean(phone, getVerifyResult)))
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<SendLoginCode>() {
                    @Override
                    public void onSuccess(Response<SendLoginCode> response) {
                        // The countdown starts after any reply, and in onError too, so the
                        // progress bar is always swapped back. isInit true sets the end time to
                        // now plus 60 s.
                        codeSignEnd(60, true);
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.show("验证码已发送,请注意查收");
                        } else {
                            String errorMsgShow = (response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常";
                            ToastUtils.show(errorMsgShow);
                        }
                    }

                    @Override
                    public void onError(Response<SendLoginCode> response) {
                        ToastUtils.show("发送错误");
                        codeSignEnd(60, true);
                    }
                });
    }

    private void initView() {
        etLoginMobile = (EditTextWithDel) findViewById(R.id.etLoginMobile);
        etLoginAuthCode = (EditTextWithDel) findViewById(R.id.etLoginAuthCode);
        btnGetAuthCode = (TextView) findViewById(R.id.btnGetAuthCode);
        sendMsgProgressBar = (ProgressBar) findViewById(R.id.sendMsgProgressBar);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        policy = (TextView) findViewById(R.id.tv_policy);
        protocol = (TextView) findViewById(R.id.tv_protocol);
        ck_protocol = (CheckBox) findViewById(R.id.ck_protocol);
        ll_protocol = (LinearLayout) findViewById(R.id.ll_protocol);

        // Starts disabled; the mobile watcher enables it once 11 or more characters are entered.
        btnGetAuthCode.setEnabled(false);
        btnGetAuthCode.setOnClickListener(this);
        policy.setOnClickListener(this);
        protocol.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ll_protocol.setOnClickListener(this);

        etLoginMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only length is checked here: a 10-character entry keeps the button grey and
                // disabled. Format is validated by checkMobileNum on click.
                isMobileInput = editable.length() >= 11;
                btnGetAuthCode.setEnabled(isMobileInput);
                btnGetAuthCode.setTextColor(Color.parseColor(isMobileInput ? "#00c483" : "#CC999999"));
            }
        });
        etLoginAuthCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isAuthCodeInput = editable.length() > 0;
            }
        });
        // 车移动
        carAnimStart();
    }




    /**
     * 开始验证码倒计时
     */
    private void codeSignEnd(final int hasSum, boolean isInit) {
        //显示获取按钮，隐藏加载
        btnGetAuthCode.setVisibility(View.VISIBLE);
        sendMsgProgressBar.setVisibility(View.GONE);
        // Any running Timer is cancelled first, so two timers never decrement the same counter.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        //判断是否需要初始化完成时间
        if (isInit) {
            // Only a fresh send resets the end time; onResume passes false to keep the original
            // deadline.
            timerEndTime = new Date().getTime() + 60 * 1000;
        }
        countTimeSum = hasSum;
        btnGetAuthCode.setTextColor(Color.parseColor("#CC999999"));
        btnGetAuthCode.setText(countTimeSum + "秒");
        btnGetAuthCode.setEnabled(false);
        // A non-positive count ends at once. For example, resuming with 900 ms left gives 0 and
        // shows "重新获取" straight away.
        if (countTimeSum <= 0) {
            btnGetAuthCode.setText("重新获取");
            btnGetAuthCode.setTextColor(Color.parseColor("#00c483"));
            btnGetAuthCode.setEnabled(true);
            countTimeSum = 60;
            return;
        }
        // The first tick comes after 1 s and then every second. Starting at 60, the sixtieth tick
        // reaches 0, re-enables the button, resets the counter to 60 and cancels the timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countTimeSum--;
                // countTimeSum is decremented on the Timer thread, but the views are changed only
                // inside this posted Runnable.
                handlerRefresh.post(new Runnable() {
                    public void run() {
                        btnGetAuthCode.setTextColor(Color.parseColor("#CC999999"));
                        btnGetAuthCode.setText(countTimeSum + "秒");
                        btnGetAuthCode.setEnabled(false);
                        if (countTimeSum == 0) {
                            btnGetAuthCode.setText("重新获取");
                            btnGetAuthCode.setTextColor(Color.parseColor("#00c483"));
                            btnGetAuthCode.setEnabled(true);
                            countTimeSum = 60;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
        // Focus moves to the code field once the countdown starts.
        etLoginAuthCode.requestFocus();
    }

    /**
     * 启动登录页面
     */
    public static void startThisActivity(Context activity) {
        // Plain launch; the caller gets no result back.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 启动登录页面，处理回调
     */
    public static void startActivityForResult(Activity fragmentActivity, int code) {
        // The caller receives RESULT_OK in onActivityResult only when login takes the default path
        // or a child activity returned OK.
        Intent intent = new Intent(fragmentActivity, LoginActivity.class);
        fragmentActivity.startActivityForResult(intent, code);
    }

    /**
     * 清除上一次的登录数据
     */
    private void clearLoginData() {
        // Removes the stored user info through UserInfo.
        UserInfo.clearUserInfo();
    }

    /**
     * 开启协议抖动动画
     */
    private void startProtocolAnimation() {
        // Shakes the row 30 px right and back. With a repeat count of 3 and REVERSE it runs 4
        // passes of 200 ms, 800 ms in all, and ends at its start.
        TranslateAnimation animation = new TranslateAnimation(0, 30, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(200);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        ll_protocol.startAnimation(animation);
        ToastWarning.newInstance().show("请先同意顺巴出行《隐私政策》与《服务协议》");
    }

    /*****
     * 车移动
     */
    private void carAnimStart() {
        try {
            if (set == null) {
                set = new AnimatorSet();
                // height holds the screen width. Example: width 1080 px and 150 dp = 450 px gives
                // x = (1080-450)/2+450 = 765 and y = 1080+450 = 1530, which is past the right
                // edge.
                int height = Apputils.getScreenWidth(this);
                //移动的开始位置
                int x = (height - DensityUtil.dip2px(150)) / 2 + DensityUtil.dip2px(150);
                //移动的结束位置
                int y = height + DensityUtil.dip2px(150);
                // anim1 moves the car to x, and anim2 later moves it to y.
                anim1 = ObjectAnimator.ofFloat(img_car_move = (ImageView) findViewById(R.id.img_car_move), "translationX", x);
                anim1.setDuration(2000);
                anim2 = ObjectAnimator.ofFloat(img_car_move, "translationX", y);
                anim2.setDuration(2000);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_car_move.getLayoutParams();
                        // When the set ends, the left margin is set to -150 dp and carAnimStart
                        // runs again; since set is no longer null, only play and start run.
                        params.leftMargin = -DensityUtil.dip2px(150);
                        carAnimStart();
                    }
                });
            }
            // anim1 waits 2000+400 ms, then runs 2000 ms, and anim2 follows it for another 2000
            // ms.
            set.play(anim1).after(anim1.getDuration() + 400).before(anim2);
            set.start();
        } catch (Exception e) {
        }
    }
}

/*
 * Shows the current user's distributor record and offers the one action its state allows. On
 * creation the activity binds its views and issues a GET for the record. A successful reply (code
 * "0") is stored in distributorInfoBean, and changeUiWithState turns the pair status/applyStatus
 * into labels, reason panels, a status icon and the text and style of the bottom button. onClick
 * repeats the same status branches to decide what that button does: cancel a pending application,
 * update or unfreeze request, reapply, or open the modify/unfreeze screen. A separate exit link
 * shows a confirmation popup whose confirm sends the exit request, and the back key closes that
 * popup before it leaves the screen.
 */
package com.galnero.ui.activity.toberetailer.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.DistributorCancelApplyBean;
import com.galnero.entity.DistributorCancelUpdateBean;
import com.galnero.entity.DistributorInfoBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.base.BaseActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.FastClickUtils;
import com.galnero.widget.pop.ExitRetailerPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;

/**
 * Acts as its own click listener for the back icon, the exit link and the bottom button, so
 * onClick dispatches on the view id.
 */
public class RetailerDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView image_back;
    private TextView tv_out_retailer, tv_name, tv_phone, tv_state, tv_bottom_deal;
    private LinearLayout ll_tj_view;
    private TextView tv_tj_name, tv_tj_phone;
    private ImageView img_sq_state;
    private LinearLayout ll_sp_suggest_layout;//审批意见
    private TextView tv_sp_suggest;
    private LinearLayout ll_sp_reason_layout;//驳回原因
    private TextView tv_sp_reason;
    private LinearLayout ll_freeze_layout;//冻结原因
    private TextView tv_freeze;
/**
 * Both popup references are set together when the exit popup opens and cleared together when the
 * back key dismisses it; onKeyDown checks both before consuming the key.
 */
private ExitRetailerPop exitRetailerPop;
private PopupWindow popExitRetailer;
    /**
     * Null until the info request succeeds; onClick refuses to act while it is null, and every
     * cancel request reads applyId from it.
     */
    private DistributorInfoBean.DataBean distributorInfoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_details);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("分销商信息");
        tv_out_retailer = findViewById(R.id.tv_out_retailer);
        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        tv_out_retailer.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        img_sq_state = findViewById(R.id.img_sq_state);
        tv_state = findViewById(R.id.tv_state);
        tv_bottom_deal = findViewById(R.id.tv_bottom_deal);
        tv_bottom_deal.setOnClickListener(this);
        ll_tj_view = findViewById(R.id.ll_tj_view);
        tv_tj_name = findViewById(R.id.tv_tj_name);
        tv_tj_phone = findViewById(R.id.tv_tj_phone);
        ll_sp_suggest_layout = findViewById(R.id.ll_sp_suggest_layout);
        tv_sp_suggest = findViewById(R.id.tv_sp_suggest);
        ll_sp_reason_layout = findViewById(R.id.ll_sp_reason_layout);
        tv_sp_reason = findViewById(R.id.tv_sp_reason);
        ll_freeze_layout = findViewById(R.id.ll_freeze_layout);
        tv_freeze = findViewById(R.id.tv_freeze);
        // Fetched last so that every view the reply updates is already bound when
        // changeUiWithState runs.
        distributor_info();
    }

    @Override
    public void onClick(View v) {
        // Ignores the click whenever FastClickUtils.isFastClick() is true, before any branch below
        // runs.
        if (FastClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            //底部按钮
            case R.id.tv_bottom_deal:
                // The record is only set by a successful fetch, so a tap before the reply arrives
                // or after a failed fetch just shows a network hint.
                if (distributorInfoBean==null){
                    ToastUtils.show("网络异常,请检查网络");
                    return;
                }
                // These branches mirror changeUiWithState, so each action matches the label shown:
                // with no status, applyStatus 0 cancels the pending application and applyStatus 2
                // starts a new one.
                if (Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.applyStatus.equals("0")) {//撤销申请
                    distributor_cancel_apply();
                } else if (Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.applyStatus.equals("2")) {//重新申请
                    Bundle bundle = new Bundle();
                    // Passes from_type "1" to the request screen to mark this entry path.
                    bundle.putString("from_type", "1");
                    RetailerRequestActivity.launchRetailerRequestActivity(bundle, this);
                } else if (!Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.status.equals("2")) {
                    if (Apputils.isEmpty(distributorInfoBean.applyStatus) || distributorInfoBean.applyStatus.equals("3") || distributorInfoBean.applyStatus.equals("2") || distributorInfoBean.applyStatus.equals("1")) {//我要解冻1
                        FixOrUnfreezeRetailerActivity.launchFixOrUnfreezeRetailerActivity("1", distributorInfoBean.id, distributorInfoBean.referrerDistributorId, distributorInfoBean.referrerName, distributorInfoBean.referrerPhone, distributorInfoBean.idCode, this,distributorInfoBean.name);
                    } else if (distributorInfoBean.applyStatus.equals("0")) {//撤销申请
                        cancelUnfreeze();
                    }
                } else if (!Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.status.equals("0")) {
                    if (Apputils.isEmpty(distributorInfoBean.applyStatus) || distributorInfoBean.applyStatus.equals("2") || distributorInfoBean.applyStatus.equals("1")) {//修改信息0
                        FixOrUnfreezeRetailerActivity.launchFixOrUnfreezeRetailerActivity("0", distributorInfoBean.id, distributorInfoBean.referrerDistributorId, distributorInfoBean.referrerName, distributorInfoBean.referrerPhone, distributorInfoBean.idCode, this,distributorInfoBean.name);
                    } else if (distributorInfoBean.applyStatus.equals("0")) {//撤销申请
                        distributor_cancel_update();
                    }
                }
                break;
            //退出分销商
            case R.id.tv_out_retailer:
                showExitRetailerPop();
                break;

        }
    }

    /**
     * 设置点击back键响应事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is intercepted; every other key event falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the exit popup is showing, back closes it and clears both references instead
            // of finishing the activity, returning true to consume the key.
            if (exitRetailerPop != null && popExitRetailer != null && popExitRetailer.isShowing()) {
                exitRetailerPop.dismissPop();
                popExitRetailer = null;
                exitRetailerPop = null;
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Starts this screen from any activity, copying the optional bundle into the intent's extras;
     * a null bundle starts it with no extras.
     */
    public static void launchRetailerDetailsActivity(Bundle bundle, Activity context) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, RetailerDetailsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 根据状态进行  界面的改变
     */
    private void changeUiWithState() {
        //两个状态至少有一个存在 否则  不进行显示
        if (Apputils.isEmpty(distributorInfoBean.status) && Apputils.isEmpty(distributorInfoBean.applyStatus)) {
            // Returning here leaves every view exactly as the layout defines it.
            return;
        }
        //有推荐人才去显示
        if (distributorInfoBean.referrerDistributorId != null && !distributorInfoBean.referrerDistributorId.equals("")) {
            ll_tj_view.setVisibility(View.VISIBLE);
            tv_tj_name.setText(Apputils.dealNullParams(distributorInfoBean.referrerName));
            tv_tj_phone.setText(Apputils.dealNullParams(distributorInfoBean.referrerPhone));
        }
        tv_name.setText(Apputils.dealNullParams(distributorInfoBean.name));
        // The phone shown is the logged-in user's mobile from UserInfo, not a field of the fetched
        // record.
        tv_phone.setText(UserInfo.getMobile());
        //驳回原因
        if (distributorInfoBean.reason!=null && !distributorInfoBean.reason.equals("")){
            // The three reason panels are only ever made visible here, never hidden, so a null or
            // empty field keeps the panel's visibility from the layout.
            ll_sp_reason_layout.setVisibility(View.VISIBLE);
            tv_sp_reason.setText(distributorInfoBean.reason);
        }
        //审批意见
        if (distributorInfoBean.auditOpinion!=null && !distributorInfoBean.auditOpinion.equals("")){
            ll_sp_suggest_layout.setVisibility(View.VISIBLE);
            tv_sp_suggest.setText(distributorInfoBean.auditOpinion);
        }
        //冻结原因
        if (distributorInfoBean.freezeOpinion!=null && !distributorInfoBean.freezeOpinion.equals("")){
            ll_freeze_layout.setVisibility(View.VISIBLE);
            tv_freeze.setText(distributorInfoBean.freezeOpinion);
        }
        // The exit link starts hidden and is shown again only for status 2 or 0, so a user who has
        // only an application and no status gets no exit link.
        tv_out_retailer.setVisibility(View.GONE);
        // The early return above guarantees applyStatus is non-empty whenever status is empty, so
        // the applyStatus.equals calls in the first two branches cannot meet null.
        if (Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.applyStatus.equals("0")) {
            tv_bottom_deal.setVisibility(View.VISIBLE);
            tv_bottom_deal.setText("撤销申请");
            tv_bottom_deal.setTextColor(getResources().getColor(R.color.black));
            tv_bottom_deal.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_e9e9e9));
        } else if (Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.applyStatus.equals("2")) {
            tv_bottom_deal.setVisibility(View.VISIBLE);
            tv_bottom_deal.setText("重新申请");
            tv_bottom_deal.setTextColor(getResources().getColor(R.color.white));
            tv_bottom_deal.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_theme));
        } else if (!Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.status.equals("2")) {
            // Status 2 shows a themed 我要解冻 button unless a request is pending (applyStatus 0),
            // which shows a grey 撤销申请 button instead.
            tv_out_retailer.setVisibility(View.VISIBLE);
            if (Apputils.isEmpty(distributorInfoBean.applyStatus) || distributorInfoBean.applyStatus.equals("3") || distributorInfoBean.applyStatus.equals("2") || distributorInfoBean.applyStatus.equals("1")) {
                tv_bottom_deal.setVisibility(View.VISIBLE);
                tv_bottom_deal.setText("我要解冻");
                tv_bottom_deal.setTextColor(getResources().getColor(R.color.white));
                tv_bottom_deal.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_theme));
            } else if (distributorInfoBean.applyStatus.equals("0")) {
                tv_bottom_deal.setVisibility(View.VISIBLE);
                tv_bottom_deal.setText("撤销申请");
                tv_bottom_deal.setTextColor(getResources().getColor(R.color.black));
                tv_bottom_deal.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_e9e9e9));
            }
        } else if (!Apputils.isEmpty(distributorInfoBean.status) && distributorInfoBean.status.equals("0")) {
            tv_out_retailer.setVisibility(View.VISIBLE);
            tv_bottom_deal.setVisibility(View.VISIBLE);

            if (Apputils.isEmpty(distributorInfoBean.applyStatus) || distributorInfoBean.applyStatus.equals("2") || distributorInfoBean.applyStatus.equals("1")) {
                // Setting empty text here makes the visibility check after the branches set the
                // button to GONE, so status 0 without a pending request shows no bottom button.
                tv_bottom_deal.setText("");
                tv_bottom_deal.setTextColor(getResources().getColor(R.color.white));
                tv_bottom_deal.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_theme));
            } else if (distributorInfoBean.applyStatus.equals("0")) {
                tv_bottom_deal.setText("撤销申请");
                tv_bottom_deal.setTextColor(getResources().getColor(R.color.black));
                tv_bottom_deal.setBackground(getResources().getDrawable(R.drawable.shape_22_corner_e9e9e9));
            }
        }
        // Final visibility follows the text alone; for a status no branch matches, the text left
        // from the layout decides.
        tv_bottom_deal.setVisibility(tv_bottom_deal.getText().toString().equals("") ? View.GONE : View.VISIBLE);
        // The state label comes from Apputils.getStateContent applied to both codes.
        tv_state.setText(Apputils.getStateContent(distributorInfoBean.status, distributorInfoBean.applyStatus));
        // The icon appears only while a request is pending (applyStatus 0): yellow with no status,
        // green for status 0, red for status 2; e.g. status "2" with applyStatus "0" gives the red
        // icon and a 撤销申请 button.
        if (!Apputils.isEmpty(distributorInfoBean.applyStatus) && distributorInfoBean.applyStatus.equals("0")) {
            if (Apputils.isEmpty(distributorInfoBean.status)) {
                img_sq_state.setVisibility(View.VISIBLE);
                img_sq_state.setImageResource(R.mipmap.img_sq_yellow);
            } else if (distributorInfoBean.status.equals("0")) {
                img_sq_state.setVisibility(View.VISIBLE);
                img_sq_state.setImageResource(R.mipmap.img_sq_green);
            } else if (distributorInfoBean.status.equals("2")) {
                img_sq_state.setVisibility(View.VISIBLE);
                img_sq_state.setImageResource(R.mipmap.img_sq_red);
            }
        }
    }

    /**
     * 退出分销商pop
     */
    private void showExitRetailerPop() {
        // A new popup object is built on every open, and both references are kept so onKeyDown can
        // dismiss it.
        exitRetailerPop = new ExitRetailerPop(this);
        popExitRetailer = exitRetailerPop.showPop(new ExitRetailerPop.ClickCallback() {
            @Override
            public void clickTrue() {
                // The exit request is sent only from the popup's confirm callback.
                distributor_out();
            }
        });
    }

    /**
     * 获取分销商信息
     */
    private void distributor_info() {
        // GET tagged with this activity and carrying three header name/value pairs, each taken
        // from HttpContext.getHeader(true, i) and getHeader(false, i) for i from 0 to 2; every
        // request in this class sends the same set.
        OkGo.<DistributorInfoBean>get(HttpAddress.DISTRIBUTOR_INFO)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorInfoBean>(this) {
                    @Override
                    public void onSuccess(Response<DistributorInfoBean> response) {
                        // Only code "0" counts as success; any other reply shows the server
                        // message when present, else a generic data-error text, and leaves
                        // distributorInfoBean unchanged.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            distributorInfoBean = response.body().data;
                            changeUiWithState();
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorInfoBean> response) {
                        // A transport failure leaves the record null, so later bottom-button taps
                        // only show the network hint.
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * 撤销申请
     */
    private void distributor_cancel_apply() {
        // PUT to the cancel-apply address with the record's applyId and "/cancel" appended, so it
        // depends on the last fetched record.
        OkGo.<DistributorCancelApplyBean>put(HttpAddress.DISTRIBUTOR_CANCELAPPLY + distributorInfoBean.applyId + "/cancel")
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorCancelApplyBean>(this) {
                    @Override
                    public void onSuccess(Response<DistributorCancelApplyBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.show("撤销成功");
                            // On success it opens MainActivity with the "refresh_fxs_state" marker
                            // and does not finish this screen itself.
                            MainActivity.startThisActivity(RetailerDetailsActivity.this,"refresh_fxs_state");
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorCancelApplyBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });

    }
    /**
     * 撤销修改
     */
    private void distributor_cancel_update() {
        // Same shape as the cancel-apply call but ending in "/cancelUpdate"; isSpliceUrl(true)
        // tells OkGo to place request params in the URL rather than the body.
        OkGo.<DistributorCancelUpdateBean>put(HttpAddress.DISTRIBUTOR_CANCELUPDATE + distributorInfoBean.applyId + "/cancelUpdate")
                .tag(this)
                .isSpliceUrl(true)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorCancelUpdateBean>(this) {
                    @Override
                    public void onSuccess(Response<DistributorCancelUpdateBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.show("撤销成功");
                            MainActivity.startThisActivity(RetailerDetailsActivity.this,"refresh_fxs_state");
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorCancelUpdateBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });

    }

    /**
     * 退出分销商
     */
    private void distributor_out() {
        // POST with no body params; the popup's confirm callback is its only caller.
        OkGo.<DistributorCancelApplyBean>post(HttpAddress.DISTRIBUTOR_OUT)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorCancelApplyBean>(this) {
                    @Override
                    public void onSuccess(Response<DistributorCancelApplyBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.show("退出成功");
                            Intent intent = new Intent();
                            // The "jumpmy" extra is handed to MainActivity, and this screen is
                            // finished right after starting it.
                            intent.putExtra("jumpmy", "jumpmy");
                            intent.setClass(RetailerDetailsActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorCancelApplyBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * 撤销解冻申请
     */
    private void cancelUnfreeze() {
        // Unlike the other cancel calls, applyId is appended to the address and also sent as a
        // parameter, together with actType "2".
        OkGo.<DistributorCancelApplyBean>put(HttpAddress.UNFREZEE_DIS+distributorInfoBean.applyId)
                .tag(this)
                .params("applyId",distributorInfoBean.applyId)
                .params("actType","2")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<DistributorCancelApplyBean>(this) {
                    @Override
                    public void onSuccess(Response<DistributorCancelApplyBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // Success shows its toast through ToastUtils.finishPageShow with this
                            // activity and then finishes, returning to the previous screen instead
                            // of opening MainActivity.
                            ToastUtils.finishPageShow(RetailerDetailsActivity.this,"撤销成功");
                            finish();
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<DistributorCancelApplyBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }
}

/*
 * Runs the charter booking home screen on top of HomeCharaterEnterpriseBase, whose fields (tab
 * fragments, views, paging counters, selected order, flags) it reads and writes. An order is built
 * in the current tab fragment's form: the submit click checks login, the agreement tick and the
 * form, then asks CalRouteLengthService for distance and time, and that service's success callback
 * posts the order. A paged recent-order list comes from the server, and its item callbacks store
 * orderId, orderState and the two money values before cancel or pay requests use them. Payment
 * goes through the Alipay SDK on a worker thread, the WeChat SDK with a later EventBus result, or
 * account balance; each success only sets paySuccess, and the next onResume turns that flag into a
 * list refresh and a success page. Every request sends the same three HttpContext header pairs and
 * is tagged with this activity.
 */
package com.galnero.ui.activity.charteredcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.LogUtils;
import com.google.zxing.utils.UmengEventUp;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.common.network.RequestParams;
import com.galnero.entity.AddressInfo;
import com.galnero.entity.BindDistributorBean;
import com.galnero.entity.CharaterEnterpriseSumbitBean;
import com.galnero.entity.CharterOrderBean;
import com.galnero.entity.CloseOrderBean;
import com.galnero.entity.HasFinalPayment2PayBean;
import com.galnero.entity.NearCharaterOrderBean;
import com.galnero.entity.OftenCharaterLineBean;
import com.galnero.entity.PayBean;
import com.galnero.entity.PayEvent;
import com.galnero.entity.PayTypesBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.CharaterEnterpriseAddressBean;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.services.CalRouteLengthService;
import com.galnero.third.pay.alipay.PayResult;
import com.galnero.third.pay.wxapi.Constants;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.charteredcar.enterprisedetail.HomeCharaterEnterpriseListActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.charteredcar.other.NewPassengerGuideActivity;
import com.galnero.ui.activity.charteredcar.other.OftenCharaterActivity;
import com.galnero.ui.activity.charteredcar.other.OrderPaySuccessActivity;
import com.galnero.ui.activity.other.XyWebActivity;
import com.galnero.ui.adapter.CharaEnterpriseRecentOrderAdapter;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.HomeCloseOrderPop;
import com.galnero.widget.OkImgSuccessToast;
import com.galnero.widget.pop.CanNotCharteredCarPop;
import com.galnero.widget.pop.OrderChargeCharaterPop;
import com.ph.toast.ToastMake;
import com.ph.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.qrcode.xutils.common.util.DensityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the route-length callbacks so a submit can continue once distance and time are known,
 * and the recent-order adapter callbacks behind each row's cancel and pay buttons.
 */
public class HomeCharaterEnterpriseActivity extends HomeCharaterEnterpriseBase implements CalRouteLengthService.CalRouteCallBack, CharaEnterpriseRecentOrderAdapter.ClickItemCallBack {

    /**
     * Records the login state seen when the page was built, so onResume can tell that the user has
     * logged in since, and starts on the first tab.
     */
    @Override
    void initPageData() {
        pageHasLogin = UserInfo.hasLogin();
        currentTypeIndex = 0;
        initClick();
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop destroys the route service, so a new one is built on every resume after any
        // leftover instance is destroyed. The page_plat tag given here is what successCalRoute
        // checks before it submits.
        if (calRouteLengthService != null) {
            calRouteLengthService.ondestory();
        }
        calRouteLengthService = new CalRouteLengthService(this, this, "page_plat");
        if (judgeHasLogin()) {
            getOftenCharaterLine();
            // A page first built while logged out has fragments without server data. After a login
            // returns here, every fragment loads its data once, and setting the flag stops this
            // from repeating on later resumes.
            if (!pageHasLogin) {
                pageHasLogin = true;
                for (int i = 0; i < mFragments.size(); i++) {
                    ((CharaterTypeFragment) mFragments.get(i)).initPageApiData();
                }
            }
            // No adapter means the list was never loaded, so page 1 is fetched. Otherwise every
            // row already shown is fetched again in one request so status changes made elsewhere
            // appear, and a pending paySuccess is handled in that same call.
            if (recentAdapter == null) {
                getNearCharaterOrder(true);
            } else {
                if (recentAdapter.getItemCount() > 0) {
                    refreshAllNearCharaterOrder(recentAdapter.getItemCount(), paySuccess);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the instance built in onResume; the next resume creates a new one.
        calRouteLengthService.ondestory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is checked first, whatever the request code. A missing value becomes an
        // empty string, so bindDistributor always gets a non-null string to parse.
        if (data != null) {
            Log.e("测试二维码: ", "onActivityResult,requestCode=" + requestCode);
            if (data.getExtras() != null && data.getExtras().containsKey("qr_scan_result")) {
                String content = data.getExtras().getString("qr_scan_result");
                if (content == null) {
                    content = "";
                }
                bindDistributor(content);
            } else {
                // A company selection goes to the fragment of the tab shown now and returns at
                // once, so it is never read as an address.
                if (requestCode == 306) {//从选择单位页面回来
                    Bundle bundle = data.getExtras();
                    String companyName = bundle.getString("companyName");
                    String linkMan = bundle.getString("linkMan");
                    String companyId = bundle.getString("companyIdSelect");
                    String mobile = bundle.getString("mobile");
                    ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).fixCompanyInfo(companyName, linkMan,companyId, mobile);
                    return;
                }
                // Any other result is treated as an address pick, and the request code is passed
                // to the fragment unchanged with it.
                AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
                ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).saveBeanAddressInfo(addressInfo, requestCode);
            }
        }
    }

    /**
     * 绑定推荐人
     *
     * @param content
     */
    private void bindDistributor(String content) {
        // Reads a distributor id from the scanned text; when none is found, a toast is shown and
        // no request is made. Otherwise the id is sent in a PUT with the common request
        // parameters. On a zero code the returned data is pushed into every tab fragment, so all
        // forms show the same referrer.
        Log.e("测试二维码: ", "bindDistributor");
        String zxingId = ZxingUtils.getZxingId(content);
        if (zxingId == null) {
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id" + zxingId);
        HttpParams httpParams = new HttpParams();
        httpParams.put(new RequestParams().getParams());
        OkGo.<BindDistributorBean>put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR).tag(this).isSpliceUrl(true).params(httpParams)
                .params("distributorId", zxingId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<BindDistributorBean>(this) {

                    @Override
                    public void onSuccess(Response<BindDistributorBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.show("默认推荐人设置成功");
                            for (int i = 0; i < mFragments.size(); i++) {
                                ((CharaterTypeFragment) mFragments.get(i)).updateSuggestPeopleInfo(response.body().data);
                            }
                        } else {
                            // Shows the server message when there is one, else a generic
                            // data-error text; the other handlers follow the same pattern.
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<BindDistributorBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * 1.请求是否存在待支付订单
     */
    private void hasFinalPayment2Pay(CharaterEnterpriseSumbitBean charaterEnterpriseSumbitBean) {
        // Asks the server whether an earlier order still awaits final payment. A zero code means
        // none, so the submit analytics event is recorded and route length is computed, which
        // leads on to successCalRoute and the order post.
        OkGo.<HasFinalPayment2PayBean>get(HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<HasFinalPayment2PayBean>() {
                    @Override
                    public void onSuccess(Response<HasFinalPayment2PayBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            UmengEventUp.objectUpEvent(HomeCharaterEnterpriseActivity.this,"submit_charter",UserInfo.getMobile(),UserInfo.getUserId(),UserInfo.getName(), Apputils.getVersionName(HomeCharaterEnterpriseActivity.this));
                            calRouteLengthService.getAddressListLength(charaterEnterpriseSumbitBean);
                        } else {
                            // A pending-payment message holds a title and a body split by a
                            // semicolon; for example "A;B" gives title A and body B. The popup
                            // then links to the order that blocks the new one.
                            if (response.body() != null && response.body().message.contains("有待支付")) {
                                WaitDialog.dismiss();
                                showCanNotPayOrderPop(response.body().data.orderId,response.body().message.split(";")[0],response.body().message.split(";")[1]);
                            } else {
                                WaitDialog.dismiss();
                                ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<HasFinalPayment2PayBean> response) {
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 新增包车订单(包车首页)
     */
    private void charter_order(String disLength, String disTime) {
        // Called only from successCalRoute. The computed distance and time are written into the
        // current tab's form bean before the bean is turned into the request JSON, together with
        // the company id picked in that fragment.
        Log.e("测试下单: ", "新增包车订单(包车首页)");
        CharaterEnterpriseSumbitBean charaterEnterpriseSumbitBean = ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).charaterEnterpriseSumbitBean;
        charaterEnterpriseSumbitBean.distance = disLength;
        charaterEnterpriseSumbitBean.distanceTime = disTime;
        JSONObject upjson_app = charaterEnterpriseSumbitBean.getPlatApiJson(1, null, "首页包车",((CharaterTypeFragment) mFragments.get(currentTypeIndex)).companyIdSelect);
        OkGo.<CharterOrderBean>post(HttpAddress.CHARTER_ORDER).tag(this).isSpliceUrl(true).upJson(upjson_app)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrderBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrderBean> response) {
                        WaitDialog.dismiss();
                        // Both outcomes clear submitOrderIng, so the next submit click can post
                        // again.
                        submitOrderIng = false;
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            pageScrollToTop("新增包车订单");
                            // After success the agreement tick goes back to unchecked, so each
                            // order needs a fresh consent; then the new order's details open,
                            // every tab clears its form and the recent list reloads from page 1.
                            img_xy.setTag(false);
                            img_xy.setImageResource(R.mipmap.img_xy_no);
                            OkImgSuccessToast.build(HomeCharaterEnterpriseActivity.this).showToast("提交成功", "请耐心等待车企接单");
                            // The first id in data is taken as the new order; "8" is passed on as
                            // the details page's source value.
                            CharaterOrderDetailsActivity.toDetailsOrderActivity(HomeCharaterEnterpriseActivity.this, response.body().data.get(0),"8");
                            for (int i = 0; i < mFragments.size(); i++) {
                                ((CharaterTypeFragment) mFragments.get(i)).clearPageInfoAfterSubmit();
                            }
                            getNearCharaterOrder(true);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrderBean> response) {
                        WaitDialog.dismiss();
                        submitOrderIng = false;
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * 最近订单
     */
    private void getNearCharaterOrder(final boolean isRefresh) {
        // A refresh restarts from page 1. Load-more has already incremented page_index before
        // calling with false, so page_index is always the page to fetch.
        if (isRefresh) {
            page_index = 1;
        }
        OkGo.<NearCharaterOrderBean>get(HttpAddress.CHARTER_ORDER_NEAR).tag(this)
                .params("pageNum", page_index)
                .params("pageSize", page_size)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<NearCharaterOrderBean>() {

                    @Override
                    public void onSuccess(Response<NearCharaterOrderBean> response) {
                        stopRefresh();
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // The adapter is created on the first successful response, and its
                            // presence is how onResume tells whether the list was ever loaded.
                            if (recentAdapter == null) {
                                recentAdapter = new CharaEnterpriseRecentOrderAdapter(HomeCharaterEnterpriseActivity.this);
                                rv_order.setAdapter(recentAdapter);
                                recentAdapter.setClickItemCallBack(HomeCharaterEnterpriseActivity.this);
                            }
                            // isRefresh decides whether the rows replace or extend the list. The
                            // list and the empty placeholder are then shown opposite to each other
                            // by item count.
                            recentAdapter.refreshData(isRefresh, response.body().data.rows,page_index,page_size);
                            rv_order.setVisibility(recentAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_recent_order.setVisibility(recentAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<NearCharaterOrderBean> response) {
                        stopRefresh();
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * Fetches again every row now shown in one request by asking for page 1 with a page size equal
     * to the current item count; for example three loaded pages of ten rows give one request of
     * 30. Failures are ignored and leave the list as it was.
     */
    private void refreshAllNearCharaterOrder(int pageSize,boolean onResumeIsPaySuccess) {
        OkGo.<NearCharaterOrderBean>get(HttpAddress.CHARTER_ORDER_NEAR).tag(this)
                .params("pageNum", 1)
                .params("pageSize", pageSize)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<NearCharaterOrderBean>() {

                    @Override
                    public void onSuccess(Response<NearCharaterOrderBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // paySuccess is cleared before use, so a later resume does not open
                            // the success page again. An order in state_wait_pay stays in the list
                            // and is updated through refreshOrderWaitRun, and the page shows
                            // beforeMoney; an order in any other state is removed and the page
                            // shows afterMoney.
                            if (onResumeIsPaySuccess) {
                                paySuccess = false;
                                if (orderState.equals("state_wait_pay")) {
                                    recentAdapter.refreshOrderWaitRun(orderId);
                                    OrderPaySuccessActivity.changeAct(HomeCharaterEnterpriseActivity.this, beforeMoney, orderId, true, false, false);
                                } else {
                                    recentAdapter.delectOrder(orderId);
                                    OrderPaySuccessActivity.changeAct(HomeCharaterEnterpriseActivity.this, afterMoney, orderId, true, false, false);
                                }
                            }
                            // The fresh rows then replace the whole list, with page 1 and the
                            // requested size passed as the paging values.
                            recentAdapter.refreshData(true, response.body().data.rows,1,pageSize);
                            rv_order.setVisibility(recentAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_recent_order.setVisibility(recentAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<NearCharaterOrderBean> response) {
                    }
                });
    }

    /**
     * 1.* 取消订单
     *
     * @param orderID
     */
    private void closeOrderApi(String orderID) {
        // The order id goes both into the path and into the id parameter. On success the stored
        // orderId is cleared and all rows shown are fetched again.
        OkGo.<CloseOrderBean>put(HttpAddress.CHARTER_ORDER_DELECT + orderID + "/cancel").tag(this).isSpliceUrl(true)
                .params("id", orderID)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<CloseOrderBean>(this) {
                    @Override
                    public void onSuccess(Response<CloseOrderBean> response) {
                        if (response != null && response.body().code.equals("0")) {
                            ToastUtils.show("取消成功");
                            orderId = "";
                            refreshAllNearCharaterOrder(recentAdapter.getItemCount(), paySuccess);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CloseOrderBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 获取订单可用的支付方式
     */
    private void payTypes() {
        // Uses the orderId and orderState stored by itemBackMoney. The stage is before only for
        // state_wait_pay and after for every other state. A zero code opens the pay-type popup,
        // whose choice comes back into payApi.
        OkGo.<PayTypesBean>get(HttpAddress.CHARTER_ORDER_PAYTYPES + orderId + "/channel").tag(this)
                .params("orderId", orderId)
                .params("sourceType", 1)
                .params("stage", orderState.equals("state_wait_pay") ? "before" : "after")
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayTypesBean>(this) {
                    @Override
                    public void onSuccess(Response<PayTypesBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            showPayTypePop(response.body());
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<PayTypesBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * payType is the channel chosen in the popup. The stage is before for state_wait_pay and after
     * for state_pay_end_money, and it stays empty for any other state.
     */
    private void payApi(final String payType) {
        JSONObject jsonObject = new JSONObject();
        try {
            String stage = "";
            if (orderState.equals("state_wait_pay")) {
                stage = "before";
            } else if (orderState.equals("state_pay_end_money")) {
                stage = "after";
            }
            jsonObject.put("payChannel", payType);
            jsonObject.put("stage", stage);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        OkGo.<PayBean>post(HttpAddress.CHARTER_ORDER_PAY + orderId).tag(this).isSpliceUrl(true).upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<PayBean>(this) {
                    @Override
                    public void onSuccess(Response<PayBean> response) {
                        // On success the popup closes and the channel decides the next step: 2
                        // with Alipay data starts the Alipay SDK, 1 with WeChat data starts the
                        // WeChat SDK, and 5 means the balance has already paid.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            if (orderChargePop != null) {
                                orderChargePop.dissmissPop();
                            }
                            if (payType.equals("2") && response.body().data.aliPayPreparation != null) {//支付宝
                                startAliPay(response.body().data.aliPayPreparation);
                            } else if (payType.equals("1") && response.body().data.wxPayPreparation != null) {//微信
                                startWxPay(response.body().data.wxPayPreparation);
                            } else if (payType.equals("5")) {//余额支付成功
                                // For a balance payment the flag is set and onResume is called
                                // directly, which runs the same refresh path that shows the
                                // success page after an SDK payment.
                                paySuccess();
                                onResume();
                            }
                        }else {
                            // Code 110007 shows its message in a tip dialog instead of a plain
                            // toast.
                            if (response.body().code.equals("110007")) {
                                ToastMake.showDealTips(HomeCharaterEnterpriseActivity.this,response.body().message);
                            } else {
                                ToastUtils.show(!Apputils.isEmpty(response.body().message)?response.body().message:"数据异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<PayBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    /**
     * 1.获取我的常用专线
     */
    private void getOftenCharaterLine() {
        // Only one row is requested, because the screen previews a single frequent line.
        OkGo.<OftenCharaterLineBean>get(HttpAddress.CHARTER_ORDEROFTEN_LINE).tag(this)
                .params("pageNum", 1)
                .params("pageSize", 1)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<OftenCharaterLineBean>() {

                    @Override
                    public void onSuccess(Response<OftenCharaterLineBean> response) {
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            // A non-empty result sets hasOftenLine and fills the start and end
                            // addresses; an empty one leaves the earlier value. The flag then
                            // picks which line panel is shown, and the logged-out panel is hidden.
                            if (response.body().data != null && response.body().data.rows != null && response.body().data.rows.size() > 0) {
                                hasOftenLine = true;
                                Apputils.dealNullAddress(tv_often_start_address, response.body().data.rows.get(0).startPlaceDetail);
                                Apputils.dealNullAddress(tv_often_end_address, response.body().data.rows.get(0).endPlaceDetail);
                            }
                            ll_more_oftenline.setVisibility(hasOftenLine ? View.VISIBLE : View.GONE);
                            rl_more_oftenline.setVisibility(hasOftenLine ? View.VISIBLE : View.GONE);
                            rl_no_oftenline.setVisibility(hasOftenLine ? View.GONE : View.VISIBLE);
                            rl_nologin_oftenline.setVisibility(View.GONE);
                        } else {
                            ToastUtils.show(response.body() != null && !Apputils.isEmpty(response.body().message) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<OftenCharaterLineBean> response) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    @Override
    public void successCalRoute(String distanceLength, String distanceTime) {
        // Only a service created by this page with the page_plat tag may submit. submitOrderIng
        // drops a second callback while a post is in flight, so one route result starts at most
        // one order.
        if (calRouteLengthService != null && calRouteLengthService.pageType.equals("page_plat")) {
            if (submitOrderIng) {
                return;
            }
            submitOrderIng = true;
            charter_order(distanceLength,distanceTime);
        }
    }

    @Override
    public void failCalRoute(String message) {
        // Clears the busy state so the user can submit again after a failed route calculation.
        WaitDialog.dismiss();
        submitOrderIng = false;
        ToastUtils.show(message);
    }

    private void initClick() {
        findViewById(R.id.image_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                finish();
            }
        });
        ll_guide_rule.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                startActivity(new Intent(HomeCharaterEnterpriseActivity.this, NewPassengerGuideActivity.class));
            }
        });
        // The tick state lives in the view tag as a Boolean, which must be set before the first
        // click. Each click flips the tag and the image together.
        img_xy.setOnClickListener(v -> {
            boolean checked = (boolean) img_xy.getTag();
            img_xy.setImageResource(checked?R.mipmap.img_xy_no:R.mipmap.img_xy_ok);
            img_xy.setTag(!checked);
        });
        tv_xy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent mIntent = new Intent();
                mIntent.setClass(HomeCharaterEnterpriseActivity.this, XyWebActivity.class);
                mIntent.putExtra("link_url", HttpAddress.CHARTERED_CAR_URL);
                mIntent.putExtra("link_url_title", "顺巴出行车辆租赁须知");
                startActivity(mIntent);
            }
        });

        ll_often_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // Opens the frequent-line list only after a line has been loaded.
                if (hasOftenLine) {
                    Intent intent = new Intent(HomeCharaterEnterpriseActivity.this, OftenCharaterActivity.class);
                    startActivity(intent);
                }
            }
        });

        rl_more_enterprise.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent intent = new Intent(HomeCharaterEnterpriseActivity.this, HomeCharaterEnterpriseListActivity.class);
                startActivity(intent);
            }
        });
        tv_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent intent = new Intent(HomeCharaterEnterpriseActivity.this, LoginActivity.class);
                intent.putExtra("loginandfinishselef", "loginandfinishselef");
                startActivity(intent);
            }
        });

        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                // The checks run in order: login, agreement tick, then the current tab's form. Any
                // value from judgeContentIsEmpty other than -1 stops the submit.
                if (!UserInfo.hasLogin()) {
                    Intent intent = new Intent(HomeCharaterEnterpriseActivity.this, LoginActivity.class);
                    intent.putExtra("loginandfinishselef", "loginandfinishselef");
                    startActivity(intent);
                    return;
                }
                boolean checked = (boolean) img_xy.getTag();
                if (!checked) {
                    ToastUtils.show("请仔细阅读并同意《顺巴出行车辆租赁须知》");
                    return;
                }
                CharaterEnterpriseSumbitBean charaterEnterpriseSumbitBean = ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).charaterEnterpriseSumbitBean;
                if (charaterEnterpriseSumbitBean.judgeContentIsEmpty() != -1) {
                    return;
                }
                // The wait dialog stays up until the route calculation fails or the order post
                // ends. Route length is computed after a 300 ms delay on the base class handler,
                // and only when that handler exists.
                WaitDialog.show("请稍等");
                if (handler != null) {
                    handler.postDelayed(() -> {
                        calRouteLengthService.getAddressListLength(charaterEnterpriseSumbitBean);
                    }, 300);
                }
                UmengEventUp.objectUpEvent(HomeCharaterEnterpriseActivity.this,"submit_charter",UserInfo.getMobile(),UserInfo.getUserId(),UserInfo.getName(), Apputils.getVersionName(HomeCharaterEnterpriseActivity.this));
            }
        });
    }

    private void initRefresh() {
        // Pull-down reloads the frequent line and the first page of orders. Pull-up increments
        // page_index first, so getNearCharaterOrder(false) fetches the next page.
        refresh.setRefreshHeader(new ClassicsHeader(this));
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page_index++;
                getNearCharaterOrder(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOftenCharaterLine();
                getNearCharaterOrder(true);
            }
        });
    }

    private void showCanNotPayOrderPop(String orderId,String topTitle,String message) {
        // The popup is held in a field while shown; its confirm clears the field and opens the
        // details of the order that blocks the new one.
        canNotCharteredCarPop = new CanNotCharteredCarPop();
        canNotCharteredCarPop.setData(topTitle,message, () -> {
            canNotCharteredCarPop = null;
            CharaterOrderDetailsActivity.toDetailsOrderActivity(HomeCharaterEnterpriseActivity.this, orderId,"8");
        });
        canNotCharteredCarPop.show(getSupportFragmentManager(), "");
    }
    /*****************************************新人引导*************************************/
    @Override
    void showTabClickGuidePop(int index) {
        // Stops the guide view's running animation and waits 250 ms for the tab bar. It then posts
        // to the tab view, so the tab's width and screen position are read after layout.
        auto_guide_view.closeLeftRunningAnim();
        tab_layout.postDelayed(() -> {
            View view = tab_layout.getTabAt(index).view;
            // A missing tab view is logged and the guide is skipped.
            if (view == null) {
                Log.e("showTabClickGuidePop: ",index+"=异常" );
                return;
            }
            // dip2px turns density-independent values into pixels, so these offsets scale with
            // screen density.
            int centerarrow = DensityUtil.dip2px(10.5f);//引导view三角箭头宽度的一半
            int distance = DensityUtil.dip2px(11);//引导view与屏幕边缘的距离
            view.post(() -> {
                int tabitemwdth = view.getWidth();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int originx = location[0];
                float changex;
                // changex is the arrow's x offset. A tab near the left edge centres the arrow on
                // the tab alone; a tab past the right margin measures from the screen width less
                // 22 dp; otherwise it is the tab centre less half the arrow and the margin. At
                // density 2 (half arrow 21 px, margin 22 px), a 200 px tab at x 300 gives 300 +
                // 100 - 21 - 22 = 357; on a 1080 px screen a tab at x 900 gives 1080 - 44 - 100 -
                // 21 = 915.
                if (originx < distance) {
                    changex = tabitemwdth / 2 - centerarrow;
                } else if (originx + tabitemwdth > Apputils.getScreenWidth(this) - DensityUtil.dip2px(11)) {
                    Log.e("showTabClickGuidePop: ", "222222222");
                    changex = Apputils.getScreenWidth(this) - DensityUtil.dip2px(22) - tabitemwdth / 2 - centerarrow;
                } else {
                    Log.e("showTabClickGuidePop: ", "3333333333");
                    changex = originx + tabitemwdth / 2 - centerarrow - distance;
                }
                auto_guide_view.animShowLayout(index, changex);
            });
        }, 250);
    }
    /**
     * Hands the address event's click type and address index to the fragment of the tab shown now.
     */
    @Override
    void showSelectCenterAddress(CharaterEnterpriseAddressBean centerAddressEvent) {
        ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).initTypeAddressClick(centerAddressEvent.clickType, centerAddressEvent.centerAddressIndex);
    }

    @Override
    void oftenOrderSelect(OftenCharaterOrderEventBean oftenCharaterOrderEventBean) {
        // runType is shifted by one to give the tab index and wraps to the first tab from 5 up;
        // for example runType 0 selects tab 1, and runType 4 gives 5, which becomes tab 0. Every
        // fragment then receives the selected order.
        int position = oftenCharaterOrderEventBean.runType + 1;
        changeTab(position >= 5 ? 0 : position, true);
        for (int i = 0; i < mFragments.size(); i++) {
            ((CharaterTypeFragment) mFragments.get(i)).showOftenOrderSelect(oftenCharaterOrderEventBean);
        }
    }

    private void showPayTypePop(PayTypesBean payTypesBean) {
        // The popup gets both money values and orderState, and the channel the user picks calls
        // payApi.
        orderChargePop = new OrderChargeCharaterPop();
        orderChargePop.showPop(payType -> payApi(payType), payTypesBean, orderState, beforeMoney, afterMoney);
        orderChargePop.show(getSupportFragmentManager(), "paycharater");
    }

    /**
     * 展开时通知所有页面更新展开状态
     *
     * @param isOpen
     */
    public void innerFraOpenStateChange(boolean isOpen) {
        // Only an open state is forwarded to every fragment; a false value changes nothing.
        if (isOpen) {
            for (int i = 0; i < mFragments.size(); i++) {
                ((CharaterTypeFragment) mFragments.get(i)).changeOpenState(isOpen);
            }
        }
    }

    //判断登录状态
    private boolean judgeHasLogin() {
        // Besides returning the login state, it sets the line panels. Logged in, it only hides the
        // logged-out panel and leaves the rest to getOftenCharaterLine; logged out, it shows that
        // panel alone.
        if (UserInfo.hasLogin()) {
            rl_nologin_oftenline.setVisibility(View.GONE);
            return true;
        } else {
            rl_nologin_oftenline.setVisibility(View.VISIBLE);
            ll_more_oftenline.setVisibility(View.GONE);
            rl_more_oftenline.setVisibility(View.GONE);
            rl_no_oftenline.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void itemCloseOrder(String orderID) {
        // The id is stored in orderId before the confirm popup opens, and confirming cancels
        // whatever order orderId holds at that moment.
        orderId = orderID;
        HomeCloseOrderPop closeOrderPop = new HomeCloseOrderPop();
        closeOrderPop.setData(() -> {
            closeOrderApi(orderId);
        });
        closeOrderPop.show(getSupportFragmentManager(), "homecloseorder");
    }

    @Override
    public void itemBackMoney(String orderID, String beforeMoneyPayType, String afterMoneyPayType, String hasPayTypeState) {
        // Stores the row's order id, both money values and payment state, which payTypes, payApi
        // and the resume refresh read later.
        orderId = orderID;
        beforeMoney = beforeMoneyPayType;
        afterMoney = afterMoneyPayType;
        orderState = hasPayTypeState;
        payTypes();
    }

    /*****************************************支付*************************************/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread and receives Alipay results posted from the payment thread.
            // resultStatus 9000 counts as paid and sets paySuccess; any other status is shown as a
            // cancelled payment.
            if (msg.what == SDK_PAY_FLAG_ALI) {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess();
                } else {
                    ToastUtils.show("您已取消支付");
                }
                LogUtils.e("测试支付宝支付: ", "msg=" + msg.toString());
            }
        }
    };

    /**
     * 启动支付宝支付
     *
     * @param orderStr
     */
    private void startAliPay(final String orderStr) {
        //异步处理
        Runnable payRunnable = () -> {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
            // hands its result back to mHandler as a message.
            PayTask alipay = new PayTask(HomeCharaterEnterpriseActivity.this);
            String result = alipay.pay(orderStr);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG_ALI;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void startWxPay(PayBean.DataBean.WxPayPreparationBean wxPayPreparationBean) {
        // is_wx_pay records that a WeChat payment was started here, so onEvent acts on a PayEvent
        // only after that. The server's prepared fields are copied into the request one by one.
        is_wx_pay = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.NEW_APP_ID);
        PayReq req = new PayReq();
        req.appId = wxPayPreparationBean.appId;
        req.partnerId = wxPayPreparationBean.partnerId;
        req.prepayId = wxPayPreparationBean.prepayId;
        req.nonceStr = wxPayPreparationBean.noncestr;
        req.timeStamp = wxPayPreparationBean.timestamp;
        req.packageValue = wxPayPreparationBean.packageValue;
        req.sign = wxPayPreparationBean.sign;
        api.sendReq(req);
    }

    /**
     * EventBus delivers this on the main thread. Only a PayEvent whose getPaySuccess() is the
     * string true counts, and only once startWxPay has set is_wx_pay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent payEvent) {
        if (payEvent != null) {
            if (is_wx_pay && payEvent.getPaySuccess() != null && payEvent.getPaySuccess().equals("true")) {
                paySuccess();
            }
        }
    }

    private void paySuccess() {
        // Only raises the flag and sends an analytics event; the list update and success page
        // follow in the next onResume, through refreshAllNearCharaterOrder.
        paySuccess = true;
        UmengEventUp.objectUpEvent(this,"charter_pay",UserInfo.getMobile(),UserInfo.getUserId(),UserInfo.getName(), Apputils.getVersionName(this));
    }
    /*****************************************支付end*************************************/
}

/*
 * Runs the enterprise charter booking screen on top of HomeCharaterEnterpriseBase, which owns the
 * four tab fragments and the shared currentTypeIndex. Submitting follows a fixed chain. The submit
 * click validates the form, then hasFinalPayment2Pay checks for unpaid orders, then the route
 * length service calculates distance, and its successCalRoute callback leads to charter_order
 * posting the order. One WaitDialog spans the whole chain and is dismissed by whichever step ends
 * it. Results returned by other screens are routed to bindDistributor or to the current tab's
 * fragment.
 */
package com.galnero.ui.activity.charteredcar.simple;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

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
import com.galnero.entity.HasFinalPayment2PayBean;
import com.galnero.entity.UserInfo;
import com.galnero.event.CharaterEnterpriseAddressBean;
import com.galnero.event.OftenCharaterOrderEventBean;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.services.CalRouteLengthService;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;
import com.galnero.ui.activity.charteredcar.simple.oftencharater.OftenCharaterActivity;
import com.galnero.ui.activity.other.XyWebActivity;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.ToastWarning;
import com.galnero.utils.ZxingUtils;
import com.galnero.widget.OkImgSuccessToast;
import com.galnero.widget.pop.CanNotCharteredCarPop;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.DialogCallback;
import com.selrivex.passenger.base.net.JsonCallback;

import org.json.JSONObject;

public class HomeCharaterEnterpriseActivity extends HomeCharaterEnterpriseBase implements CalRouteLengthService.CalRouteCallBack {

    /**
     * Called from the base onCreate after the views and the four fragments exist. The route
     * service gets this activity as both its context and its result callback.
     */
    @Override
    void initPageData() {
        calRouteLengthService = new CalRouteLengthService(this, this);
        initClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, whatever the request code.
        if (data != null) {
            //扫码搜索出绑定码
            Log.e("测试二维码: ", "onActivityResult,requestCode=" + requestCode);

            // The QR key is checked before the request code, so any result carrying
            // "qr_scan_result" goes to binding. A null string is turned into "" before it is
            // passed on.
            if (data.getExtras() != null && data.getExtras().containsKey("qr_scan_result")) {
                //处理扫描结果，绑定推荐人
                String resultString = data.getExtras().getString("qr_scan_result");
                bindDistributor(resultString == null ? "" : resultString);
                return;
            }
            // Request code 306 carries company name, contact and mobile extras into the current
            // tab's fragment.
            if (requestCode == 306) {
                //更新企业信息
                Bundle bundle = data.getExtras();
                ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).fixCompanyInfo(bundle.getString("companyName")
                        , bundle.getString("linkMan")
                        , bundle.getString("mobile"));
                return;
            }
            // Every other result is treated as an address pick. The address extra and the original
            // request code are both forwarded unchanged to the current fragment.
            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
            ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).saveBeanAddressInfo(addressInfo, requestCode);
        }
    }

    /**
     * Extracts a distributor id from the scanned text. When none is found, it shows a warning and
     * sends no request.
     */
    private void bindDistributor(String qr_scan_result) {
        Log.e("测试二维码: ", "bindDistributor");
        //绑定推荐人
        String distributorId = ZxingUtils.getZxingId(qr_scan_result);
        if (distributorId == null) {
            ToastWarning.newInstance().show("请扫描分销商的名片二维码");
            return;
        }
        Log.e("测试二维码: ", "推荐人id" + distributorId);
        HttpParams params = new HttpParams();
        // Common request parameters are merged in first and distributorId is added after them.
        // isSpliceUrl(true) makes OkGo append these parameters to the URL of the PUT.
        params.put(new RequestParams().getParams());
        OkGo.<BindDistributorBean>put(HttpAddress.CHARTER_USER_BINDDISTRIBUTOR)
                .tag(this)
                .isSpliceUrl(true)
                .params(params)
                .params("distributorId", distributorId)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new DialogCallback<BindDistributorBean>(this) {
                    @Override
                    public void onSuccess(Response<BindDistributorBean> response) {
                        // Only a body with code "0" counts as success. The returned data is then
                        // pushed into every tab's fragment, not just the visible one.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            ToastUtils.show("默认推荐人设置成功");
                            for (int i = 0; i < mFragments.size(); i++) {
                                ((CharaterTypeFragment) mFragments.get(i)).updateSuggestPeopleInfo(response.body().data);
                            }
                        } else {
                            // Falls back to a generic text when the server message is missing or
                            // empty.
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<BindDistributorBean> response) {
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    /**
     * The wait dialog opened here stays up on the success path until charter_order or failCalRoute
     * dismisses it. Every other branch below dismisses it itself.
     */
    private void hasFinalPayment2Pay(CharaterEnterpriseSumbitBean bean) {
        WaitDialog.show("请稍等");
        OkGo.<HasFinalPayment2PayBean>get(HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY)
                .tag(this)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<HasFinalPayment2PayBean>() {
                    @Override
                    public void onSuccess(Response<HasFinalPayment2PayBean> response) {
                        // Code "0" means nothing blocks a new order. The submit event is logged,
                        // then the route length calculation starts, and its result arrives later
                        // through successCalRoute or failCalRoute.
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            //计算路线路程，完成后提交订单
                            UmengEventUp.objectUpEvent(HomeCharaterEnterpriseActivity.this
                                    , "submit_charter"
                                    , UserInfo.getMobile()
                                    , UserInfo.getUserId()
                                    , UserInfo.getName()
                                    , Apputils.getVersionName(HomeCharaterEnterpriseActivity.this));
                            calRouteLengthService.getAddressListLength(bean);
                        } else {
                            // A message containing the pending-payment marker is split on ";" into
                            // a title and a body. For example, "A;B" gives the title "A" and the
                            // message "B".
                            if (response.body() != null && response.body().message.contains("有待支付")) {
                                //有待支付订单，弹出提示pop
                                WaitDialog.dismiss();
                                showCanNotPayOrderPop(
                                        response.body().data.orderId
                                        , response.body().message.split(";")[0]
                                        , response.body().message.split(";")[1]);

                            } else {
                                WaitDialog.dismiss();
                                ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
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


    private void charter_order(String distance, String distanceTime) {
        // Clears the guard set in successCalRoute so that a later submission can go through again.
        hasCalSuccess = false;
        // Reads the bean of whichever tab is current when the route result arrives. The distance
        // fields are filled in before getApiJson builds the request body.
        CharaterEnterpriseSumbitBean bean = ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).charaterEnterpriseSumbitBean;
        bean.distance = distance;
        bean.distanceTime = distanceTime;
        JSONObject jsonObject = bean.getApiJson();
        OkGo.<CharterOrderBean>post(HttpAddress.CHARTER_ORDER)
                .tag(this)
                .isSpliceUrl(true)
                .upJson(jsonObject)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CharterOrderBean>() {
                    @Override
                    public void onSuccess(Response<CharterOrderBean> response) {
                        WaitDialog.dismiss();
                        // On success, the page is scrolled up and the tab's form is cleared. The
                        // order details screen is then opened with the returned data and FROM_TYPE
                        // "8".
                        if (response != null && response.body() != null && response.body().code.equals("0")) {
                            //滚动到顶部
                            scrollview.scrollTo(0, 0);
                            ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).clearPageInfoAfterSubmit();
                            OkImgSuccessToast.build(HomeCharaterEnterpriseActivity.this)
                                    .showToast("提交成功", "请等待审批结果");
                            DetailsOrderActivity.toDetailsOrderActivity(HomeCharaterEnterpriseActivity.this
                                    , response.body().data
                                    , FROM_TYPE);
                        } else {
                            ToastUtils.show((response.body() != null && !Apputils.isEmpty(response.body().message)) ? response.body().message : "数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<CharterOrderBean> response) {
                        WaitDialog.dismiss();
                        ToastUtils.show("网络异常，请退出重试");
                    }
                });
    }

    @Override
    public void successCalRoute(String distance, String distanceTime) {
        // A call that arrives while the flag is set is ignored. charter_order clears the flag
        // again as soon as it runs.
        if (hasCalSuccess) {
            return;
        }
        hasCalSuccess = true;
        charter_order(distance, distanceTime);
    }

    @Override
    public void failCalRoute(String msg) {
        // Ends the submit chain. The wait dialog from hasFinalPayment2Pay is dismissed and the
        // flag is cleared, so the user can submit again.
        WaitDialog.dismiss();
        hasCalSuccess = false;
        ToastUtils.show(msg);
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
                ToastUtils.show("todo");
            }
        });

        // Tabs map to pages 0 to 3 in the same order the base adds the fragments in initVp.
        tv_type_only_go.setOnClickListener(view -> changeTab(0));
        tv_type_go_back.setOnClickListener(view -> changeTab(1));
        tv_type_day.setOnClickListener(view -> changeTab(2));
        tv_type_plant.setOnClickListener(view -> changeTab(3));

        // The image's tag holds the agreement state, which starts as false in the base onCreate.
        // Each tap flips both the icon and the tag; for example, a tag of true becomes false and
        // shows the unchecked image.
        img_xy.setOnClickListener(view -> {
            boolean img_chose = (boolean) img_xy.getTag();
            img_xy.setImageResource(img_chose ?
                    R.mipmap.img_xy_no :
                    R.mipmap.img_xy_ok);
            img_xy.setTag(!img_chose);
        });

        tv_xy.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent intent = new Intent();
                intent.setClass(HomeCharaterEnterpriseActivity.this, XyWebActivity.class);
                intent.putExtra("link_url", HttpAddress.CHARTERED_CAR_URL);
                intent.putExtra("link_url_title", "顺巴用车车辆租赁须知");
                startActivity(intent);
            }
        });

        ll_often_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                Intent intent = new Intent(HomeCharaterEnterpriseActivity.this, OftenCharaterActivity.class);
                startActivity(intent);
            }
        });

        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                //校验填写内容
                //判断是否勾选了协议
                boolean img_chose = (boolean) img_xy.getTag();
                // Submission stops here until the agreement is ticked.
                if (!img_chose) {
                    ToastUtils.show("请仔细阅读并同意《顺巴用车车辆租赁须知》");
                    return;
                }
                CharaterEnterpriseSumbitBean bean = ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).charaterEnterpriseSumbitBean;
                // judgeContentIsEmpty returns -1 only when the form is complete. Any other value
                // stops the submission here without a further message.
                int resultType = bean.judgeContentIsEmpty();
                if (resultType != -1) {
                    //有未填完的内容
                    return;
                }
                //判断是否有待支付
                hasFinalPayment2Pay(bean);
            }
        });
    }

    /**
     * Built anew on each call. Its button clears the field and opens the details of the blocking
     * order with FROM_TYPE.
     */
    private void showCanNotPayOrderPop(String orderId, String topTitle, String message) {
        canNotCharteredCarPop = new CanNotCharteredCarPop();
        canNotCharteredCarPop.setData(topTitle, message, () -> {
            //点击了按钮，跳转到指定订单
            canNotCharteredCarPop = null;
            DetailsOrderActivity.toDetailsOrderActivity(this
                    , orderId
                    , FROM_TYPE);
        });
        canNotCharteredCarPop.show(getSupportFragmentManager(), "");
    }

    @Override
    void showTabClickGuidePop(int currentTypeIndex) {
        // Plays the guide animation for the tab that changeTab has just selected.
        auto_guide_view.animShowLayout(currentTypeIndex);
    }

    @Override
    void showSelectCenterAddress(CharaterEnterpriseAddressBean bean) {
        ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).initTypeAddressClick(bean.clickType, bean.centerAddressIndex);
    }

    @Override
    void oftenOrderSelect(OftenCharaterOrderEventBean bean) {
        // A runType of -1 means no route was chosen. Otherwise the tab is switched first so that
        // currentTypeIndex points at the matching fragment before it shows the route.
        if (bean.runType == -1) {
            return;
        }
        changeTab(bean.runType);
        //根据选择的数据，展示选择好的常去路线
        ((CharaterTypeFragment) mFragments.get(currentTypeIndex)).showOftenOrderSelect(bean);

    }

}

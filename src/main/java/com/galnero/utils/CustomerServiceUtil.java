/*
 * Opens the customer-service chat page in WebViewActivity, adding the logged-in user's details
 * and, for order pages, an order card to the query string. start sends an analytics event and
 * fetches the user's real phone number from the server before opening the chat. ClassBus and
 * OrderStart use the locally stored mobile and attach a scheduled or charter order card. Every
 * entry point opens the bare CHAT_URL when no user is logged in. Beans are turned into JSON by
 * parseToJson and percent-encoded before being appended.
 */
package com.galnero.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.zxing.utils.UmengEventUp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.entity.GetTruePhoneBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.ui.activity.other.WebViewActivity;
import com.ph.toast.ToastUtils;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.bean.CSDBean;
import com.selrivex.passenger.bean.CSDShopCardBean;

public class CustomerServiceUtil {
    // The chat page; the passenger.server setting points its host at the stand-in (HttpAddress.BaseUrlSet).
    private static final String CHAT_URL = HttpAddress.BaseUrlSet.host("https://www.bus-service.example", "/chat") + "/chat.html?headHidden=1";

    /**
     * Created on first use by getSingleton and reused for every parseToJson call.
     */
    private static Gson singleton = null;

    private static Gson getSingleton() {
        if (singleton == null) {
            singleton = new Gson();
        }
        return singleton;
    }

    public static void start(Context context) {
        if (UserInfo.hasLogin()) {
            UmengEventUp.objectUpEvent(context,"service",UserInfo.getMobile(),UserInfo.getUserId(),UserInfo.getName(),Apputils.getVersionName(context));
            // Only logged-in users reach the network request; the chat page then opens from its
            // callback, not here.
            getTrueCode(context);
        } else {
            WebViewActivity.start(context, CHAT_URL,true);
        }
    }

    //获取真实的手机号码后打开客服页面
    private static void getTrueCode(Context context) {
        // Tagging the request with the context lets OkGo cancel it by that tag. Each of the three
        // headers takes its two arguments from HttpContext.getHeader(true, i) and getHeader(false,
        // i), for i from 0 to 2.
        OkGo.<GetTruePhoneBean>get(HttpAddress.GET_TRUE_PHONE)
                .tag(context)
                .headers(HttpContext.getHeader(true, 0),
                        HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1),
                        HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2),
                        HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<GetTruePhoneBean>() {
                    @Override
                    public void onSuccess(Response<GetTruePhoneBean> data) {
                        // Only a body whose code is the string 0 counts as success; the mobile
                        // then comes from the response, while name and ID come from UserInfo.
                        if (data!=null&&data.body()!=null&&data.body().code.equals("0")) {
                            String customerid = String.valueOf(UserInfo.getUserId()) ;
                            CSDBean dkBean = new CSDBean();
                            dkBean.set名称(UserInfo.getName());
                            dkBean.set用户ID(String.valueOf(UserInfo.getUserId()));
                            dkBean.set手机(data.body().data.mobile);
                            // Uri.encode percent-encodes the JSON so its quotes, braces and any &
                            // or = do not break the query string; uniqueId and the bean's user ID
                            // hold the same value.
                            String url = CHAT_URL + "&uniqueId=" + customerid + "&customer=" + Uri.encode(parseToJson(dkBean));

                            Log.e("测试网页: ","url="+CHAT_URL);
                            WebViewActivity.start(context, url, true);
                        } else {
                            // Shows the server message when one is present, otherwise a generic
                            // data-error text.
                            ToastUtils.show(data.body() !=null && !Apputils.isEmpty(data.body().message)?data.body().message:"数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<GetTruePhoneBean> response) {
                        // A transport failure only shows a network-error toast and no page opens.
                        ToastUtils.show("网络异常");

                    }
                });
    }
    /**
     * 班车
     */
    public static void ClassBus(Context context, String orderNumber,String startAdress, String endAdress,String startTime) {
        if (UserInfo.hasLogin()) {
            String customerid = String.valueOf(UserInfo.getUserId()) ;
            CSDBean dkBean = new CSDBean();
            dkBean.set名称(UserInfo.getName());
            dkBean.set用户ID(String.valueOf(UserInfo.getUserId()));
            dkBean.set手机(UserInfo.getMobile());
            // Concatenating with an empty string turns a null orderNumber into the text null
            // instead of failing.
            dkBean.set订单编号(""+ orderNumber);
            String customerjson = CustomerServiceUtil.parseToJson(dkBean);

            CSDShopCardBean cSDShopCardBean = new CSDShopCardBean();
            // The card links to the scheduled order detail page for this order; the title joins
            // start and end with --, so A and B give A--B.
            cSDShopCardBean.setUrl(HttpAddress.BaseUrlSet.host("http://h5.bus-service.example", "/service-h5") + "/page/scheduled-detail.html?order_number=" + orderNumber );
            cSDShopCardBean.setPicurl(HttpAddress.BaseUrlSet.host("https://cdn.bus-service.example", "/files/cdn") + "/hecong/tongqin@3x.png");
            cSDShopCardBean.setTitle(startAdress+"--"+endAdress);
            cSDShopCardBean.setDescription(""+startTime);
            cSDShopCardBean.setPrice("订单编号： \n" +"  "+orderNumber);
            cSDShopCardBean.setButtonStyle("success");
            cSDShopCardBean.setButtonTitle("发送订单");
            String shopcardjson = CustomerServiceUtil.parseToJson(cSDShopCardBean);
            // The customer JSON and the card JSON are percent-encoded and sent as separate query
            // parameters.
            WebViewActivity.start(context, CHAT_URL + "&uniqueId=" +customerid + "&customer="+Uri.encode(customerjson) +"&shopcard="+Uri.encode(shopcardjson), true);
        } else {
            WebViewActivity.start(context, CHAT_URL,true);
        }

    }

    /**
     * 包车
     */
    public static void OrderStart(Context context, String orderNumber,String startAdress, String endAdress,String picurl,String startTime) {
        // Follows the same flow as ClassBus, except that the card links to the charter detail
        // page, takes its image from picurl and prefixes the start time with a departure-time
        // label.
        if (UserInfo.hasLogin()) {
            String customerid = String.valueOf(UserInfo.getUserId()) ;
            CSDBean dkBean = new CSDBean();
            dkBean.set名称(UserInfo.getName());
            dkBean.set用户ID(String.valueOf(UserInfo.getUserId()));
            dkBean.set手机(UserInfo.getMobile());
            dkBean.set订单编号(""+ orderNumber);
            String customerjson = CustomerServiceUtil.parseToJson(dkBean);

            CSDShopCardBean cSDShopCardBean = new CSDShopCardBean();
            cSDShopCardBean.setUrl(HttpAddress.BaseUrlSet.host("http://h5.bus-service.example", "/service-h5") + "/page/charter-detail.html?order_number=" + orderNumber);
            cSDShopCardBean.setPicurl(picurl);
            cSDShopCardBean.setTitle(startAdress+"--"+endAdress);
            cSDShopCardBean.setDescription("出发时间："+startTime);
            cSDShopCardBean.setPrice("订单编号： \n" +"  "+orderNumber);
            cSDShopCardBean.setButtonStyle("success");
            cSDShopCardBean.setButtonTitle("发送订单");
            String shopcardjson = CustomerServiceUtil.parseToJson(cSDShopCardBean);
            WebViewActivity.start(context, CHAT_URL + "&uniqueId=" +customerid + "&customer="+Uri.encode(customerjson) +"&shopcard="+Uri.encode(shopcardjson), true);
        } else {
            WebViewActivity.start(context, CHAT_URL,true);
        }

    }

    public static String parseToJson(Object data) {
        // A null argument gives an empty string instead of the JSON text null.
        if (data == null) return "";
        return getSingleton().toJson(data);
    }
}

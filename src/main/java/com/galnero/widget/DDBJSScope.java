/*
 * Static entry points that page scripts in a WebView call, each taking the WebView as its first
 * argument. The share methods post onto the view's thread and build a ShareDialog from the
 * script's data. The navigation-button, title-bar, share-menu and refund methods post EventBus
 * events for whichever screen subscribes. The keyboard, broadcast and back-navigation methods act
 * directly through the WebView and its context.
 */
package com.galnero.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.galnero.common.network.RequestParams;
import com.galnero.event.RefreshPayStateChangeEvent;
import com.galnero.event.SetNaLeftButtonEvent;
import com.galnero.event.SetNavRightButton;
import com.galnero.event.SetTitleLayoutEvent;
import com.galnero.event.ShowShareMenuEvent;
import com.galnero.network.HttpContext;
import com.galnero.network.parser.ShareDataParser;
import com.galnero.ui.dialog.ShareDialog;
import com.galnero.ui.view.safewebview.JsCallback;
import com.galnero.utils.Global;
import com.ph.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给js调用的原生能力
 */
public class DDBJSScope {

    /**
     * 获取请求参数
     */
    public static String getCommonParams(final WebView webview){
        // Fills a fresh RequestParams with the shared request fields via HttpContext and returns
        // it as a string for the script.
        RequestParams params = new RequestParams();
        HttpContext.setFormatParams(params);
        return HttpContext.getRequestParamsStr(params);
    }

    /**
     *  分享
     * @param channels 分享渠道，逗号分隔
     */
    public static void share(final WebView webview,
                             final String thumb_url,
                             final String share_url,
                             final String share_title,
                             final String share_detail,
                             final String channels){
        // Posting to the view runs the dialog construction on the UI thread, because script bridge
        // calls arrive on a background thread.
        webview.post(new Runnable() {
            @Override
            public void run() {
                // The channel list stays null when channels is empty. Otherwise blank segments are
                // dropped, so "a,,b" gives [a, b].
                List<String> _channels = null ;
                if(!TextUtils.isEmpty(channels)){
                    String[] split = channels.split(",");
                    _channels = new ArrayList<String>();
                    for(String channel : split){
                        if(!TextUtils.isEmpty(channel)){
                            _channels.add(channel);
                        }
                    }
                }
                new ShareDialog(webview.getContext(),thumb_url,share_url,share_title,share_detail,_channels,null);
            }
        });
    }

    /**
     * 分享
     */
    public static void socialShare(final WebView webview, final String json){

        webview.post(new Runnable() {
            @Override
            public void run() {
                // Null or empty JSON and unparsable JSON each show a hint instead of a dialog.
                // This share path passes no thumbnail URL.
                if (!TextUtils.isEmpty(json)) {
                    ShareDataParser shareData = new ShareDataParser();
                    try {
                        shareData.parserSharelJson(new JSONObject(json));
                        new ShareDialog(webview.getContext(),
                                shareData.shareUrl,
                                shareData.shareTitle,
                                shareData.shareDetail,
                                shareData.shareChannelList,
                                null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show("json解析异常");
                    }
                }else {
                    ToastUtils.show("json数据为空");
                }

            }
        });
    }
    /**
     * 清理webview 左上角按钮
     */
    public static void cleanNavLeftButton(WebView webView){
        // Posts the left-button event with a null title and a null callback.
        setNavLeftButton(webView,null,null);
    }

    /**
     * 设置webview 左上角按钮
     */
    public static void setNavLeftButton(WebView webview,String title,JsCallback callback){
        // Only posts an event; the screen subscribed on EventBus applies the change.
        EventBus.getDefault().post(new SetNaLeftButtonEvent(title,callback));
    }

    /**
     * 设置webview 右上角按钮
     */
    public static void setNavRightButton(WebView webView, String title,String style, JsCallback callback){
        EventBus.getDefault().post(new SetNavRightButton(title,style,callback));
    }

    /**
     * 清理webview 右上角按钮
     */
    public static void cleanNavRightButton(WebView webView){
        // Posts the right-button event with a null title, style and callback.
        setNavRightButton(webView,null,null,null);
    }

    /**
     * 设置webview 标题栏是否可见
     */
    public static void setTitleLayout(WebView webView,boolean isVisable){
        EventBus.getDefault().post(new SetTitleLayoutEvent(isVisable));

    }
    /**
     * 显示分享菜单栏
     */
    public static void showShareMenu(WebView webView, String shareMenu){
        EventBus.getDefault().post(new ShowShareMenuEvent(shareMenu));
    }

    /**
     * 通知已经退票
     */
    public static void refundTicketNotify(WebView webView, String parms){
        // Only the refund flag is set on the event.
        RefreshPayStateChangeEvent event = new RefreshPayStateChangeEvent();
        event.isRefundTicket = true;
        EventBus.getDefault().post(event);
    }

    /**
     * 打开键盘
     */
    public static void openKeyboard(WebView webView){
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // shown can hide it.
        InputMethodManager imm = (InputMethodManager) webView.getContext().getApplicationContext()
                .getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyboard(WebView webView){
        InputMethodManager imm = (InputMethodManager)webView.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the WebView's window.
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    public static void notifyEnterpriseBus(WebView webView){
        // Sends a broadcast carrying only the action constant from Global, with no extras.
        Intent intent = new Intent(Global.RECEIVER_ACTION_NOTIFY_ENTERPRISE_BUS);
        webView.getContext().sendBroadcast(intent);
    }
    /**
     * 返回上一级
     */
    public static void goBackLastPage(WebView webView){
        // 返回事件的处理，展示返回历史
        if (webView.canGoBack()) {
            // Steps back one page in the WebView's history. With no history, the hosting Activity
            // is finished instead, which requires the WebView's context to be an Activity, or the
            // cast throws ClassCastException.
            webView.goBack();
        } else {
            ((Activity) webView.getContext()).finish();
        }
    }
}

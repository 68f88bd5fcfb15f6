/*
 * Loads a campaign web page in a WebView with the saved login token and the company name and id
 * attached, and links the page to login, ticket purchase and WeChat authorization through IjkJs
 * registered as "isAndroid". From onCreate to onDestroy it listens on EventBus. A LoginInBuBean
 * rebuilds the address with the current token and reloads it after going back through history, and
 * an AwardTxBean sends its code to the third-party auth endpoint and then opens the withdraw page.
 * Launches with type "1" also carry a serialized route bean, which is used when the page asks to
 * buy a ticket. Any navigation to an address containing "activities.html" is sent to allUrl
 * instead, and back from such a page closes the activity.
 */
package com.galnero.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.utils.UmengEventUp;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.galnero.R;
import com.galnero.entity.AwardTxBean;
import com.galnero.entity.LoginInBuBean;
import com.galnero.entity.ThridAuthBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.third.pay.wxapi.Util;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.scheduled.hometab.parkcar.ParkLineActivity;
import com.galnero.ui.view.LollipopFixedWebView;
import com.galnero.utils.Apputils;
import com.galnero.utils.DoubleClickListener;
import com.galnero.utils.SpUtil;
import com.galnero.utils.wxutils.AwardWxUtils;
import com.ph.toast.ToastUtils;
import com.shunbus.passenger.wxapi.WXEntryActivity;
import com.selrivex.passenger.base.net.JsonCallback;
import com.selrivex.passenger.http.api.ParkApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebAwardActivity extends AppCompatActivity {

    protected static final String KEY_URL = "url";
    protected static final String ACTIVITY_BANNER = "activity_banner";
    protected static final String TYPE = "type";
    protected static final String NAME = "name";
    protected static final String ID = "id";
    protected String url = null;
    protected String allUrl = null;
    private LollipopFixedWebView webView;
    private TextView tv_title;
    /**
     * Filled only for launches whose type is "1", from the "bean" extra that the second
     * toWebActivity overload adds.
     */
    private ParkApi.ParkBean.DataDTO.RowsDTO  dataBean;
    private String type = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);//设置状态栏为浅色
        setContentView(R.layout.activity_web_tran_title);
        // Reports an "award" analytics event carrying the user's mobile, id, name and the app
        // version.
        UmengEventUp.objectUpEvent(this,"award", UserInfo.getMobile(),UserInfo.getUserId(),UserInfo.getName(),Apputils.getVersionName(this));
        // Registration here is paired with the unregister in onDestroy; both event handlers run on
        // the main thread.
        EventBus.getDefault().register(this);//注册
        if (getIntent()!=null){
            type = getIntent().getStringExtra("type");
            if (type.equals("1")){
                dataBean  = (ParkApi.ParkBean.DataDTO.RowsDTO) getIntent().getExtras().getSerializable( "bean");
            }
        }
        tv_title = findViewById(R.id.tv_title);
        webView = (LollipopFixedWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        //如果不设置WebViewClient，请求会跳转系统浏览器
        //shouldOverrideUrlLoading放回false,url有转跳,进度条在加载完成onPageFinished处关闭
        //返回true,觉得转跳action，点击一次，onPageStarted()+onPageFinished()一次,如果返回true，只能在shouldOverrideUrlLoading()里面处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("测试登录: ", "拦截url="+url);
                if (url.contains("activities.html")){
                    Log.e("测试登录: ", "重定向拦截="+WebAwardActivity.this.url);
                    webView.loadUrl(allUrl);
                    return true;
                }
                webView.loadUrl(url);
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    tv_title.setText(title);
                }
            }
        });

        webView.addJavascriptInterface(new IjkJs(),"isAndroid");

        url = getIntent().getStringExtra("url");
        // Values are joined as they are; for token T, name N and id 7 the query becomes
        // ?app_token=T&source=1&px=0&companyName=N&companyId=7 after the base url.
        allUrl = url+"?app_token="+ SpUtil.getInstance().getString("token") +"&source=1&px=0&companyName="+getIntent().getStringExtra("name")+"&companyId="+getIntent().getStringExtra("id");
        Log.e("测试企业: ", "url="+url);
        webView.loadUrl(allUrl);

        // The back icon shares goBackWeb with the hardware key, so both follow the same
        // activities.html rule.
        findViewById(R.id.img_back).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickListener() {
                goBackWeb();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
            // 这是一个监听用的按键的方法，keyCode 监听用户的动作，如果是按了返回键，同时会在 WebView 的可返回页面中上升，则退回到上一一个页面
            goBackWeb();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels requests tagged with this activity, such as upAuthCode, before the WebView
        // reference is dropped below.
        OkGo.getInstance().cancelTag(this);
        if (webView!=null){
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView=null;
        }
    }

    public static void toWebActivity(Activity mContext, String url,String type,String activity_banner, String companyName, String companyId) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebAwardActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(ACTIVITY_BANNER, activity_banner);
        intent.putExtra(NAME, companyName);
        intent.putExtra(ID, companyId);
        mContext.startActivity(intent);
    }

    /**
     * Same extras as the overload above, plus the route bean stored as Serializable under "bean"
     * for onCreate to read when type is "1".
     */
    public static void toWebActivity(Activity mContext, String url,String type,String activity_banner, String companyName, String companyId, ParkApi.ParkBean.DataDTO.RowsDTO dataBean) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebAwardActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(ACTIVITY_BANNER, activity_banner);
        intent.putExtra(NAME, companyName);
        intent.putExtra(ID, companyId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", dataBean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    // 点击返回上一页面而不是退出浏览器
    private void goBackWeb(){
        if(webView.canGoBack()){
            // A current page containing "activities.html" closes the activity even when there is
            // history behind it.
            if (webView.getUrl().contains("activities.html")){
                Log.e("测试登录: ", "-----------------------------finish");
                finish();
                return;
            }
            webView.goBack(); // goBack()表示返回WebView的上一页面
        }else{
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginInBuBean  bindTxType){
        if (bindTxType!=null){
            // Rebuilt here because the token saved by login is new; the company fields come again
            // from the launch intent.
            allUrl = url+"?app_token="+ SpUtil.getInstance().getString("token") +"&source=1&px=0&companyName="+getIntent().getStringExtra("name")+"&companyId="+getIntent().getStringExtra("id");
            Log.e("测试登录 ", "收到通知url="+url);
            // History is walked back before the reload so back navigation does not return to pages
            // loaded under the old token.
            while(webView.canGoBack()){ // webView.goBack()--返回WebView的上一页面
                webView.goBack();
            }
            webView.loadUrl(allUrl);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAwardTxEvent(AwardTxBean awardTxBean){
        if (awardTxBean!=null){
            // The token is read when the event arrives, so the withdraw page gets the current one.
            String txUrl = HttpAddress.BaseUrlSet.getBaseUrl_H5()+"/page/withdraw.html?app_token="+SpUtil.getInstance().getString("token")+"&source=1&px=0";
            Log.e("测试登录 ",  "收到红包提现url="+HttpAddress.BaseUrlSet.getBaseUrl_H5()+"/page/withdraw.html");
            //授权回调
            upAuthCode(txUrl,awardTxBean.code);
        }
    }

    private void upAuthCode(String txUrl,String code) {
        // Posts the code with auth type "1" and the same three header pairs as the other requests;
        // the withdraw page opens only when the reply code is "0".
        OkGo.<ThridAuthBean>post(HttpAddress.THIRD_AUTH)
                .tag(this)
                .upJson(ThridAuthBean.getApiJson("1",code))

                .headers(HttpContext.getHeader(true, 0),HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1),HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2),HttpContext.getHeader(false, 2))

                .execute(new JsonCallback<ThridAuthBean>() {

                    @Override
                    public void onSuccess(Response<ThridAuthBean> response) {
                        if (null == response.body() || !response.body().code.equals("0")) {
                            return;
                        }
                        webView.loadUrl(txUrl);
                    }

                    @Override
                    public void onError(Response<ThridAuthBean> response) {

                    }
                });
    }
    public class IjkJs {
        /**
         * 用户未登录点击跳转到登录界面
         */
        @JavascriptInterface
        public void loginApp() {
            Log.e("测试登录 ", "跳转登录");
            // The "notifyweb" extra goes with the login request; the page itself is reloaded by
            // onLoginEvent when a LoginInBuBean is posted.
            Intent intent = new Intent(WebAwardActivity.this, LoginActivity.class);
            intent.putExtra("notifyweb","notifyweb");
            startActivity(intent);
        }
        /**
         *用户点击购票 跳转到列表
         */
        @JavascriptInterface
        public void goTicketAndroid(String param, String param2) {
            Log.e("测试登录 ", "去购票");
            //判断有没参数
            if (param == null || param2 == null || param.equals("")|| param2.equals("")){
                MainActivity.startThisActivity(WebAwardActivity.this,"tabBuyTicket");
                finish();
                return;
            }
            //直接跳转到车辆列表
            try {
                URLDecoder.decode(param2, "UTF-8");
                // With both arguments present, the line list opens for the bean received at launch
                // and this page closes.
                ParkLineActivity.start(WebAwardActivity.this,dataBean);
                finish();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        /**
         *去授权
         */
        @JavascriptInterface
        public void upWechat_android() {
            Log.e("测试登录 ", "去授权");
            // Authorization needs a WeChat app that is installed and supported; otherwise only a
            // toast is shown.
            if (!Util.isWXAppInstalledAndSupported(WebAwardActivity.this)) {
                ToastUtils.show(WebAwardActivity.this.getString(R.string.install_wx_first));
                return;
            }

            // The static flag on WXEntryActivity is set before wxAuth starts the request.
            WXEntryActivity.isAwardAuth = true;
            AwardWxUtils.getInstance().wxAuth(WebAwardActivity.this);
        }
    }

}

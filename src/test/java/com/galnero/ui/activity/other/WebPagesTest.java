package com.galnero.ui.activity.other;

import static com.galnero.testing.Ui.idle;
import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.showsText;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galnero.R;
import com.galnero.entity.AwardTxBean;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** In-app web pages, their JS bridge and share, the award and net-address pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final Clean clean = new Clean();

    private String page;

    @Before
    public void setUp() {
        page = Backend.url() + "/h5/page/terms-of-use.html";
    }

    /** The page's WebView, which the web fragment puts first in its layout. */
    private static WebView webOf(WebViewActivity screen) {
        return (WebView) ((ViewGroup) screen.webviewFragment.getView()).getChildAt(0);
    }

    /** Sends one call of the page's script through the injected bridge; returns the bridge's answer. */
    private static String call(WebView web, String method, String args) {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        JsPromptResult result = new JsPromptResult(r -> { });
        chrome.onJsPrompt(web, web.getUrl(), "{\"method\":\"" + method + "\",\"args\":" + args + "}", "", result);
        return result.getStringResult();
    }

    // A web page opens with its title and the app's parameters; once loaded the page gets the
    // bridge, whose right button shows in the title bar and calls the page back when tapped; the page's
    // share menu opens the share sheet with the page's channels.
    @Test
    public void webPageRunsItsBridgeAndShares() {
        WebViewActivity.startThisActivity(RuntimeEnvironment.getApplication(), "服务协议", page);
        WebViewActivity screen = next(WebViewActivity.class);
        WebView web = webOf(screen);
        assertEquals("服务协议", screen.tvTitle.getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("ADTAG=android.passenger."));

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("DDBAppReady"));
        assertEquals("{\"code\":200,\"result\":null}", call(web, "setNavRightButton", "[\"分享\",\"\",{\"callback\":3}]"));
        assertEquals("分享", screen.tvShare.getText().toString());
        tap(screen.tvShare);
        assertEquals("javascript:DDBApp.callback(3,1,\"\");", shadowOf(web).getLastLoadedUrl());

        call(web, "cleanNavRightButton", "[]");
        call(web, "showShareMenu", "[\"{\\\"share_url\\\":\\\"" + page + "\\\",\\\"share_channel_list\\\":[{\\\"share_channel_id\\\":\\\"3\\\",\\\"share_title\\\":\\\"班车\\\"}]}\"]");
        assertTrue(screen.ivShare.isShown());
        tap(screen.ivShare);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(sheet.findViewById(R.id.btnQQ).isShown());
        assertFalse(sheet.findViewById(R.id.btnWxFriends).isShown());

        // A link in the page to one of the app's own pages opens that screen instead
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.busapp.example/webapp/mine.html"));
        started(MainActivity.class);
    }

    // A page's share that names no channels offers them all, and a tapped one shares the page (the
    // QQ stand-in answers that QQ is not installed).
    @Test
    public void aShareWithoutChannelsSharesThePage() {
        WebViewActivity.startThisActivity(RuntimeEnvironment.getApplication(), "服务协议", page);
        WebViewActivity screen = next(WebViewActivity.class);
        WebView web = webOf(screen);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        call(web, "showShareMenu", "[\"{\\\"share_url\\\":\\\"" + page + "\\\",\\\"share_title\\\":\\\"班车\\\"}\"]");
        tap(screen.ivShare);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(sheet.findViewById(R.id.btnQQ));
        assertEquals("分享失败", toast());
    }

    // The bridge answers a call it has no method for with an error; an empty share menu says so; the
    // left button set by the page takes the back key.
    @Test
    public void bridgeRefusesUnknownCallsAndKeepsThePagesBackButton() {
        WebViewActivity.startThisActivity(RuntimeEnvironment.getApplication(), "规则", page);
        WebViewActivity screen = next(WebViewActivity.class);
        WebView web = webOf(screen);
        assertTrue(call(web, "launchRocket", "[]").startsWith("{\"code\":500"));
        call(web, "showShareMenu", "[\"\"]");
        assertEquals("json数据为空", toast());

        call(web, "setNavLeftButton", "[\"关闭\",{\"callback\":1}]");
        assertEquals("关闭", screen.tvBack.getText().toString());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals("javascript:DDBApp.callback(1,1);", shadowOf(web).getLastLoadedUrl());
    }

    // The award page opens with the user's token and company; the page's buy button goes to the
    // home tab; WeChat's authorisation code is bound on the server and opens the withdraw page.
    @Test
    public void awardPageBindsWeChatAndOpensWithdraw() throws Exception {
        String award = Backend.url() + "/h5/page/activities.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebAwardActivity.toWebActivity(from, award, "0", "", "园区", "12");
        WebAwardActivity screen = next(WebAwardActivity.class);
        WebView web = screen.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(award + "?app_token="));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&companyName=园区&companyId=12"));

        Object js = shadowOf(web).getJavascriptInterface("isAndroid");
        js.getClass().getMethod("upWechat_android").invoke(js);
        assertEquals(screen.getString(R.string.install_wx_first), toast());

        // WeChat's answer to the authorisation (WXEntryActivity posts its code)
        EventBus.getDefault().post(new AwardTxBean("wx-code"));
        Backend.await(() -> shadowOf(web).getLastLoadedUrl().contains("/page/withdraw.html"));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.equals("/new/member/third-auth")
                && r.body.contains("wx-code")));

        js.getClass().getMethod("goTicketAndroid", String.class, String.class).invoke(js, "", "");
        started(MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    // The net-address page opens its link and shares it only when WeChat is installed.
    @Test
    public void netAddressPageAsksForWeChatToShare() {
        String net = Backend.url() + "/h5/page/net.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebNetH5Activity.toWebActivity(from, net);
        WebNetH5Activity screen = next(WebNetH5Activity.class);
        assertEquals(net, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        tap(screen.findViewById(R.id.ivShare));
        idle(0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_true));
        assertEquals("您的设备当前未安装微信", toast());
    }

    // The About page opens with the app's version; the page's update button checks for a newer
    // version and offers it.
    @Test
    public void aboutPageOffersTheUpdate() throws Exception {
        Backend.answer("GET", HttpAddress.CHECK_UPDATE, "{\"code\":\"0\",\"data\":{\"version\":\"1.0.1\","
                + "\"description\":\"优化购票流程\",\"download\":\"" + Backend.url() + "/new/app/passenger.apk\",\"force\":false}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebAboutMeActivity.toWebActivity(from, HttpAddress.ABOUT_ME, 1);
        WebAboutMeActivity screen = next(WebAboutMeActivity.class);
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(HttpAddress.ABOUT_ME + "?source=1&isDriver=0&version=1.0.0&isNew=1", shadowOf(web).getLastLoadedUrl());

        Object js = shadowOf(web).getJavascriptInterface("isAndroid");
        js.getClass().getMethod("updateApp").invoke(js);
        Backend.await(() -> showsText(screen.getWindow().getDecorView(), "优化购票流程"));
        assertTrue(screen.findViewById(R.id.cancel).isShown());
    }
}

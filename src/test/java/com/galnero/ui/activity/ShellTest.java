package com.galnero.ui.activity;

import static com.galnero.testing.Ui.idle;
import static com.galnero.testing.Ui.popup;
import static com.galnero.testing.Ui.shown;
import static com.galnero.testing.Ui.showsText;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.tapText;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.galnero.Global;
import com.galnero.R;
import com.galnero.common.data.PrefManager;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.notify.NotifyActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.galnero.utils.SchemeUtil;
import com.galnero.utils.notify.MyCustomNotificationClickActivity;
import com.selrivex.jpush.MyReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start, main screen, update, push routing and links. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Rule
    public final Clean clean = new Clean();

    private static MainActivity main(Intent intent) {
        // the device gives the shown window the focus, which starts the update check
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
        idle(100);
        return main;
    }

    // The consent dialog comes up on first launch; agreeing opens the guide, whose button opens the
    // main screen; the next launch goes straight to the main screen.
    @Test
    public void firstLaunchWalksConsentAndGuideToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        tap(splash.findViewById(R.id.tv_ok));
        assertTrue(splash.isFinishing());
        started(LeadActivity.class);

        LeadActivity guide = Robolectric.buildActivity(LeadActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_lead)).setCurrentItem(1, false);
        idle(100);
        tap(shown(guide.getWindow().getDecorView(), R.id.lead_tv_jump_home));
        started(MainActivity.class);

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        assertNull(again.findViewById(R.id.tv_ok));
        started(MainActivity.class);
    }

    // Refusing the terms asks once more: "查看协议" brings the terms back, "退出应用" leaves.
    @Test
    public void refusingTheTermsLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        tap(splash.findViewById(R.id.tv_close));
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        tap(prompt.getContentView().findViewById(R.id.tv_true));
        idle(400);
        assertNotNull(splash.findViewById(R.id.tv_ok));

        tap(splash.findViewById(R.id.tv_close));
        tap(popup().findViewById(R.id.tv_false));
        assertTrue(splash.isFinishing());
        assertEquals("", PrefManager.getPrefString(Global.IS_FIRST_SPLASH, ""));
    }

    // Back on that prompt leaves it up: only its two buttons answer it.
    @Test
    public void backOnTheRefusalPromptKeepsIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        tap(splash.findViewById(R.id.tv_close));
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View window = prompt.getContentView().getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(prompt.isShowing());
    }

    // The main screen opens on the home tab, asks for the member, the app settings and the wheel's
    // prizes, and its tab bar switches the four tabs.
    @Test
    public void mainScreenSwitchesItsFourTabs() {
        MainActivity main = main(new Intent());
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/lucky-wheel/prizes")));
        assertTrue(main.homeFragment.isVisible());
        assertTrue(main.findViewById(R.id.tvBuyTickets).isSelected());

        int[] tabs = {R.id.flBus, R.id.flChartered, R.id.tvUser, R.id.tvBuyTickets};
        String[] tags = {MainActivity.TAB_BUS_LINE, MainActivity.TAB_CHARTERED, MainActivity.TAB_MY, MainActivity.TAB_BUY_TICKET};
        for (int i = 0; i < tabs.length; i++) {
            tap(main.findViewById(tabs[i]));
            assertEquals(tags[i], MainActivity.getCurrentTag());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
        }
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/member/info")));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/common/app")));
    }

    // A newer version with a download opens the update dialog; "立即更新" downloads the package from
    // the server and hands it to the installer.
    @Test
    public void updateDownloadsAndInstallsThePackage() {
        Backend.answer("GET", HttpAddress.CHECK_UPDATE, "{\"code\":\"0\",\"data\":{\"version\":\"1.0.1\","
                + "\"description\":\"优化购票流程\",\"download\":\"" + Backend.url() + "/new/app/passenger.apk\",\"force\":false}}");
        Backend.answer("GET", "/new/app/passenger.apk", "APK");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main(new Intent());
        Backend.await(() -> showsText(main.getWindow().getDecorView(), "优化购票流程"));
        assertTrue(showsText(main.getWindow().getDecorView(), "1.0.1"));

        tap(main.findViewById(R.id.start));
        Intent[] install = new Intent[1];
        Backend.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.galnero.utils.MyFileProvider", install[0].getData().getAuthority());
    }

    // A forced update has no cancel button, and back doesn't close it.
    @Test
    public void forcedUpdateCantBeDismissed() {
        Backend.answer("GET", HttpAddress.CHECK_UPDATE, "{\"code\":\"0\",\"data\":{\"version\":\"2.0.0\","
                + "\"description\":\"必须更新\",\"download\":\"" + Backend.url() + "/new/app/passenger.apk\",\"force\":true}}");
        MainActivity main = main(new Intent());
        Backend.await(() -> showsText(main.getWindow().getDecorView(), "必须更新"));
        assertFalse(main.findViewById(R.id.cancel).isShown());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertTrue(showsText(main.getWindow().getDecorView(), "必须更新"));
    }

    // A tapped notification (the push SDK's click screen) has the running main screen open the
    // message centre.
    @Test
    public void notificationClickOpensTheMessageCentre() {
        MainActivity main = main(new Intent());
        Activity click = Robolectric.buildActivity(MyCustomNotificationClickActivity.class,
                new Intent().putExtra(MyCustomNotificationClickActivity.EXTRA_BODY, "{\"msg_id\":\"1\"}")).setup().get();
        assertTrue(click.isFinishing());
        idle(100);
        started(NotifyActivity.class);
    }

    // A notification opened starts the splash with the push's extras (the receiver); the splash hands
    // the notice on, through the guide where that comes first, and the main screen opens its line.
    @Test
    public void openedNotificationOpensItsLineFromTheSplash() {
        PrefManager.setPrefString(Global.IS_FIRST_SPLASH, "ok");
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"msg_type\":10,\"custom\":{\"line_code\":\"K12\"}}"));
        Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).setup();
        idle(1000);
        LeadActivity guide = Robolectric.buildActivity(LeadActivity.class, started(LeadActivity.class)).setup().get();
        ((ViewPager) guide.findViewById(R.id.vp_lead)).setCurrentItem(1, false);
        idle(100);
        tap(shown(guide.getWindow().getDecorView(), R.id.lead_tv_jump_home));
        main(started(MainActivity.class));
        assertEquals("K12", started(LineDetailActivity.class).getStringExtra("line_code"));
    }

    // A notice handed to the main screen shows its alert first when show_alert is 1, then opens its page
    // (msg_type 2: a web page); msg_type 12 switches to the bus tab.
    @Test
    public void noticesRouteFromTheMainScreen() {
        String web = "{\"title\":\"停运通知\",\"msg\":\"明日停运\",\"show_alert\":1,\"msg_type\":2,"
                + "\"custom\":{\"open_url\":\"" + Backend.url() + "/h5/page/notice.html\"}}";
        MainActivity main = main(new Intent().putExtra(MainActivity.INTENT_KEY_TYPE, MainActivity.INTENT_KEY_TYPE_NORMAL_NOTICE)
                .putExtra(MainActivity.INTENT_KEY_DATA, web));
        assertNull(shadowOf(main).getNextStartedActivity());
        // the notice's alert, whichever dialog the main screen's own answers brought up since
        Dialog alert = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.isShowing() && showsText(shown.getWindow().getDecorView(), "明日停运")).findFirst().orElse(null);
        assertNotNull(alert);
        tapText(alert.getWindow().getDecorView(), "我知道了");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(Backend.url() + "/h5/page/notice.html?"));

        main.onNewIntent(new Intent().putExtra(MainActivity.INTENT_KEY_TYPE, MainActivity.INTENT_KEY_TYPE_NORMAL_NOTICE)
                .putExtra(MainActivity.INTENT_KEY_DATA, "{\"msg_type\":12,\"custom\":{}}"));
        assertEquals(MainActivity.TAB_BUS_LINE, MainActivity.getCurrentTag());
    }

    // A link to the app's pages opens the main screen on that tab; an app link opens its screen,
    // and one the app has no screen for says so.
    @Test
    public void linksOpenTheirScreens() {
        MainActivity main = main(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wx.busapp.example/webapp/mine.html")));
        assertEquals(MainActivity.TAB_MY, MainActivity.getCurrentTag());

        SchemeUtil.toActivity(main, Uri.parse("app://open/website?url=" + Uri.encode(Backend.url() + "/h5/page/a.html")));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(Backend.url() + "/h5/page/a.html?"));

        SchemeUtil.toActivity(main, Uri.parse("app://open/nowhere"));
        assertEquals("未找到匹配的界面", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

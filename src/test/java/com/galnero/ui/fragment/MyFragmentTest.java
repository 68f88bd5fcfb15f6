/*
 * Robolectric tests of the My tab, opened inside MainActivity through MyTab.openMyTab. They cover
 * the member counters and company, logout and account deletion behind confirm dialogs, an avatar
 * change from the gallery, a company switch on a wheel, the customer-service chat link, a scanned
 * link and a refused chat. setUp pauses frames through MyTab.reset before any screen opens. Server
 * replies are installed before the tab opens, since the tab loads them as it appears. Most tests
 * start from loggedInMyTab, which returns only when the member's name is shown.
 */
package com.galnero.ui.fragment;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Backend.reply;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.other.WebViewActivity;
import com.google.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The My tab (MyFragment) inside the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        // Frames stay paused for every test. Only MyTab.frames moves them, where a test needs an
        // animation to run.
        MyTab.reset();
    }

    @Test
    public void myTabShowsTheMemberCountersAndCompany() {
        Ui.logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"mobile\":\"13800000000\","
                + "\"name\":\"Passenger Tester\",\"avatar\":\"\",\"sex\":1,\"enterprise\":{\"id\":\"100\",\"name\":\"Demo Co\"}}"));
        Backend.answer("GET", HttpAddress.GET_COLLECTION_NUM, ok("3"));
        Backend.answer("GET", HttpAddress.WAIT_GET_BUS, ok("{\"pageNum\":1,\"rows\":[{},{}]}"));
        Backend.answer("GET", HttpAddress.MY_COUPON_LIST, ok("{\"pageNum\":1,\"rows\":[{\"userCouponId\":\"C1\"}]}"));
        Backend.answer("GET", HttpAddress.GET_JOIN_COMPANY_DATA, ok("[{\"id\":\"100\",\"name\":\"Demo Co\"},{\"id\":\"101\",\"name\":\"Other Co\"}]"));

        MainActivity main = MyTab.openMyTab();
        // Each counter comes from its own request, so all are awaited together. "Passenger Tester"
        // is expected cut to its first three and last three characters, "Pas...ter". The wait-bus
        // count is the two rows, favourites the 3 returned, and coupons the one row.
        Backend.await(() -> main.findViewById(R.id.tv_change_company).getVisibility() == View.VISIBLE
                && "Pas...ter".equals(text(main, R.id.tvUserName)) && "2".equals(text(main, R.id.mytv_wait_bus))
                && "已收藏 3".equals(text(main, R.id.my_favorited)) && "优惠券 1".equals(text(main, R.id.mytv_coupon)));

        assertEquals("13800000000", text(main, R.id.my_phone));
        assertEquals("Demo Co", text(main, R.id.tv_current_enterprise));
    }

    /**
     * Logs in as a member named Tester and opens the My tab. It returns only once the name is
     * shown, so callers always tap a loaded screen. Replies a test installed before calling are in
     * place when the tab loads.
     */
    private static MainActivity loggedInMyTab() {
        Ui.logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"Tester\"}"));
        MainActivity main = MyTab.openMyTab();
        Backend.await(() -> "Tester".equals(text(main, R.id.tvUserName)));
        return main;
    }

    @Test
    public void logOutAfterConfirming() {
        Backend.answer("POST", HttpAddress.LOGIN_OUT, ok("null"));
        Backend.answer("GET", HttpAddress.GET_JOIN_COMPANY_DATA, ok("[{\"id\":\"100\",\"name\":\"Demo Co\"},{\"id\":\"101\",\"name\":\"Other Co\"}]"));
        MainActivity main = loggedInMyTab();
        // The company switch must be visible before logout, so the last check proves that logout
        // hid it.
        Backend.await(() -> main.findViewById(R.id.tv_change_company).getVisibility() == View.VISIBLE);

        tap(main, R.id.login_out);
        // loginOutPop is read from MyFragment directly. Once its view exists, the confirm dialog
        // is showing and its confirm button can be tapped.
        Backend.await(() -> MyFragment.loginOutPop.getView() != null);
        tap(MyFragment.loginOutPop.getView().findViewById(R.id.tv_true));
        Backend.await(() -> !UserInfo.hasLogin());

        assertEquals("登录/注册", text(main, R.id.tvUserName));
        // After logout the header read back from HttpContext must be the empty string.
        assertEquals("", HttpContext.getHeader(false, 0));
        assertEquals("退出成功", Ui.toast());
        // the company views go with the member
        assertFalse(main.findViewById(R.id.tv_change_company).isShown());
    }

    @Test
    public void deleteTheAccountOrKeepItWhenTheServerRefuses() {
        // The first delete gets code 1001 with a message. The toast must show that message, and
        // the member stays logged in. The reply is then swapped for success, and the same steps
        // must log the member out.
        Backend.answer("DELETE", HttpAddress.DELECT_USER_CODE, reply("1001", "存在未完成的订单", "null"));
        MainActivity main = loggedInMyTab();

        tap(main, R.id.ll_delect_code);
        Backend.await(() -> MyFragment.delectCodePop.getView() != null);
        tap(MyFragment.delectCodePop.getView().findViewById(R.id.tv_true));
        Backend.await(() -> "存在未完成的订单".equals(Ui.toast()));
        assertTrue(UserInfo.hasLogin());

        Backend.answer("DELETE", HttpAddress.DELECT_USER_CODE, ok("null"));
        tap(main, R.id.ll_delect_code);
        Backend.await(() -> MyFragment.delectCodePop.getView() != null);
        tap(MyFragment.delectCodePop.getView().findViewById(R.id.tv_true));
        Backend.await(() -> !UserInfo.hasLogin());
        assertEquals("注销成功", Ui.toast());
        assertEquals("登录/注册", text(main, R.id.tvUserName));
    }

    @Test
    public void changeTheAvatarWithAPictureFromTheGallery() throws Exception {
        Backend.answer("POST", HttpAddress.APP_UPLOAD, ok("{\"url\":\"http://127.0.0.1/files/a.jpg\"}"));
        Backend.answer("PUT", HttpAddress.URL_SET_MEMBER_INFO, ok("null"));
        MainActivity main = loggedInMyTab();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 40 by 40 PNG is written to the cache directory, so the Uri handed back as the
        // picked image points at a readable file.
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tap(main, R.id.ivUserHead);
        Fragment my = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MY);
        // The avatar dialog is a child fragment of the My tab. Its view is taken from the first
        // child once any exists.
        Backend.await(() -> !my.getChildFragmentManager().getFragments().isEmpty());
        tap(my.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.img_up_pic));
        // The dialog's button must start an ACTION_PICK for a result. The gallery's answer is then
        // simulated with RESULT_OK and the file's Uri.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.await(() -> "保存成功".equals(Ui.toast()));

        assertEquals("http://127.0.0.1/files/a.jpg", UserInfo.getAvatar());
        // The upload's first multipart part must be named file. The returned URL must reach the
        // member update, with each slash written as \/ in the JSON body.
        assertEquals("file", Backend.sent("POST", HttpAddress.APP_UPLOAD).parts.get(0).get("name"));
        assertTrue(Backend.sent("PUT", HttpAddress.URL_SET_MEMBER_INFO).body.contains("\"avatar\":\"http:\\/\\/127.0.0.1\\/files\\/a.jpg\""));
    }

    @Test
    public void switchToAnotherCompanyOnTheWheel() {
        Backend.answer("GET", HttpAddress.GET_JOIN_COMPANY_DATA, ok("[{\"id\":\"100\",\"name\":\"Demo Co\"},{\"id\":\"101\",\"name\":\"Other Co\"}]"));
        Backend.answer("PUT", HttpAddress.CHANGE_JOIN_COMPANY, ok("null"));
        Backend.answer("GET", HttpAddress.MY_COUPON_LIST, ok("{\"rows\":[]}"));
        Ui.logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"name\":\"Tester\",\"enterprise\":{\"id\":\"100\",\"name\":\"Demo Co\"}}"));
        MainActivity main = MyTab.openMyTab();
        Backend.await(() -> main.findViewById(R.id.tv_change_company).getVisibility() == View.VISIBLE);

        tap(main, R.id.tv_change_company);
        Fragment my = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MY);
        // The wheel needs a real height before it can be touched, so the wait also requires the
        // dialog's view to be laid out.
        Backend.await(() -> my.getChildFragmentManager().findFragmentByTag("choiceenterprise") != null
                && my.getChildFragmentManager().findFragmentByTag("choiceenterprise").getView().getHeight() > 0);
        View dialog = my.getChildFragmentManager().findFragmentByTag("choiceenterprise").getView();
        View wheel = dialog.findViewById(R.id.data_scroll);
        // A tap one row below the centre turns the wheel to the next company.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        // For a wheel 250 px high, y is 125 + 50 = 175. A DOWN at time 0 and an UP at 10 ms there
        // make a short tap at that point.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // The wheel only moves while frames run and it is drawn, so 600 ms of frames are stepped,
        // in 17 ms steps, before confirming.
        MyTab.frames(dialog, 600);
        tap(dialog.findViewById(R.id.tv_true));
        Backend.await(() -> "切换成功".equals(Ui.toast()));

        // The PUT body must carry id 101, the second company, which shows the wheel really moved.
        assertTrue(Backend.sent("PUT", HttpAddress.CHANGE_JOIN_COMPANY).body.contains("\"id\":\"101\""));
    }

    @Test
    public void customerServiceChatCarriesTheMembersNumber() {
        Backend.answer("GET", HttpAddress.GET_TRUE_PHONE, ok("{\"mobile\":\"13900000000\"}"));
        MainActivity main = loggedInMyTab();

        tap(main, R.id.my_service);
        // The chat screen only starts after the phone reply. Its url must hold the member id 7 and
        // the fetched number.
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), chat.getComponent().getClassName());
        String url = chat.getStringExtra("url");
        assertTrue(url, url.contains("/chat.html?headHidden=1&uniqueId=7&customer=") && url.contains("13900000000"));
    }

    // A scanned link that names an id, a sign and a name but is no company invitation is refused.
    @Test
    public void aScannedLinkThatIsNoInvitationIsRefused() {
        MainActivity main = loggedInMyTab();
        tap(main, R.id.ll_zxing);
        shadowOf(main.getApplication()).clearNextStartedActivities(); // the permission request
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // After the grant, onRequestPermissionsResult is called by hand with request code 21, and
        // the scanner is then expected to start for a result.
        main.onRequestPermissionsResult(21, new String[0], new int[0]);
        // The scanned text is set through the passenger.scan property before the capture screen is
        // built. The link has an id, a name and a sign.
        System.setProperty("passenger.scan", "https://www.example.com/join?id=9&name=B&sign=s1");
        Intent camera = started(CaptureActivity.class);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        // The capture screen's result code and intent are fed back to the main screen. The main
        // screen must then start no activity at all.
        shadowOf(main).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRefusedChatWithoutAMessageSaysSo() {
        // The reply has code 1, null data and no message field, so the toast must fall back to the
        // fixed data-error text.
        Backend.answer("GET", HttpAddress.GET_TRUE_PHONE, "{\"code\":\"1\",\"data\":null}");
        MainActivity main = loggedInMyTab();

        tap(main, R.id.my_service);
        Backend.await(() -> "数据异常".equals(Ui.toast()));
    }
}

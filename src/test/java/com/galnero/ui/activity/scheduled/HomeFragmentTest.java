/*
 * Exercises the home tab of the main screen against canned server answers from the Backend helper.
 * main() builds a fresh MainActivity and settles the backend, so each test registers its answers
 * or clears the login before calling it. Calling it again after changing an answer shows the new
 * state on a new screen. The scan helper goes through the whole camera flow: the tap, the
 * permission grant, the scanner activity, and its result returned to the main screen. The scanned
 * text decides the outcome, which is checked through toasts, started activities and sent requests;
 * the float icon is tapped with raw touch events.
 */
package com.galnero.ui.activity.scheduled;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.competition.CompetitionLineActivity;
import com.galnero.ui.activity.other.WebAwardActivity;
import com.google.zxing.activity.CaptureActivity;
import com.selrivex.passenger.activity.AddCompanyActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The home tab of the main screen: its feed, the QR scan and the competition float
 * icon.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    /** The main screen as the launcher opens it, with its first answers in. */
    public static MainActivity main() {
        // setup() runs the activity through create, start and resume, so the home fragment has
        // already sent its first requests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets those first requests finish so the views reflect the answers before a test reads
        // them.
        Backend.settle();
        return main;
    }

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void showsTheFunctionIconsOftenBoughtLinesAndUnreadCount() {
        View home = main().homeFragment.getView();
        RecyclerView icons = home.findViewById(R.id.rv_icon);
        // With the default answers the tab shows three function icons, one often-bought line and
        // an unread count of 2; these numbers come from those answers.
        assertEquals(3, icons.getAdapter().getItemCount());
        assertEquals("园区班车", text(icons.getChildAt(0), R.id.tv_title));
        RecyclerView lines = home.findViewById(R.id.re_data);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("Stop A", text(lines.getChildAt(0), R.id.tv_start_address));
        assertEquals("2", text(home, R.id.tv_notify_num));
        // The often-bought lines must be fetched as page 1.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/commute/lines/often-bought")
                && r.query.contains("pageNum=1")));
    }

    // The face mark of a line that checks faces shows the face-check guide at the mark.
    @Test
    public void theFaceMarkShowsTheFaceCheckGuide() {
        // A single line whose canFaceCheck is true, so its row shows the face mark that the test
        // taps.
        Backend.answer("GET", "/new/commute/lines/often-bought", ok("{\"rows\":[{\"id\":\"1001\",\"lineCode\":\"L1\","
                + "\"lineName\":\"Line 1\",\"onSiteName\":\"Stop A\",\"offSiteName\":\"Stop B\",\"price\":500,\"canFaceCheck\":true}]}"));
        RecyclerView lines = main().homeFragment.getView().findViewById(R.id.re_data);
        tap(Ui.row(lines, 0).findViewById(R.id.img_face_type));
        // The latest popup the application has seen is the one the tap opened. It must be showing,
        // and it must be the same object the fragment keeps in its static field.
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide != null && guide.isShowing());
        assertSame(HomeFragment.popFaceCheckGuide, guide);
    }

    @Test
    public void emptyRefusedAndExpiredFeedsShowTheirLayouts() {
        // Each main() call after an answer changes builds a new screen, so the three layouts are
        // checked on three separate screens.
        Backend.answer("GET", "/new/commute/lines/often-bought", ok("{\"rows\":[]}"));
        View home = main().homeFragment.getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noDataLayout).getVisibility());

        // This answer is not wrapped with ok(), so the raw body with a failing code reaches the
        // tab, which then shows its error layout.
        Backend.answer("GET", "/new/commute/lines/often-bought", "{\"code\":\"500\",\"message\":\"busy\"}");
        home = main().homeFragment.getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.errorLayout).getVisibility());

        // An expired login ("403") clears it and the tab asks the user to log in.
        Backend.answer("GET", "/new/commute/lines/often-bought", "{\"code\":\"403\",\"message\":\"请先登录\"}");
        home = main().homeFragment.getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noLoginLayout).getVisibility());
        assertTrue(!UserInfo.hasLogin());
    }

    @Test
    public void loggedOutTheTabAsksToLogInAndFetchesNoLines() {
        // The login is cleared before the screen is built, so the tab must request no lines, and
        // the scan button must only send the user to log in.
        UserInfo.clearUserInfo();
        View home = main().homeFragment.getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noLoginLayout).getVisibility());
        assertTrue(Backend.requests().stream().noneMatch(r -> r.path.contains("often-bought")));
        tap(home.findViewById(R.id.img_zxing));
        started(LoginActivity.class);
    }

    /** Taps the scan button, grants the camera as the user does, and lets the scanner read code. */
    private static MainActivity scan(String code) {
        // Tapping scan first asks for permissions. The activities started by that request are
        // dropped, the permissions are granted, and the callback is called so the tab goes on to
        // start the scanner.
        MainActivity main = main();
        tap(main.homeFragment.getView().findViewById(R.id.img_zxing));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 19 is passed with empty arrays; what the tab sees as granted comes from the
        // grants made just above.
        main.onRequestPermissionsResult(19, new String[0], new int[0]);
        // The scanned text goes into this system property before the scanner activity is built
        // below.
        System.setProperty("passenger.scan", code);
        Intent camera = started(CaptureActivity.class);
        // The for-result record is needed to route the scanner's result back under the request
        // code the main screen used.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        // Hands the scanner's result code and intent to the main screen as if the scanner had
        // finished, then settles any request that result starts.
        shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Backend.settle();
        return main;
    }

    /**
     * Builds card text of four comma-separated fields: a fixed prefix, a fixed time, the
     * distributor id, and a CRC32 over the first three joined without commas. For "77" the last
     * field is the CRC of prefix, time and "77". When valid is false the CRC plus one is used, so
     * the check no longer matches.
     */
    private static String card(String distributorId, boolean valid) {
        String time = "1711065600";
        CRC32 crc = new CRC32();
        crc.update(("dcarda@b.c" + time + distributorId).getBytes(StandardCharsets.UTF_8));
        return "dcarda@b.c," + time + "," + distributorId + "," + (crc.getValue() + (valid ? 0 : 1));
    }

    @Test
    public void scanningADistributorCardBindsIt() {
        Backend.answer("PUT", "/charter/member/distributor", ok("null"));
        scan(card("77", true));
        // Binding goes out as a PUT after the scan's result is handled, so the test waits for it
        // before checking the query.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.method.equals("PUT")));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/member/distributor")
                && r.query.contains("distributorId=77")));
        assertEquals("默认推荐人设置成功", toast());
    }

    @Test
    public void scannedCodesOpenTheirScreensOrAreRefused() {
        // A card whose check is one off is refused with the distributor-card toast.
        scan(card("77", false));
        assertEquals("请扫描分销商的名片二维码", toast());

        // A JSON code with an id, a non-empty name, a time and a sign opens the add-company screen
        // with the name as an extra. The same shape with an empty name is refused with a toast.
        scan("{\"id\":\"9\",\"name\":\"Company B\",\"timesTamp\":\"1711065600\",\"sign\":\"s1\"}");
        assertEquals("Company B", started(AddCompanyActivity.class).getStringExtra("name"));

        scan("{\"id\":\"9\",\"name\":\"\",\"timesTamp\":\"1\",\"sign\":\"s1\"}");
        assertEquals("企业名称为空", toast());

        // A link of this form opens the web award screen.
        scan("http://h5.app.busapp.example/activities.html?id=3");
        started(WebAwardActivity.class);

        // Text matching no known form starts nothing, and none of the scans in this test sent a
        // bind request.
        scan("hello");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Backend.requests().stream().noneMatch(r -> r.method.equals("PUT")));
    }

    // A web link that only names id, sign and name is no company code: refused, not a crash.
    @Test
    public void aLinkNamingIdSignAndNameIsRefused() {
        // The link carries id, name and sign parameters, yet it must not be read as a company
        // code.
        scan("http://join.example/?id=9&name=B&sign=s1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aCardWhoseCheckIsNotANumberIsRefused() {
        // The fourth field is not a number, and the card is refused with the same toast as a card
        // with a wrong check.
        scan("dcarda@b.c,1711065600,77,x");
        assertEquals("请扫描分销商的名片二维码", toast());
    }

    /**
     * Sends a down and an up at the same point 10 ms apart, so the drag view gets a tap with no
     * movement.
     */
    private static void tapFloatIcon(MainActivity main) {
        View icon = main.homeFragment.getView().findViewById(R.id.drag_charater_view);
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theCompetitionIconOpensItsTimetable() {
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.homeFragment.getView().findViewById(R.id.float_view).getVisibility());
        tapFloatIcon(main);
        CompetitionLineActivity lines = next(CompetitionLineActivity.class);
        assertEquals("Park A bus", text(lines.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = lines.findViewById(R.id.rv_parklin);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Park A gate", text(list.getChildAt(0), R.id.tvOffSite));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/enterprise/2001/lines/separate")));

        // A competition the server refuses shows its message in place of the lines.
        Backend.answer("GET", "/new/enterprise/_", "{\"code\":\"404\",\"message\":\"活动已结束\"}");
        // Tapping the same icon again opens a second timetable, which asks the server anew and so
        // gets the changed answer.
        tapFloatIcon(main);
        lines = next(CompetitionLineActivity.class);
        assertEquals("活动已结束", text(lines.getWindow().getDecorView(), R.id.noDataTextView));
    }

    @Test
    public void theCompetitionIconAsksALoggedOutUserToLogIn() {
        MainActivity main = main();
        // The login is cleared after the screen is built, so the tap must lead to the login screen
        // instead of the timetable.
        UserInfo.clearUserInfo();
        tapFloatIcon(main);
        started(LoginActivity.class);
    }
}

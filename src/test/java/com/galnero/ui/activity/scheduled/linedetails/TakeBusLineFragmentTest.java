/*
 * Tests the main screen's bus tab under Robolectric: today's ride drawn on the map with a live bus
 * marker, the tab's error, empty and logged-out states, the QR code and e-ticket screens, and the
 * bus camera opened from the bus marker's info window. setUp logs in and answers the ride list,
 * route and device requests with one ride today on a three-stop route; a test overrides one of
 * these before it opens the tab. The helpers ok and shift build JSON answers stamped with today's
 * date, and markers and bus read the map's state. Live updates are sent through EventBus, as the
 * socket would send them.
 */
package com.galnero.ui.activity.scheduled.linedetails;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.galnero.R;
import com.galnero.entity.OnAndOffSiteInfo;
import com.galnero.entity.SocketStatusBean;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.overlay.carmove.SocketEvent;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.netticketscheck.NetTicketsCheckActivity;
import com.galnero.ui.activity.streamplay.web.WebStreamPlayActivity;
import com.galnero.ui.fragment.OnAndOffSiteFragment;
import com.selrivex.passenger.qrcode.qr.QrCodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The bus tab of the main screen: today's ride on the map with the live bus, the ticket and
 * QR code screens it opens and the bus camera opened from the bus's map window.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeBusLineFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * The current date in yyyy-MM-dd form, computed once per class load, so a ride dated TODAY
     * counts as today's ride and is labelled "(今天)".
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    /**
     * Wraps data in a success envelope with code "0" and a server timestamp of 07:50:05 today, ten
     * minutes before the ride's 08:00 start.
     */
    public static String ok(String data) {
        return "{\"code\":\"0\",\"message\":\"\",\"timestamp\":\"" + TODAY + " 07:50:05\",\"data\":" + data + "}";
    }

    /**
     * Builds one ride of shift 1001 on sub-order O1001-1, boarding at Stop B and leaving at Stop
     * C; app and qr set whether the e-ticket check and the QR check are allowed.
     */
    static String shift(String date, boolean app, boolean qr) {
        return "{\"shiftId\":\"1001\",\"lineCode\":\"L1\",\"orderNumber\":\"O1001\",\"subOrderNumber\":\"O1001-1\","
                + "\"startDate\":\"" + date + "\",\"startTime\":\"08:00:00\",\"shiftStartTime\":\"07:50:00\","
                + "\"offSiteDateTime\":\"" + date + " 23:59:00\",\"takeTime\":30,\"checkStatus\":0,\"carNo\":\"A12345\","
                + "\"canAppCheck\":" + app + ",\"canQrcodeCheck\":" + qr + ",\"canFaceCheck\":false,\"payEnterpriseId\":\"1\","
                + "\"onSite\":{\"siteId\":2,\"siteName\":\"Stop B\",\"siteLat\":23.13,\"siteLng\":113.26},"
                + "\"offSite\":{\"siteId\":3,\"siteName\":\"Stop C\",\"siteLat\":23.15,\"siteLng\":113.30}}";
    }

    @Before
    public void setUp() {
        Ui.logIn();
        Backend.answer("GET", HttpAddress.URL_GET_MY_VALID_LINE_LIST, ok("[" + shift(TODAY, true, true) + "]"));
        // The route has three stops; Stop C alone has type 1, while the ride itself boards at Stop
        // B.
        Backend.answer("GET", HttpAddress.COMMUTE_LINE_ROUTE, ok("["
                + "{\"siteId\":1,\"siteName\":\"Stop A\",\"siteTime\":\"07:50\",\"lat\":23.11,\"lng\":113.22,\"type\":0},"
                + "{\"siteId\":2,\"siteName\":\"Stop B\",\"siteTime\":\"08:00\",\"lat\":23.13,\"lng\":113.26,\"type\":0},"
                + "{\"siteId\":3,\"siteName\":\"Stop C\",\"siteTime\":\"08:30\",\"lat\":23.15,\"lng\":113.30,\"type\":1}]"));
        // By default the device answer says the trip is running, which the camera test turns off.
        device(true);
    }

    private static void device(boolean running) {
        // The device request's path is CHARTER_CAR_VIDEO followed by the shift id 1001 and
        // "/device".
        Backend.answer("GET", HttpAddress.CHARTER_CAR_VIDEO + "1001/device", ok("{\"carNo\":\"A12345\",\"plateColor\":\"2\","
                + "\"hasGps\":true,\"hasCamera\":true,\"tripIsRunning\":" + running + "}"));
    }

    /** The main screen with its bus tab tapped, as a user opens it. */
    private MainActivity openBusTab() {
        // Opens MainActivity with no extras and taps the bus tab, as a user reaches it.
        MainActivity main = open(MainActivity.class, null);
        tap(main.findViewById(R.id.flBus));
        return main;
    }

    private static List<Marker> markers(MainActivity main) {
        return ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers();
    }

    /**
     * The bus marker is the one whose period equals carMarkerPeriod; this returns null until the
     * fragment has placed it, which the tests use as the sign that loading has finished.
     */
    private static Marker bus(MainActivity main) {
        for (Marker marker : markers(main)) {
            if (marker.getPeriod() == OnAndOffSiteFragment.carMarkerPeriod) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void busTabShowsTodaysRideOnTheMapAndFollowsTheBus() {
        MainActivity main = openBusTab();
        View tab = main.BusLineFragment.getView();
        Backend.await(() -> bus(main) != null);

        assertEquals("Stop B", text(tab, R.id.tvOnSite));
        assertEquals("Stop C", text(tab, R.id.tvOffSite));
        assertEquals("A12345", text(tab, R.id.tvLineCard));
        assertTrue(text(tab, R.id.tvDate).endsWith("(今天)"));
        assertEquals("电子票验票", text(tab, R.id.btnTicket));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.contentLayout).getVisibility());
        ListView stops = tab.findViewById(R.id.siteListView);
        // The stop list holds only the boarding stop, Stop B, even though the route has three
        // stops.
        assertEquals(1, stops.getAdapter().getCount());
        assertEquals("Stop B", ((OnAndOffSiteInfo) stops.getAdapter().getItem(0)).name);
        // Stop markers are the ones with z-index 3, and all three route stops must be drawn.
        int stopMarkers = 0;
        for (Marker marker : markers(main)) {
            if (marker.getZIndex() == 3) {
                stopMarkers++;
            }
        }
        assertEquals(3, stopMarkers);
        // The device request must name shift 1001 and today's date in its query.
        String query = Backend.requests().stream().filter(r -> r.path.endsWith("/device")).findFirst().get().query;
        assertTrue(query, query.contains("id=1001") && query.contains("date=" + TODAY));

        // The socket's position for this bus moves its marker; one for another bus does not.
        SocketEvent other = event("B999", 23.5, 113.5);
        EventBus.getDefault().post(other);
        SocketEvent here = event("A12345", 23.14, 113.28);
        EventBus.getDefault().post(here);
        // Four seconds of looper time let the marker finish moving before its position is read, so
        // the reading shows the A12345 event and not the B999 one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(23.14, bus(main).getPosition().latitude, 1e-9);
        assertEquals(113.28, bus(main).getPosition().longitude, 1e-9);
    }

    /**
     * Builds a position event tagged "takebus" for the given plate, with its latitude and
     * longitude.
     */
    private static SocketEvent event(String carNo, double lat, double lon) {
        SocketEvent event = new SocketEvent();
        event.setTag("takebus");
        event.setCarNo(carNo);
        event.setLat(lat);
        event.setLon(lon);
        return event;
    }

    @Test
    public void busTabAnswersEachStateOfTheRideList() {
        Backend.answer("GET", HttpAddress.URL_GET_MY_VALID_LINE_LIST, "{\"code\":\"500\",\"message\":\"busy\",\"data\":null}");
        MainActivity main = openBusTab();
        View tab = main.BusLineFragment.getView();
        Backend.await(() -> tab.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        // A failed ride-list request shows the error layout with the server code appended, here
        // "(500)".
        assertEquals("乘车信息更新失败，请重试(500)", text(tab, R.id.errorTextView));

        // After the retry, an empty list shows the no-trip layout and hides the error layout
        // again.
        Backend.answer("GET", HttpAddress.URL_GET_MY_VALID_LINE_LIST, ok("[]"));
        tap(tab.findViewById(R.id.retryBtn));
        Backend.await(() -> tab.findViewById(R.id.noTripLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.errorLayout).getVisibility());

        // An expired login logs the user out and the tab asks for a login.
        Backend.answer("GET", HttpAddress.URL_GET_MY_VALID_LINE_LIST, "{\"code\":\"403\",\"message\":\"请先登录\",\"data\":null}");
        tap(tab.findViewById(R.id.retryBtn));
        Backend.await(() -> tab.findViewById(R.id.noLoginLayout).getVisibility() == View.VISIBLE);
        assertFalse(UserInfo.hasLogin());
    }

    @Test
    public void anEmptyRideListAnswerShowsTheErrorLayout() {
        // A body of just "null" also shows the error layout, but with no code appended, because no
        // code came back.
        Backend.answer("GET", HttpAddress.URL_GET_MY_VALID_LINE_LIST, "null");
        MainActivity main = openBusTab();
        View tab = main.BusLineFragment.getView();
        Backend.await(() -> tab.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals("乘车信息更新失败，请重试", text(tab, R.id.errorTextView));
    }

    @Test
    public void aRideOnAnotherDayHidesTheTicketsAndSaysWhen() {
        // Tomorrow is the current time plus 86,400,000 ms, one day, formatted the same way as
        // TODAY.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        Backend.answer("GET", HttpAddress.URL_GET_MY_VALID_LINE_LIST, ok("[" + shift(tomorrow, false, true) + "]"));
        MainActivity main = openBusTab();
        View tab = main.BusLineFragment.getView();
        Backend.await(() -> text(tab, R.id.tvDate).endsWith("(明天)"));
        // On a ride day other than today both ticket buttons are hidden, and the tab says to view
        // the QR code on the day of the ride.
        assertEquals(View.GONE, tab.findViewById(R.id.btnTicket).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.btnQrCode).getVisibility());
        assertEquals("请在乘车当天查看二维码", text(tab, R.id.tv_no_take));
    }

    @Test
    public void qrCodeShowsTheBoardingCodeOfTheShift() {
        // The ticket code is requested per sub-order, so the path ends in O1001-1.
        Backend.answer("GET", HttpAddress.TICKET_CODE + "O1001-1", ok("{\"ticketIdentifier\":\"A1B2\",\"ticketHotWord\":\"GO\"}"));
        MainActivity main = openBusTab();
        // validLineInfo is a static field that the fragment fills once the ride list has loaded;
        // the ticket buttons are tapped only after that.
        Backend.await(() -> TakeBusLineFragment.validLineInfo != null);
        tap(main.BusLineFragment.getView().findViewById(R.id.btnQrCode));
        QrCodeActivity qr = next(QrCodeActivity.class);

        Backend.await(() -> text(qr.getWindow().getDecorView(), R.id.tv_ticket_code).equals("验票码: A1B2"));
        assertEquals("Stop B", text(qr.getWindow().getDecorView(), R.id.tv_start));
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable());
    }

    @Test
    public void eTicketIsCheckedBySlidingAndShowsTheHotWord() {
        Backend.answer("GET", HttpAddress.TICKET_CODE + "O1001-1", ok("{\"ticketIdentifier\":\"A1B2\",\"ticketHotWord\":\"GO\"}"));
        // The first validation is refused with code 1, so the slide must toast the server's
        // message and keep the content hidden.
        Backend.answer("POST", HttpAddress.TICKET_CODE_SIGN + "O1001-1/validate", "{\"code\":\"1\",\"message\":\"未到检票时间\",\"data\":null}");
        MainActivity main = openBusTab();
        Backend.await(() -> TakeBusLineFragment.validLineInfo != null);
        tap(main.BusLineFragment.getView().findViewById(R.id.btnTicket));
        NetTicketsCheckActivity check = next(NetTicketsCheckActivity.class);
        View page = check.getWindow().getDecorView();
        Backend.await(() -> text(page, R.id.tv_ticket_code).equals("验票码: A1B2"));

        slide(check);
        Backend.await(() -> "未到检票时间".equals(toast()));
        assertEquals(View.GONE, page.findViewById(R.id.rl_content).getVisibility());

        // A successful validation shows the hot word "GO" and sets the shared ride's checkStatus
        // from 0 to 1.
        Backend.answer("POST", HttpAddress.TICKET_CODE_SIGN + "O1001-1/validate", ok("null"));
        slide(check);
        Backend.await(() -> text(page, R.id.tv_carnum).equals("GO"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_content).getVisibility());
        assertEquals(1, TakeBusLineFragment.validLineInfo.checkStatus);
    }

    /** Drags the slide bar's thumb to its far end and lets go. */
    private static void slide(android.app.Activity activity) {
        // The thumb is the slide bar's first child, and the drag runs along its vertical middle.
        View bar = activity.findViewById(R.id.view_drag);
        View thumb = ((android.view.ViewGroup) bar).getChildAt(0);
        float y = thumb.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The drag starts at the thumb's centre and moves in 20-pixel steps up to the bar's width;
        // each step's event time is offset by its x so the times keep rising.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, thumb.getWidth() / 2f, y, 0));
        for (int x = thumb.getWidth() / 2; x <= bar.getWidth(); x += 20) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger is lifted at the bar's far end, 2000 ms after the down event, after every
        // move event.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        // Idling the main looper runs whatever the release posted, such as the validation request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void busCameraOpensFromTheBusWindowOnlyWhileTheTripRuns() {
        // The video config supplies the host video.test and port 8080, from which the camera URL
        // is built.
        Backend.answer("GET", HttpAddress.NET_ADDRESS_API, ok("{\"videoConfig\":{\"server\":\"video.test\",\"port\":8080,"
                + "\"maxchannelnum\":2,\"u\":\"p\",\"s\":\"k\",\"t\":1}}"));
        // With the trip not yet running, tapping the video button only toasts a wait message and
        // starts no activity.
        device(false);
        MainActivity main = openBusTab();
        Backend.await(() -> bus(main) != null);
        OnAndOffSiteFragment map = (OnAndOffSiteFragment) main.BusLineFragment.getChildFragmentManager()
                .findFragmentById(R.id.onAndOffSiteFragment);
        tap(map.getInfoContents(bus(main)).findViewById(R.id.tv_video));
        assertEquals("本班次尚未开始，请发车后再看", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The socket says the trip has started.
        SocketStatusBean running = new SocketStatusBean();
        running.setShiftId("1001");
        running.setStatus("2");
        EventBus.getDefault().post(running);
        tap(map.getInfoContents(bus(main)).findViewById(R.id.tv_video));
        WebStreamPlayActivity video = next(WebStreamPlayActivity.class);
        WebView web = video.findViewById(R.id.webView);
        // The web view loads its URL asynchronously, so the test waits until a URL has been
        // loaded.
        Backend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://video.test:8080/topjtbvideo/realplay?"));
        // The URL carries the plate A12345 as platenum, the device's plateColor "2" as colorcode,
        // and channel=1.
        assertTrue(url, url.contains("platenum=A12345") && url.contains("colorcode=2") && url.contains("channel=1"));
        assertEquals("A12345", text(video.getWindow().getDecorView(), R.id.tv_carnum));
    }
}

/*
 * Drives MainActivity with a canned today's-tickets answer and checks which ticket, if any, the
 * popup shows. mainScreenWith builds the reply with a timestamp at the given moment, starts the
 * activity, idles the main looper and waits for the request. popup() then reads the latest
 * PopupWindow that the application shadow recorded. Ticket start times are offsets from the same
 * moment that stamps the reply. setUp clears the static hasShowTodayTickets flag, which outlives
 * each activity, so every test starts with it false.
 */
package com.galnero.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * Today's-ticket popup on the main screen: it shows the ride that starts within 15 minutes
 * of the server's time, with its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTicketsShowPopTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * Milliseconds in one minute, used to place tickets relative to now; for example, 10 * MINUTE
     * is 600000 ms.
     */
    private static final long MINUTE = 60_000L;

    @Before
    public void setUp() {
        Ui.logIn();
        MainActivity.hasShowTodayTickets = false;
    }

    /**
     * Builds one ticket JSON object whose startDate and startTime are the local date and time of
     * start, split into yyyy-MM-dd and HH:mm:ss. The other fields are the same for every ticket.
     */
    private static String ticket(long start, String carNo) {
        Date date = new Date(start);
        return "{\"shiftId\":1001,\"subOrderNumber\":\"O1001-1\",\"carNo\":\"" + carNo + "\","
                + "\"startDate\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date) + "\","
                + "\"startTime\":\"" + new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date) + "\","
                + "\"onSiteName\":\"Stop B\",\"offSiteName\":\"Stop C\",\"checkStatus\":0,\"canAppCheck\":true,\"canQrcodeCheck\":true}";
    }

    /** Starts the main screen with today's tickets as given, once it has had them for a while. */
    private static void mainScreenWith(String tickets, long now) {
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now));
        Backend.answer("GET", HttpAddress.TICKET_TODAY, "{\"code\":\"0\",\"message\":\"\",\"timestamp\":\"" + stamp
                + "\",\"data\":[" + tickets + "]}");
        // setup() takes the activity through create, start and resume, and the one-second idle
        // then runs main-thread work scheduled up to a second later.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns once a request whose path ends with /tickets/today has reached the backend.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/tickets/today")));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theRideAboutToStartPopsUpWithItsQrCode() {
        long now = System.currentTimeMillis();
        // Starts at +10 and +40 minutes: only A12345 falls inside the 15-minute window, so it is
        // the one shown.
        mainScreenWith(ticket(now + 10 * MINUTE, "A12345") + "," + ticket(now + 40 * MINUTE, "B999"), now);
        Backend.await(() -> popup() != null);
        View page = popup().getContentView();
        assertEquals("A12345", ((TextView) page.findViewById(R.id.tvLineCard)).getText().toString());
        assertEquals("Stop B", ((TextView) page.findViewById(R.id.tv_start)).getText().toString());
        // The QR drawable is checked only after 200 ms of main-thread work, so an image set
        // shortly after the popup appears still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_qr_code)).getDrawable());
    }

    @Test
    public void theClosestOfSeveralRidesPopsUp() {
        long now = System.currentTimeMillis();
        // Of +10, +2 and +5 minutes, all inside the window, the +2 ticket A2 is the nearest and
        // must win even though it is listed second.
        mainScreenWith(ticket(now + 10 * MINUTE, "A10") + "," + ticket(now + 2 * MINUTE, "A2") + ","
                + ticket(now + 5 * MINUTE, "A5"), now);
        Backend.await(() -> popup() != null);
        assertEquals("A2", ((TextView) popup().getContentView().findViewById(R.id.tvLineCard)).getText().toString());
    }

    @Test
    public void noRideWithinFifteenMinutesNoPopup() {
        long now = System.currentTimeMillis();
        // +20 minutes is past the window and -16 minutes is more than 15 minutes ago, so neither
        // ticket qualifies.
        mainScreenWith(ticket(now + 20 * MINUTE, "A12345") + "," + ticket(now - 16 * MINUTE, "B999"), now);
        // the answer is in and its callback has run
        Backend.settle();
        assertNull(popup());
    }
}

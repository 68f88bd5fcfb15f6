/*
 * Checks the My tab's collected-lines and upcoming-trips screens with canned list answers. A
 * collected line renders as a row and opens LineDetailActivity when tapped. When the list is
 * refused, the screen shows an empty state and the server's message, and it reloads after a
 * restart. An upcoming trip opens the bus tab only when it is dated today; a trip on another day
 * gives a toast and keeps the list open.
 */
package com.selrivex.passenger.activity;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Backend.reply;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.fragment.MyTab;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The My tab's trip lists: collected (followed) lines and upcoming trips.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTripsTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        MyTab.reset();
        Ui.logIn();
    }

    @Test
    public void collectedLinesOpenTheirLineDetail() {
        Backend.answer("GET", HttpAddress.LINE_FOLLOW, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"1001\",\"lineCode\":\"L1\","
                + "\"lineName\":\"Line 1\",\"startTime\":\"08:00\",\"onSiteName\":\"Stop A\",\"offSiteName\":\"Stop B\",\"price\":500}]}"));
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.my_favorited);
        CollectedActivity collected = Ui.next(CollectedActivity.class);
        RecyclerView list = collected.findViewById(R.id.Rv_LineCollection);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);

        View line = row(list, 0);
        assertEquals("Stop A", ((android.widget.TextView) line.findViewById(R.id.tv_start_address)).getText().toString());
        // The row shows price 500 as 5, the value divided by 100.
        assertEquals("5", ((android.widget.TextView) line.findViewById(R.id.tv_money)).getText().toString());
        tap(line);
        assertEquals(LineDetailActivity.class.getName(), shadowOf(collected).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedListShowsTheEmptyStateAndTheMessage() {
        // A code such as 1001 counts as refused: the list shows its empty state and the message
        // goes to a toast.
        Backend.answer("GET", HttpAddress.LINE_FOLLOW, reply("1001", "服务繁忙", "null"));
        CollectedActivity collected = org.robolectric.Robolectric.buildActivity(CollectedActivity.class).setup().get();
        Backend.await(() -> collected.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

        assertEquals("暂无班次数据", text(collected, R.id.noDataTextView));
        assertEquals("服务繁忙", Ui.toast());
    }

    @Test
    public void collectedLinesShowWhenTheyLoadAfterAFailedLoad() {
        Backend.answer("GET", HttpAddress.LINE_FOLLOW, reply("1001", "服务繁忙", "null"));
        ActivityController<CollectedActivity> screen = org.robolectric.Robolectric.buildActivity(CollectedActivity.class).setup();
        CollectedActivity collected = screen.get();
        Backend.await(() -> collected.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

        // Replaces the refused answer before the restart, so the next load gets a row.
        Backend.answer("GET", HttpAddress.LINE_FOLLOW, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"1001\",\"lineCode\":\"L1\",\"price\":500}]}"));
        // Takes the screen through stop and restart; the await below passes only if the activity
        // requests the list again on the way back.
        screen.pause().stop().restart().start().resume();
        RecyclerView list = collected.findViewById(R.id.Rv_LineCollection);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        // After a successful reload, the list container is visible again and the empty state is
        // hidden.
        assertEquals(View.VISIBLE, collected.findViewById(R.id.face_srf_collected).getVisibility());
        assertEquals(View.GONE, collected.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void upcomingTripsOpenTheBusTabOnlyOnTheirDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // 86400000 ms is one day, so this date is 40 days ahead and never today.
        String other = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L * 40));
        String trip = "{\"startDate\":\"%s\",\"startTime\":\"08:00:00\",\"price\":500,"
                + "\"onSite\":{\"siteName\":\"Stop A\"},\"offSite\":{\"siteName\":\"Stop B\"}}";
        Backend.answer("GET", HttpAddress.WAIT_GET_BUS, ok("{\"pageNum\":1,\"rows\":["
                + String.format(trip, other) + "," + String.format(trip, today) + "]}"));
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.frag_my_ll1);
        WaitingActivity waiting = Ui.next(WaitingActivity.class);
        RecyclerView list = waiting.findViewById(R.id.Wait_Rv);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);

        tap(row(list, 0));
        assertEquals("请在当天乘车哦", Ui.toast());
        assertFalse(waiting.isFinishing());
        tap(row(list, 1));
        // Today's trip closes the list and switches MainActivity to TAB_BUS_LINE.
        assertTrue(waiting.isFinishing());
        assertEquals(MainActivity.TAB_BUS_LINE, MainActivity.getCurrentTag());
    }
}

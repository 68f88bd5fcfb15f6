package com.selrivex.passenger.activity;

import static com.galnero.ui.fragment.MyTab.answer;
import static com.galnero.ui.fragment.MyTab.ok;
import static com.galnero.ui.fragment.MyTab.tap;
import static com.galnero.ui.fragment.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.fragment.MyTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The My tab's trip lists: collected (followed) lines and upcoming trips.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTripsTest {

    @After
    public void tearDown() {
        MyTab.settle();
    }

    @Before
    public void setUp() {
        MyTab.reset();
        MyTab.logIn();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void collectedLinesOpenTheirLineDetail() {
        Backend.answer("GET", HttpAddress.LINE_FOLLOW, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"1001\",\"lineCode\":\"L1\","
                + "\"lineName\":\"Line 1\",\"startTime\":\"08:00\",\"onSiteName\":\"Stop A\",\"offSiteName\":\"Stop B\",\"price\":500}]}"));
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.my_favorited);
        CollectedActivity collected = MyTab.next(main, CollectedActivity.class);
        RecyclerView list = collected.findViewById(R.id.Rv_LineCollection);
        MyTab.await(() -> list.getAdapter().getItemCount() == 1);

        View line = row(list, 0);
        assertEquals("Stop A", ((android.widget.TextView) line.findViewById(R.id.tv_start_address)).getText().toString());
        assertEquals("5", ((android.widget.TextView) line.findViewById(R.id.tv_money)).getText().toString());
        tap(line);
        assertEquals(LineDetailActivity.class.getName(), shadowOf(collected).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedListShowsTheEmptyStateAndTheMessage() {
        Backend.answer("GET", HttpAddress.LINE_FOLLOW, answer("1001", "服务繁忙", "null"));
        CollectedActivity collected = org.robolectric.Robolectric.buildActivity(CollectedActivity.class).setup().get();
        MyTab.await(() -> collected.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

        assertEquals("暂无班次数据", text(collected, R.id.noDataTextView));
        assertEquals("服务繁忙", MyTab.toast());
    }

    @Test
    public void upcomingTripsOpenTheBusTabOnlyOnTheirDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String other = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L * 40));
        String trip = "{\"startDate\":\"%s\",\"startTime\":\"08:00:00\",\"price\":500,"
                + "\"onSite\":{\"siteName\":\"Stop A\"},\"offSite\":{\"siteName\":\"Stop B\"}}";
        Backend.answer("GET", HttpAddress.WAIT_GET_BUS, ok("{\"pageNum\":1,\"rows\":["
                + String.format(trip, other) + "," + String.format(trip, today) + "]}"));
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.frag_my_ll1);
        WaitingActivity waiting = MyTab.next(main, WaitingActivity.class);
        RecyclerView list = waiting.findViewById(R.id.Wait_Rv);
        MyTab.await(() -> list.getAdapter().getItemCount() == 2);

        tap(row(list, 0));
        assertEquals("请在当天乘车哦", MyTab.toast());
        assertFalse(waiting.isFinishing());
        tap(row(list, 1));
        assertTrue(waiting.isFinishing());
        assertEquals(MainActivity.TAB_BUS_LINE, MainActivity.getCurrentTag());
    }
}

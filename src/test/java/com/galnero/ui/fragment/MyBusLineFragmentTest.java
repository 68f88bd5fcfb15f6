/*
 * Robolectric test of the bus-line fragment, added to a bare FragmentActivity. After a login event
 * and a pause and resume of the host, the tab must show the trip from the valid-line list and then
 * request that line's route. The line list reply uses today's date, so the date label must end
 * with the today mark.
 */
package com.galnero.ui.fragment;

import static com.galnero.testing.Backend.oldOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galnero.R;
import com.galnero.event.LoginEvent;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * The other version's bus tab, shown on its own (nothing of the current app hosts it): after
 * a login it loads today's trip from the old interface and asks for its route.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBusLineFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    @Test
    public void afterLoginTheTabShowsTodaysTripAndLoadsItsRoute() {
        // The date is formatted as yyyy-MM-dd with Locale.US so its digits are always ASCII. It
        // must equal the trip's start_date for the date label to end in (今天).
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Ui.logIn();
        // The single trip names stops B and C and car A12345, which the assertions below expect in
        // the on-site, off-site and car views.
        Backend.answer("GET", HttpAddress.URL_GET_MY_VALID_LINE_LIST, oldOk("{\"line_list\":[{\"tog_line_id\":1001,"
                + "\"line_code\":\"L1\",\"car_number\":\"A12345\",\"start_date\":\"" + today + "\",\"start_time\":\"23:50:00\","
                + "\"on_site_id\":2,\"on_site_name\":\"Stop B\",\"on_site_lat\":23.13,\"on_site_lng\":113.26,"
                + "\"off_site_id\":3,\"off_site_name\":\"Stop C\",\"off_site_lat\":23.15,\"off_site_lng\":113.30}]}"));
        // The path reply holds the two stops, type 0 and type 1, and an empty path list.
        Backend.answer("GET", HttpAddress.URL_GET_LINE_PATH, oldOk("{\"site_info_list\":["
                + "{\"id\":2,\"name\":\"Stop B\",\"lat\":23.13,\"lng\":113.26,\"type\":0},"
                + "{\"id\":3,\"name\":\"Stop C\",\"lat\":23.15,\"lng\":113.30,\"type\":1}],\"path_info_list\":[]}"));

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MyBusLineFragment tab = new MyBusLineFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The login screen announces the login; the tab reloads when it shows again.
        EventBus.getDefault().post(new LoginEvent());
        host.pause().resume();

        View view = tab.getView();
        // Waiting for the boarding stop's name shows the line list reply was applied. The other
        // texts and the content layout's visibility come from that same reply.
        Backend.await(() -> "Stop B".equals(((TextView) view.findViewById(R.id.tvOnSite)).getText().toString()));
        assertEquals("Stop C", ((TextView) view.findViewById(R.id.tvOffSite)).getText().toString());
        assertEquals("A12345", ((TextView) view.findViewById(R.id.tvLineCard)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.tvDate)).getText().toString().endsWith("(今天)"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.contentLayout).getVisibility());
        // The route request is matched by a path ending in /get_line_route and by line_code=L1 in
        // its query, tying it to the trip just loaded.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/get_line_route")
                && r.query.contains("line_code=L1")));
    }
}

/*
 * Tests the search tab. Each place field opens the address picker, which is driven by typing a
 * keyword, waiting, and tapping its first result; the picker's result is then handed back to the
 * main screen. atNewJieKou sets system properties for the places file and the current location and
 * grants location permissions; the custom line tests reuse it. A search sends the picked
 * coordinates as a paged query. The lines are checked in their laid-out rows, and when the server
 * refuses, neither the list nor the no-data layout is shown.
 */
package com.galnero.ui.activity.scheduled;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressCanNotSelectCityActivity;
import com.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The search tab (third tab of the main screen): both places picked in the address picker, then the
 * lines between them from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedualQueryFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    static final String LINE = "{\"pageNum\":1,\"rows\":[{\"id\":\"1001\",\"lineCode\":\"L1\",\"startDate\":\"2024-03-22\","
            + "\"startTime\":\"08:00\",\"onSiteName\":\"Stop A\",\"offSiteName\":\"Stop B\",\"price\":500,\"verifyType\":0}]}";

    @Before
    public void setUp() {
        atNewJieKou();
    }

    /** A user in Nanjing who allowed location, with the sample places. */
    public static void atNewJieKou() {
        // Both properties are set before any screen is built, so the picker and the location
        // lookup see them from their first use.
        System.setProperty("passenger.places", "stubs/com/amap/places.json");
        System.setProperty("passenger.location", "32.0415,118.7840,南京市,320104,025");
        // Both location permissions are granted up front, as a user who allowed location would
        // have them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void searchTabListsTheLinesBetweenTheTwoPickedPlaces() {
        Backend.answer("GET", HttpAddress.COMMUTE_LINE_GEO, ok(LINE));
        MainActivity main = openSearchTab();
        // The start is picked first, then the destination; the field shows the picked place's main
        // address.
        pick(main, R.id.tvQueryOnSite, "南京站");
        pick(main, R.id.tvQueryOffSite, "夫子庙");
        assertEquals("夫子庙", text(main, R.id.tvQueryOffSite));

        tap(main.findViewById(R.id.ivQuery));
        RecyclerView list = main.findViewById(R.id.rv_scedual);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out at a phone-sized frame so that its row views exist for
        // getChildAt to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Stop A", text(list.getChildAt(0), R.id.tv_start_address));
        assertEquals("Stop B", text(list.getChildAt(0), R.id.tv_end_address));
        // The price 500 in the answer is shown as "5", a hundredth of it.
        assertEquals("5", text(list.getChildAt(0), R.id.tv_money));
        String query = Backend.sent("GET", HttpAddress.COMMUTE_LINE_GEO).query;
        // The query must carry the start's latitude, the destination's longitude and page 1.
        assertTrue(query, query.contains("onSiteLat=32.0886") && query.contains("offSiteLng=118.7889")
                && query.contains("pageNum=1"));
    }

    @Test
    public void aStartEqualToTheDestinationIsRefusedAndAFailedSearchHidesBothLists() {
        Backend.answer("GET", HttpAddress.COMMUTE_LINE_GEO, "{\"code\":\"10001\",\"message\":\"busy\",\"data\":null}");
        MainActivity main = openSearchTab();
        // With neither place picked, search asks for the destination and sends nothing.
        tap(main.findViewById(R.id.ivQuery));
        assertEquals("请选择目的地", toast());

        pick(main, R.id.tvQueryOffSite, "夫子庙");
        // Choosing the destination's place as the start must be refused inside the picker with a
        // toast, and the picker stays open.
        Activity picker = open(main, R.id.tvQueryOnSite);
        search(picker, "夫子庙");
        assertEquals("您选择的出发地和目的地相同，请重新选择", toast());
        assertFalse(picker.isFinishing());

        pick(main, R.id.tvQueryOnSite, "南京站");
        tap(main.findViewById(R.id.ivQuery));
        // The refused answer arrives asynchronously. The looper is then run 500 ms more so that
        // delayed view updates have happened before both views are checked.
        Backend.await(() -> Backend.requests().size() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, main.findViewById(R.id.rv_scedual).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.noDataLayout).getVisibility());
    }

    /** The main screen with the search tab tapped. */
    static MainActivity openSearchTab() {
        // Built without extras, the main screen opens on its default tab; tapping tvChartered
        // switches to the search tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tvChartered));
        return main;
    }

    /** Taps a place field and picks the first place that the picker finds for keyword. */
    static void pick(Activity host, int field, String keyword) {
        // The picker is built from the peeked intent; the same intent is then taken from the queue
        // here so the result can be matched to the host's request.
        Activity picker = open(host, field);
        Intent started = shadowOf(host).getNextStartedActivity();
        search(picker, keyword);
        // The picker finishes itself once a place is tapped, and its result intent is what the
        // host receives.
        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Runs the host's result handling posted to the main looper before the caller reads the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity open(Activity host, int field) {
        tap(host.findViewById(field));
        // The intent is only peeked so that pick can still take it for the result; a picker of any
        // other class fails the test here.
        Intent intent = shadowOf(host).peekNextStartedActivity();
        assertEquals(QueryAddressCanNotSelectCityActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QueryAddressCanNotSelectCityActivity.class, intent).setup().get();
    }

    /** Types keyword into the picker and taps the first place it lists. */
    static void search(Activity picker, String keyword) {
        ((EditText) picker.findViewById(R.id.etAddress)).setText(keyword);
        // Waits 600 ms on the main looper so that delayed search work posted by the typing runs
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.flAddressContent).findViewById(R.id.listView)).getRefreshableView();
        // Position 1 is the first place because the refreshable list holds a row ahead of its
        // items; its main address must equal the keyword.
        assertEquals(keyword, ((com.galnero.entity.AddressInfo) list.getItemAtPosition(1)).mainAddress);
        // performItemClick with no view and id 1 calls the list's item listener as a tap on that
        // row.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Tests the line detail screen under Robolectric: a line's stops and ticket days, following and
 * unfollowing it, a line the server refuses, special daily prices, and the day picker of the
 * schedule query. The public helpers twoStops and open set up a two-stop route and start the
 * screen through its startThisActivity entry, the way other screens do. Because the screen loads
 * its data asynchronously, the tests wait with Backend.await until the adapter, the date pop or
 * the price bean is filled, and only then tap or assert.
 */
package com.galnero.ui.activity.scheduled.linedetails;

import static com.galnero.testing.Ui.popup;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.tapText;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.utils.act.ActivityShiftPriceUtils;
import com.galnero.widget.ticketsquerypick.TicketsQueryDatePop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineDetailActivityTest {

    @Rule
    public final Clean clean = new Clean();

    /** The test's line runs between two stops, so the app chooses both. */
    public static void twoStops() {
        // Both stops carry a price of 500 and the ids 1 and 2; these ids reappear in the
        // ticket-days query code below.
        Backend.answer("GET", "/new/commute/lines/route", "{\"code\":\"0\",\"message\":\"\",\"data\":["
                + "{\"siteId\":1,\"siteName\":\"Stop A\",\"siteTime\":\"08:00\",\"lat\":23.13,\"lng\":113.26,\"price\":500},"
                + "{\"siteId\":2,\"siteName\":\"Stop B\",\"siteTime\":\"08:30\",\"lat\":23.15,\"lng\":113.30,\"price\":500}]}");
    }

    /** Opens the line as a home list or a deep link does. */
    public static LineDetailActivity open(String lineCode) {
        // The route answer has to be registered before the screen starts, since the screen
        // requests it while opening.
        twoStops();
        Activity from = Robolectric.setupActivity(Activity.class);
        // startThisActivity is called from a plain activity, and the intent it started is captured
        // through the shadow and used to build the detail screen, so the screen gets the same
        // extras a real launch gives it.
        LineDetailActivity.startThisActivity(from, lineCode, null, true);
        LineDetailActivity detail = Robolectric.buildActivity(LineDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The route arrives asynchronously; waiting for both stops in the adapter means the screen
        // has finished loading before the test uses it.
        Backend.await(() -> detail.siteListAdapter.getItemCount() == 2);
        return detail;
    }

    @Test
    public void showsTheLineItsStopsAndTicketDaysAndFollowsIt() {
        LineDetailActivity detail = open("L1");
        assertEquals("Stop A", ((TextView) detail.findViewById(R.id.tvOnSite)).getText().toString());
        assertEquals("Stop B", ((TextView) detail.findViewById(R.id.tvOffSite)).getText().toString());
        RecyclerView stops = detail.findViewById(R.id.siteListView);
        assertEquals(2, stops.getAdapter().getItemCount());
        // A two-stop line has its stops chosen already; the day picker asks for that leg's days.
        tap(detail.findViewById(R.id.ll_select_time));
        // The date pop is created only after the ticket-days answer arrives, so the test waits for
        // it before checking the request.
        Backend.await(() -> detail.ticketsBuyDetailDatePop != null);
        // The expected code joins shift 1001 with the two stop ids, 1 and 2, which shows the leg
        // of the preselected stops was used.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/commute/tickets/daily")
                && r.query.contains("code=1001-1-2")));

        CheckBox follow = detail.findViewById(R.id.isFavorites);
        tap(follow);
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/api/line/add_collection_real_lines")));
        assertTrue(follow.isChecked());
        assertTrue(Backend.requests().stream().anyMatch(r -> r.body.contains("\"shiftId\":\"1001\"")));
    }

    @Test
    public void aRefusedUnfollowLeavesTheLineFollowed() {
        // Unfollowing is refused with code 1, so the box must end up checked again and the
        // server's message must be toasted.
        Backend.answer("POST", "/api/line/del_collection_real_lines", "{\"code\":\"1\",\"message\":\"稍后再试\",\"data\":null}");
        LineDetailActivity detail = open("L1");
        CheckBox follow = detail.findViewById(R.id.isFavorites);
        // The box is set checked first so that the tap below is an unfollow.
        follow.setChecked(true);
        tap(follow);
        Backend.await(() -> follow.isChecked());
        assertEquals("稍后再试", toast());
    }

    @Test
    public void aLineTheServerDoesNotKnowClosesThePage() {
        // A code of 7001 for the line lookup must close the screen and toast the server's message,
        // so the test waits for isFinishing rather than for data.
        Backend.answer("GET", "/new/commute/lines/code", "{\"code\":\"7001\",\"message\":\"班次已下线\",\"data\":null}");
        Activity from = Robolectric.setupActivity(Activity.class);
        LineDetailActivity.startThisActivity(from, "L9", null, true);
        LineDetailActivity detail = Robolectric.buildActivity(LineDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Backend.await(detail::isFinishing);
        assertEquals("班次已下线", toast());
    }

    @Test
    public void eachChosenDayCostsItsOwnSpecialPrice() {
        // Two special prices for shift 1001, 1 on the 22nd and 2 on the 25th, replace the regular
        // stop price on those days.
        Backend.answer("GET", "/new/activity/shift-price", Backend.ok("{\"enterpriseIds\":[],\"shiftPriceList\":["
                + "{\"date\":\"2024-03-22\",\"price\":1,\"shiftId\":\"1001\"},"
                + "{\"date\":\"2024-03-25\",\"price\":2,\"shiftId\":\"1001\"}]}"));
        LineDetailActivity detail = open("L1");
        // The price bean is loaded separately from the line, so the test waits until it holds the
        // list before opening the picker.
        Backend.await(() -> ActivityShiftPriceUtils.activityShiftPriceBean != null
                && !ActivityShiftPriceUtils.activityShiftPriceBean.shiftPriceList.isEmpty());
        tap(detail.findViewById(R.id.ll_select_time));
        Backend.await(() -> detail.ticketsBuyDetailDatePop != null && detail.ticketsBuyDetailDatePop.getView() != null);
        tapText(detail.ticketsBuyDetailDatePop.getView(), "22");
        tapText(detail.ticketsBuyDetailDatePop.getView(), "25");
        tap(detail.ticketsBuyDetailDatePop.getView().findViewById(R.id.tv_true));
        // Choosing the 22nd and the 25th adds their special prices, 1 + 2 = 3, which is the total
        // the screen shows.
        assertEquals("3", ((TextView) detail.findViewById(R.id.tvMoney)).getText().toString());
    }

    // The schedule query's day picker, whose days the query hands on to the line, keeps every
    // chosen day; a second tap takes a day out again.
    @Test
    public void theQueryDayPickerKeepsEveryChosenDay() {
        // A one-element array lets the callback lambda hand back the joined days, since a lambda
        // cannot assign a local variable.
        String[] days = new String[1];
        new TicketsQueryDatePop(Robolectric.setupActivity(Activity.class)).showTicketsBuyPop(append -> days[0] = append);
        // The first row of the pop's date list is the month tested here, and its grid holds the
        // day cells.
        GridView september = row(popup().findViewById(R.id.rv_date), 0).findViewById(R.id.gridview);
        tapDay(september, "21");
        tapDay(september, "22");
        tapDay(september, "23");
        // Tapping the 22nd a second time takes it out, leaving the 21st and the 23rd.
        tapDay(september, "22");
        tap(popup().findViewById(R.id.tv_true));
        // The result lists the chosen days in order, each followed by a comma, the last one
        // included.
        assertEquals("2022-09-21,2022-09-23,", days[0]);
    }

    /** Taps the day's cell as the month's grid draws it (the grid lays out only its first weeks here). */
    private static void tapDay(GridView month, String day) {
        for (int i = 0; i < month.getCount(); i++) {
            // Each cell is built from the adapter and matched by its day text, so a day is found
            // even if the grid never laid out its row.
            View cell = month.getAdapter().getView(i, null, month);
            if (day.equals(((TextView) cell.findViewById(R.id.tv_day)).getText().toString())) {
                tap(cell.findViewById(R.id.rl_container));
                return;
            }
        }
        // Fails the test outright when no cell of the month shows the day.
        throw new AssertionError("no day " + day);
    }
}

/*
 * Tests the park bus flow under Robolectric: the park list opened from the home fragment's first
 * icon, a park's line page, and the states these screens take for an empty list, a refused park, a
 * logged-out user and a park that splits its lines into categories. Each test logs in, then
 * navigates with openParks or openPark, which tap the first icon and then the first park. Answers
 * that change the server's state are registered on Backend before the screen opens, and the
 * requests Backend recorded are checked to confirm which line queries were sent.
 */
package com.galnero.ui.activity.scheduled.hometab.parkcar;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.ui.activity.scheduled.HomeFragmentTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The park bus: parks from the home tab's first icon, then a park's lines. */
@RunWith(RobolectricTestRunner.class)
public class ParkActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    /**
     * Taps the first icon in the home fragment's list and returns the park list that the tap
     * started.
     */
    private static ParkActivity openParks() {
        RecyclerView icons = main().homeFragment.getView().findViewById(R.id.rv_icon);
        tap(icons.getChildAt(0));
        return next(ParkActivity.class);
    }

    /**
     * Opens the park list, then taps its first row to reach that park's line page.
     */
    private static ParkLineActivity openPark() {
        ParkActivity parks = openParks();
        tap(((RecyclerView) parks.findViewById(R.id.rv_park)).getChildAt(0));
        return next(ParkLineActivity.class);
    }

    @Test
    public void listsTheParksAndAParksLines() {
        ParkActivity parks = openParks();
        assertEquals("园区班车", text(parks.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = parks.findViewById(R.id.rv_park);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 Park Road", text(list.getChildAt(0), R.id.tv_addr));

        tap(list.getChildAt(0));
        ParkLineActivity park = next(ParkLineActivity.class);
        assertEquals("Park A", text(park.getWindow().getDecorView(), R.id.tv_parkName));
        RecyclerView lines = park.findViewById(R.id.rv_parklin);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("08:00", text(lines.getChildAt(0), R.id.tvTime));
        // The line page loads its first page of lines, pageNum=1, for park 2001.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/enterprise/2001/lines/separate")
                && r.query.contains("pageNum=1")));

        // Tapping the second line starts the line detail screen, passing that line's shift id,
        // 3002, as the "shift_id" extra.
        tap(lines.getChildAt(1));
        assertEquals("3002", started(LineDetailActivity.class).getStringExtra("shift_id"));
    }

    @Test
    public void parksNeedALoginAndShowEmptyAndRefusedStates() {
        // An empty rows array shows the no-data layout instead of the list.
        Backend.answer("GET", "/new/enterprises", ok("{\"rows\":[]}"));
        ParkActivity parks = openParks();
        assertEquals(View.VISIBLE, parks.findViewById(R.id.noDataLayout).getVisibility());

        // Backend is reset and the user logged in again, so the refused-park case starts apart
        // from the empty list above.
        Backend.reset();
        Ui.logIn();
        // When the park request is refused with a 404, its message fills the no-data text and the
        // page never asks for the park's lines.
        Backend.answer("GET", "/new/enterprise/_", "{\"code\":\"404\",\"message\":\"园区已关闭\"}");
        ParkLineActivity park = openPark();
        assertEquals("园区已关闭", text(park.getWindow().getDecorView(), R.id.noDataTextView));
        assertTrue(Backend.requests().stream().noneMatch(r -> r.path.endsWith("/lines/separate")));

        // With the user info cleared, the park list shows its login prompt, and its button starts
        // LoginActivity.
        UserInfo.clearUserInfo();
        parks = openParks();
        assertEquals(View.VISIBLE, parks.findViewById(R.id.ll_no_login).getVisibility());
        tap(parks.findViewById(R.id.btConfirm));
        started(LoginActivity.class);
    }

    @Test
    public void aParkWithCategoriesShowsOneTabEach() {
        // This park's config turns category display on and lists two categories, c1 and c2, so the
        // page builds one tab per category.
        Backend.answer("GET", "/new/enterprise/_", ok("{\"id\":2001,\"name\":\"Park A\",\"styleTemplateType\":\"0\","
                + "\"config\":{\"headerTitleShow\":1,\"headerTitle\":\"Park A bus\",\"lineNameShow\":1,\"commuteCategoryShow\":1,"
                + "\"commuteCategories\":[{\"categoryId\":\"c1\",\"categoryName\":\"Morning\"},{\"categoryId\":\"c2\",\"categoryName\":\"Evening\"}]}}"));
        ParkLineActivity park = openPark();
        ViewGroup tabs = park.findViewById(R.id.group_layout);
        assertEquals(2, tabs.getChildCount());
        // The tags sit in one line, left to right.
        assertTrue(tabs.getChildAt(1).getLeft() > tabs.getChildAt(0).getRight());
        assertEquals(tabs.getChildAt(0).getTop(), tabs.getChildAt(1).getTop());
        // Opening the page loads the lines of the first category, c1.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/lines/separate") && r.query.contains("categoryId=c1")));

        // Tapping the second tab moves the pager to item 1 and loads category c2's lines.
        tap(tabs.getChildAt(1));
        assertEquals(1, ((ViewPager) park.findViewById(R.id.vp_type)).getCurrentItem());
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/lines/separate") && r.query.contains("categoryId=c2")));
    }
}

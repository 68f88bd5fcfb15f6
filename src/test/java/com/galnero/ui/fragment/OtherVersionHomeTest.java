/*
 * Robolectric test of HomeFragment in a bare FragmentActivity. The commute page's list shows
 * recommended lines and an activity, folded to four lines until the "more" row is tapped. The park
 * page lists parks, and a park's row opens that park's lines. The row helper reads a list item as
 * RecommendInfo, and the page helper finds a child page's view by fragment type. settle is called
 * after adding the fragment and after switching tabs, before child views are searched.
 */
package com.galnero.ui.fragment;

import static com.galnero.testing.Backend.oldOk;
import static com.galnero.testing.Backend.settle;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnero.R;
import com.galnero.entity.RecommendInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.ParkLinActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.fragment.home.OnAndOffWorkBusFragment;
import com.galnero.ui.fragment.home.ParkFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's home tab, shown on its own (the current app's buy-ticket tab is the
 * live home): the commute page lists nearby lines and activities of the old interface, four lines
 * until "more" opens the rest; the park page lists the parks and opens a park's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionHomeTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * Casts the adapter's item at a position. Callers only pass positions that hold RecommendInfo
     * rows.
     */
    private static RecommendInfo row(ListView list, int position) {
        return (RecommendInfo) list.getAdapter().getItem(position);
    }

    /**
     * Returns the view of the first child fragment of the given type. Optional.get throws when
     * none is attached, which fails the test at once.
     */
    private static View page(HomeFragment home, Class<? extends Fragment> type) {
        return home.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void commuteLinesFoldToFourAndParksOpenTheirLines() {
        Ui.logIn();
        StringBuilder rows = new StringBuilder();
        // Builds five lines, L1 to L5, starting at 07:31 to 07:35, so one more line exists than
        // the folded list shows.
        for (int i = 1; i <= 5; i++) {
            rows.append(i > 1 ? "," : "").append("{\"line_code\":\"L").append(i).append("\",\"start_time\":\"07:3").append(i)
                    .append("\",\"on_site_name\":\"On ").append(i).append("\",\"off_site_name\":\"Off ").append(i).append("\",\"price\":500}");
        }
        Backend.answer("GET", HttpAddress.URL_GET_LINE_RECOMMEND, oldOk("{\"rows\":[" + rows + "]}"));
        Backend.answer("GET", HttpAddress.URL_GET_ACTIVITY_FLOW, oldOk("{\"ad\":[{\"id\":9,\"name\":\"Spring ride\",\"target_url\":\"http://h5.example/a\"}]}"));

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        settle();
        ListView list = page(home, OnAndOffWorkBusFragment.class).findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // The search header, the nearby title, four lines, "more", the activity title and the activity.
        Backend.await(() -> adapter.getCount() == 9);
        // Positions are 0 for the search header, 1 for the nearby title, 2 to 5 for L1 to L4, 6
        // for more, 7 for the activity title and 8 for the activity.
        assertEquals("附近班车推荐", row(list, 1).content);
        assertEquals("L4", row(list, 5).lineCode);
        assertEquals("Spring ride", row(list, 8).activityTitle);
        assertEquals("查看更多", ((TextView) adapter.getView(6, null, list).findViewById(R.id.tvMore)).getText().toString());

        // Clicking the more row at position 6 adds L5 there, so the count goes from 9 to 10.
        list.performItemClick(null, 6, 6);
        assertEquals(10, adapter.getCount());
        assertEquals("L5", row(list, 6).lineCode);
        // Position 2 is the first line, L1, and its code must reach the line detail screen as
        // line_code.
        list.performItemClick(null, 2, 2);
        assertEquals("L1", started(LineDetailActivity.class).getStringExtra("line_code"));

        // The third tab shows the park page. Its list must hold one park, whose row shows 1 Park
        // Road and opens ParkLinActivity with parkId 2001.
        tap(home.getView().findViewById(R.id.flTab3));
        settle();
        RecyclerView parks = page(home, ParkFragment.class).findViewById(R.id.rv_park);
        Backend.await(() -> ((BaseQuickAdapter<?, ?>) parks.getAdapter()).getData().size() == 1);
        // settle runs again once the data has arrived, so the row view exists before its address
        // is read and it is tapped.
        settle();
        assertEquals("1 Park Road", text(parks.getChildAt(0), R.id.tv_addr));
        tap(parks.getChildAt(0));
        assertEquals("2001", started(ParkLinActivity.class).getStringExtra("parkId"));
    }
}

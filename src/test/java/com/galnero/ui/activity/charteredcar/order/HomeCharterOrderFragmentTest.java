/*
 * Hosts HomeCharterOrderFragment in a bare FragmentActivity. The first test waits for the
 * /charter/orders request, checks that rows and the date bar appear, and checks that tapping the
 * third date-strip entry asks for status=1. The second test detaches and reattaches the fragment
 * and checks that the pager still has one page per entry of Apputils.getCharaterTagList(). No
 * answers are registered, so both tests use what the backend serves unasked. settle() sits between
 * each transaction and the view reads that follow it.
 */
package com.galnero.ui.activity.charteredcar.order;

import static com.galnero.testing.Backend.settle;
import static com.galnero.testing.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.utils.Apputils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's charter-order page (My → charter orders), shown on its own (its order list
 * screen is a copy that stays out): its tabs are the current order-list pages, which show the first
 * order's date in this page's date bar and load a tab's status when it is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCharterOrderFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    @Test
    public void showsTheOrdersWithTheirDateAndLoadsATappedTab() {
        Ui.logIn();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        HomeCharterOrderFragment orders = HomeCharterOrderFragment.newInstance();
        // commitNow runs the add synchronously, so getView can be read right after settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        settle();
        View view = orders.getView();
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/orders")));
        settle();
        RecyclerView list = view.findViewById(R.id.rv_order);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_select_time).getVisibility());
        // The date bar should carry the first order's date, which must contain 2024 for the data
        // served here.
        assertTrue(((TextView) view.findViewById(R.id.tv_time)).getText().toString().contains("2024"));

        // An unfiltered request already matched the path earlier. What sets this tab's load apart
        // is status=1 in the query after tapping the third child of rv_date.
        tap(((RecyclerView) view.findViewById(R.id.rv_date)).getChildAt(2));
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/orders")
                && r.query.contains("status=1")));
    }

    @Test
    public void aPageShownAgainKeepsOnePagePerTab() {
        Ui.logIn();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        HomeCharterOrderFragment orders = HomeCharterOrderFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commitNow();
        settle();
        // Detach tears down the fragment's view and attach rebuilds it, pager included. The count
        // check catches pages stacked on top of those from the first view.
        host.getSupportFragmentManager().beginTransaction().detach(orders).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(orders).commitNow();
        settle();
        ViewPager pages = orders.getView().findViewById(R.id.vp);
        assertEquals(Apputils.getCharaterTagList().size(), pages.getAdapter().getCount());
    }
}

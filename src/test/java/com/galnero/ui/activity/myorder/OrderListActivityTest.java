/*
 * Robolectric tests of the order list, which is reached from the main screen's My tab and shows
 * commute, charter and week-card orders on three tabs. Routes are overridden with `Backend.answer`
 * before a screen opens, and assertions about loaded rows wait for the backend where needed.
 */
package com.galnero.ui.activity.myorder;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void listsCommuteCharterAndWeekCardOrdersFromTheMyTab() {
        // The My tab loads the member's info, so this answer is given before the main screen
        // opens.
        Backend.answer("GET", "/new/member/info", "{\"code\":\"0\",\"message\":\"\",\"data\":{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"Ann\"}}");
        // The "tab" extra set to `TAB_MY` opens the main screen on the My tab, where the orders
        // entry lives.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", MainActivity.TAB_MY));
        tap(main.findViewById(R.id.myOrderView));
        OrderListActivity list = next(OrderListActivity.class);
        RecyclerView commute = list.findViewById(R.id.rv);
        // Commute rows come in server order: row 0 is paid and row 1 is unpaid.
        assertEquals("已支付", text(row(commute, 0), R.id.carpay_type));
        assertEquals("待支付", text(row(commute, 1), R.id.carpay_type));
        assertEquals("Stop A", text(row(commute, 0), R.id.star_address));
        // The row shows the line name followed by the ticket count, e.g. "Commute" and 1 give
        // "Commute 1张".
        assertEquals("Commute 1张", text(row(commute, 0), R.id.ordercar_type));

        // Switches to the second tab and waits until its three charter orders are bound.
        RecyclerView charter = Screens.charterOrders(list);
        RecyclerView tabs = list.findViewById(R.id.rv_date);
        // The charter tab has three date filters, and the first one is the all-orders filter.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("全部", text(row(tabs, 0), R.id.tv_tab));
        assertEquals("Park B", text(row(charter, 0), R.id.tv_end_address));
        assertEquals("待付款", text(row(charter, 0), R.id.tv_state));

        // The third tab lists week cards in its own RecyclerView.
        tap(list.findViewById(R.id.flTab3));
        RecyclerView week = list.findViewById(R.id.rv_coupon);
        assertEquals("Week card", text(row(week, 0), R.id.tv_name));
        assertEquals("已支付", text(row(week, 0), R.id.tv_use_state));
    }

    @Test
    public void aRefusedCommuteListShowsTheServersWordAndNoRows() {
        // Code "500" with a message and null data refuses the commute list.
        Backend.answer("GET", "/api/order/get_member_orders", "{\"code\":\"500\",\"message\":\"服务繁忙\",\"data\":null}");
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        // The no-data layout shows once the refusal is handled; the server's message appears as a
        // toast and the list has no rows.
        Backend.await(() -> list.findViewById(R.id.noDataLayout).isShown());
        assertEquals("服务繁忙", toast());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv)).getAdapter().getItemCount());
        // The refused load asked for the first page, with pageNum=1 in its query.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/api/order/get_member_orders") && r.query.contains("pageNum=1")));
    }
}

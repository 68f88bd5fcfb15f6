/*
 * Follows the order list's old-order entry into the history list and then into an old order's
 * detail. The test registers no answers of its own, so the row, the order id 1901 and the contact
 * Ann all come from what the backend serves unasked.
 */
package com.galnero.ui.activity.charteredcar.oldpage;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.myorder.OrderListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderListActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void opensAnOrderOfTheOldServiceFromTheHistory() {
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        tap(list.findViewById(R.id.tv_old_order));
        HistoryOrderListActivity history = next(HistoryOrderListActivity.class);
        Backend.await(() -> history.findViewById(R.id.rv_order) != null);
        // The first history row should read as a round-trip (往返) intercity (城际) order. img_type is
        // read as a TextView.
        View old = row(history.findViewById(R.id.rv_order), 0);
        assertEquals("往返", ((TextView) old.findViewById(R.id.tv_run_type)).getText().toString());
        assertEquals("城际", ((TextView) old.findViewById(R.id.img_type)).getText().toString());
        tap(old);
        CharaterOrderDetailsOldActivity detail = next(CharaterOrderDetailsOldActivity.class);
        // Opening the row must request the old-order path for id 1901. After that, the detail's
        // contact line is awaited until it shows Ann.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/orders/old/1901")));
        Backend.await(() -> "Ann".equals(((TextView) detail.findViewById(R.id.tv_line)).getText().toString()));
        // After the detail has opened, the history list still holds exactly one row.
        assertEquals(((RecyclerView) history.findViewById(R.id.rv_order)).getAdapter().getItemCount(), 1);
    }
}

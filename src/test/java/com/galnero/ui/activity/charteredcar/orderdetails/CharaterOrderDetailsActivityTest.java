/*
 * Checks the charter order detail screen. One test reaches it from the order list's second charter
 * row, the finished order 2002, and follows it to the fee breakdown and the driver list. The other
 * test opens order 2001 directly with ORDERID and FROM_TYPE extras and taps the charge button,
 * which must lead to a request for that order's payment channel. No answers are registered, so the
 * orders come from what the backend serves unasked.
 */
package com.galnero.ui.activity.charteredcar.orderdetails;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.tappable;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MoreDriverActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.activity.myorder.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharaterOrderDetailsActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void showsAFinishedCharterOrderWithItsFeesAndDrivers() {
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        // Screens.charterOrders gives the charter tab's list inside OrderListActivity. Row 1 is
        // the finished order shown as 交易成功.
        RecyclerView rows = Screens.charterOrders(list);
        assertEquals("交易成功", ((TextView) row(rows, 1).findViewById(R.id.tv_state)).getText().toString());
        tap(row(rows, 1));
        CharaterOrderDetailsActivity detail = next(CharaterOrderDetailsActivity.class);
        // The order code 2002 is awaited first, so the type and route checks read loaded data.
        Backend.await(() -> text(detail, R.id.tv_order_code).equals("2002"));
        assertEquals("单程", text(detail, R.id.tv_run_type));
        // Children of group_line_address are read by position: child 1 for the address Park B and
        // child 3 for the vehicle 中巴 19 座.
        ViewGroup route = detail.findViewById(R.id.group_line_address);
        assertEquals("Park B", ((TextView) route.getChildAt(1).findViewById(R.id.tv_address)).getText().toString());
        assertEquals("中巴 19 座", ((TextView) route.getChildAt(3).findViewById(R.id.tv_car_name)).getText().toString());

        tap(detail.findViewById(R.id.tv_detail_money));
        CharaOrderMoneyDetailsActivity fees = next(CharaOrderMoneyDetailsActivity.class);
        // The fee screen loads separately, and its left money field should read 600.
        Backend.await(() -> text(fees, R.id.tv_money_left).equals("600"));

        tap(detail.findViewById(R.id.ll_look_more_driver));
        MoreDriverActivity drivers = next(MoreDriverActivity.class);
        // group_phone holds one child per driver, which is three here.
        assertEquals(3, ((ViewGroup) drivers.findViewById(R.id.group_phone)).getChildCount());
    }

    @Test
    public void anOrderAwaitingItsDepositIsPaidFromItsDetails() {
        // FROM_TYPE "0" is passed with the id, so this path skips the list entirely.
        CharaterOrderDetailsActivity detail = open(CharaterOrderDetailsActivity.class, new Intent()
                .putExtra(CharaterOrderDetailsActivity.ORDERID, "2001").putExtra(CharaterOrderDetailsActivity.FROM_TYPE, "0"));
        Backend.await(() -> text(detail, R.id.tv_order_code).equals("2001"));
        // The pay button is looked up across the whole window and must be found for order 2001
        // before it is tapped.
        View pay = tappable(detail.getWindow().getDecorView(), R.id.tv_charge_deal);
        assertNotNull(pay);
        tap(pay);
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/orders/2001/channel")));
    }
}

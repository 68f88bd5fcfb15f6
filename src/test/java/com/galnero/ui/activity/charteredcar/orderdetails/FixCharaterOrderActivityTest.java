/*
 * Edits a charter order that is awaiting acceptance. The fix button on the list's third charter
 * row opens FixCharaterOrderActivity, whose form is prefilled from order 2003: car chosen, start
 * time and vehicle. An empty contact is refused with a toast, while a filled one ends in a PUT to
 * the order's path carrying the new name, after which the screen finishes.
 */
package com.galnero.ui.activity.charteredcar.orderdetails;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.activity.myorder.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixCharaterOrderActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void changesTheContactOfAnOrderAwaitingAcceptance() {
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        RecyclerView rows = Screens.charterOrders(list);
        tap(row(rows, 2).findViewById(R.id.tv_fix));
        FixCharaterOrderActivity fix = next(FixCharaterOrderActivity.class);
        // The car label turning to 已选择 marks the prefill as done, so the time and vehicle checks
        // after it see loaded data.
        Backend.await(() -> text(fix, R.id.tv_select_car).equals("已选择"));
        assertEquals("2030-06-01 08:00", text(fix, R.id.tv_start_time));
        ViewGroup cars = fix.findViewById(R.id.group_line_address);
        assertEquals("中巴 19 座", ((TextView) cars.getChildAt(0).findViewById(R.id.tv_car_name)).getText().toString());

        // The contact field is an EditText, despite its tv_ id.
        EditText contact = fix.findViewById(R.id.tv_line);
        contact.setText("");
        tap(fix.findViewById(R.id.tv_fix));
        // With the contact cleared, the submit tap only shows the 请填写联系人 toast.
        assertEquals("请填写联系人", toast());

        contact.setText("Bob");
        tap(fix.findViewById(R.id.tv_fix));
        // The screen finishing is what the test waits on. Only after that is the PUT body read and
        // checked for the new contact.
        Backend.await(fix::isFinishing);
        String body = Backend.sent("PUT", "/charter/orders/2003").body;
        assertTrue(body, body.contains("Bob"));
    }
}

/*
 * Covers the coupon list in its two entry modes. From the bus-line payment screen, picking a
 * coupon returns RESULT_OK and the payment screen reprices the order with it. From My, the list
 * shows the user's coupons, or on a failing reply it shows the empty layout and the server's
 * message. The static open helper builds the list from an intent and waits until it shows rows or
 * the empty layout, and it can be called by other tests in the package.
 */
package com.galnero.ui.activity.coupon;

import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.scheduled.buybusline.PayBusLineActivity;
import com.galnero.ui.activity.scheduled.buybusline.PayBusLineActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    /**
     * Returns once the list has at least one row or shows noDataLayout, so callers can assert
     * either outcome without waiting again.
     */
    static CouponListActivity open(Intent intent) {
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        Backend.await(() -> ((RecyclerView) list.findViewById(R.id.rv_coupon)).getAdapter().getItemCount() > 0
                || list.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void choosingACouponAtPaymentPricesTheOrderWithIt() throws Exception {
        PayBusLineActivity pay = PayBusLineActivityTest.openPay();
        tap(pay.findViewById(R.id.rlCouponLayout));
        // The payment screen starts the list for a result. Its recorded intent carries the shift
        // 1001 and line L1 that the usable-coupons query is checked for.
        ShadowActivity.IntentForResult chooser = shadowOf(pay).getNextStartedActivityForResult();
        CouponListActivity list = open(chooser.intent);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/coupons/usable")
                && r.query.contains("shiftId=1001") && r.query.contains("lineCode=L1")));

        RecyclerView rows = list.findViewById(R.id.rv_coupon);
        // A manual measure and layout gives the list a child view to tap.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Tapping the first row's use label picks that coupon and sets the list's result to
        // RESULT_OK.
        tap(rows.getChildAt(0).findViewById(R.id.tv_use_state));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Robolectric does not pass results between these activities by itself, so the list's
        // result intent is handed to the payment screen by hand.
        shadowOf(pay).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The picked coupon shows as -¥1 on the payment screen.
        assertEquals("-¥1", ((TextView) pay.findViewById(R.id.tvCouponMoney)).getText().toString());
        // The reprice request must carry the picked coupon as userCouponId C1.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/new/commute/orders/calculate")
                && r.body.contains("\"userCouponId\":\"C1\"")));
    }

    @Test
    public void myCouponsListsTheUsersCouponsOrSaysWhyNot() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // startFromMyFra only records an intent on the plain host activity. The list is then built
        // from that intent.
        CouponListActivity.startFromMyFra(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        CouponListActivity list = open(intent);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_coupon)).getAdapter().getItemCount());
        // Replacing the /new/coupons answer with code "1" makes the next list take the failure
        // path. Its message 稍后再试 is expected as the toast.
        Backend.answer("GET", "/new/coupons", "{\"code\":\"1\",\"message\":\"稍后再试\",\"data\":null}");
        // Reusing the same intent builds a fresh activity, which reads the new answer.
        list = open(intent);
        assertEquals(View.VISIBLE, list.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals("稍后再试", toast());
    }
}

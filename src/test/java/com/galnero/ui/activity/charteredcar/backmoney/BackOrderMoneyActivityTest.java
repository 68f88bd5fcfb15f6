/*
 * Covers charter refund claims for order "2002". setUp goes from the charter order details page to
 * the refund page through the route's refund button and waits for the two bus rows that both tests
 * use through the fields. One test files a refund for the first bus through the pop tagged
 * "backmoney"; the other opens the second bus's claim, which is under review, and withdraws it.
 */
package com.galnero.ui.activity.charteredcar.backmoney;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackOrderMoneyActivityTest {

    @Rule
    public final Clean clean = new Clean();

    private BackOrderMoneyActivity refund;
    private ViewGroup buses;

    @Before
    public void setUp() {
        Ui.logIn();
        Activity from = Robolectric.setupActivity(Activity.class);
        // Order "2002" is opened with "1" as the second argument, as it stands.
        CharaterOrderDetailsActivity.toDetailsOrderActivity(from, "2002", "1");
        CharaterOrderDetailsActivity detail = next(CharaterOrderDetailsActivity.class);
        ViewGroup route = detail.findViewById(R.id.group_line_address);
        // The route must have more than three children so that child 3, which holds the refund
        // button, exists.
        Backend.await(() -> route.getChildCount() > 3);
        tap(route.getChildAt(3).findViewById(R.id.tv_back_money));
        refund = next(BackOrderMoneyActivity.class);
        buses = refund.findViewById(R.id.group_car);
        // The refund page is used only once both bus rows are laid out.
        Backend.await(() -> buses.getChildCount() == 2);
    }

    @Test
    public void asksForARefundOfOneBus() {
        // "中巴 19 座" reads "minibus, 19 seats".
        assertEquals("中巴 19 座", text(refund, R.id.tv_car_type));
        // "申请退款" ("request refund") marks a bus with no claim yet.
        assertEquals("申请退款", ((TextView) buses.getChildAt(0).findViewById(R.id.tv_has_back_money)).getText().toString());
        tap(buses.getChildAt(0));
        Backend.await(() -> refund.getSupportFragmentManager().findFragmentByTag("backmoney") != null
                && refund.getSupportFragmentManager().findFragmentByTag("backmoney").getView() != null);
        View pop = refund.getSupportFragmentManager().findFragmentByTag("backmoney").getView();
        ((EditText) pop.findViewById(R.id.et_reason)).setText("Trip cancelled");
        tap(pop.findViewById(R.id.tv_true_submit));
        // The first submit, with the agreement not ticked, is expected to stop at a toast starting
        // "请先阅读并同意" ("please read and agree first").
        assertTrue(toast().startsWith("请先阅读并同意"));
        tap(pop.findViewById(R.id.img_xy));
        tap(pop.findViewById(R.id.tv_true_submit));
        // A successful claim is expected to finish the refund page.
        Backend.await(refund::isFinishing);
        String body = Backend.sent("POST", "/charter/after-sale-orders").body;
        // The body is the failure message; it must name "T1", the reason typed and the order
        // number.
        assertTrue(body, body.contains("T1") && body.contains("Trip cancelled") && body.contains("2002"));
    }

    @Test
    public void showsAClaimUnderReviewAndWithdrawsIt() {
        // "申请中" ("under review") marks the bus with a claim already open.
        assertEquals("申请中", ((TextView) buses.getChildAt(1).findViewById(R.id.tv_has_back_money)).getText().toString());
        tap(buses.getChildAt(1));
        OrderServiceDetailsActivity claim = next(OrderServiceDetailsActivity.class);
        // "撤销申请" ("withdraw claim") on the submit button shows that the claim's details have
        // loaded.
        Backend.await(() -> text(claim, R.id.tv_submit).equals("撤销申请"));
        assertEquals("AS91", text(claim, R.id.tv_requ_code));
        tap(claim.findViewById(R.id.tv_submit));
        // The withdrawal is expected as a PUT to the claim's cancel path.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.method.equals("PUT") && r.path.equals("/charter/after-sale-orders/91/cancel")));
    }
}

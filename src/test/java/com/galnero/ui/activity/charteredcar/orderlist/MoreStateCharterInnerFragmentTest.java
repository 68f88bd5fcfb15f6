/*
 * Exercises the buttons on charter order rows in the order list: paying a deposit through a
 * dialog, cancelling after a confirm dialog, and evaluating a finished order. setUp logs in and
 * opens the list before each test, so rows is the charter tab's list. The dialogs sit as child
 * fragments of a nested charter page. dialog() and page() search two levels of fragment managers
 * for the page holding the tag, then wait until the dialog has a view.
 */
package com.galnero.ui.activity.charteredcar.orderlist;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.charteredcar.OrderCommentActivity;
import com.galnero.ui.activity.charteredcar.other.OrderPaySuccessActivity;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.activity.myorder.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class MoreStateCharterInnerFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * Set in setUp and shared by the tests and by page(), which searches this activity's
     * fragments.
     */
    private OrderListActivity list;
    private RecyclerView rows;

    @Before
    public void setUp() {
        Ui.logIn();
        list = open(OrderListActivity.class, new Intent());
        rows = Screens.charterOrders(list);
    }

    /** The dialog the charter page shows under this tag, once it is there with its view. */
    private View dialog(String tag) {
        // The dialog is looked up only once some page holds its tag. Its view is awaited
        // separately, because a found fragment may not have built its view yet.
        Backend.await(() -> page(tag).isPresent());
        DialogFragment shown = (DialogFragment) page(tag).get().getChildFragmentManager().findFragmentByTag(tag);
        Backend.await(() -> shown.getView() != null);
        return shown.getView();
    }

    /** The charter page that shows a dialog under this tag. */
    private Optional<Fragment> page(String tag) {
        // Goes from the activity's fragments to each one's child fragments, and keeps the first
        // whose own child manager has the tag. A dialog shown at any other depth is not found.
        return list.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f.getChildFragmentManager().findFragmentByTag(tag) != null).findFirst();
    }

    @Test
    public void paysTheDepositByCompanyAccount() {
        View row = row(rows, 0);
        assertTrue(row.findViewById(R.id.tv_charge).isShown());
        tap(row.findViewById(R.id.tv_charge));
        // Tapping charge first requests order 2001's payment channel. The dialog's pay button is
        // tapped only after that request has been seen.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/orders/2001/channel")));
        tap(dialog("paycharateradapter").findViewById(R.id.tv_pay));
        OrderPaySuccessActivity done = next(OrderPaySuccessActivity.class);
        Backend.Request pay = Backend.sent("POST", "/charter/orders/pay/2001");
        // The pay body must equal this JSON exactly, so field order and the string form of
        // payChannel both matter.
        assertEquals("{\"payChannel\":\"5\",\"stage\":\"before\"}", pay.body);
    }

    @Test
    public void cancelsAnOrderAfterConfirming() {
        tap(row(rows, 0).findViewById(R.id.tv_close_order));
        // Confirming with tv_true should send a PUT to order 2001's cancel path and end in the
        // 取消成功 toast.
        tap(dialog("homecloseorder").findViewById(R.id.tv_true));
        Backend.await(() -> "取消成功".equals(toast()));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.method.equals("PUT") && r.path.equals("/charter/orders/2001/cancel")));
    }

    @Test
    public void evaluatesAFinishedOrder() {
        tap(row(rows, 1).findViewById(R.id.tv_comment));
        OrderCommentActivity comment = next(OrderCommentActivity.class);
        // The second quick-comment chip is chosen. The evaluate body for order 2002 must then
        // contain its text 司机线路熟悉 as well as 300.
        tap(comment.findViewById(R.id.tv_quick_comment2));
        tap(comment.findViewById(R.id.tv_submit));
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/orders/evaluate/2002")));
        String body = Backend.sent("POST", "/charter/orders/evaluate/2002").body;
        assertTrue(body, body.contains("司机线路熟悉") && body.contains("300"));
    }
}

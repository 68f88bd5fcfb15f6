/*
 * Robolectric tests of a week card order's detail screen, all working with order W3002. The tests
 * cover paying an unpaid card reached from the order list, cancelling one after a confirm dialog,
 * and stopping the pay-time countdown once the screen is destroyed. Each test logs in first. Each
 * waits on view text or visibility, because the screen fills in after the server answers.
 */
package com.galnero.ui.activity.weekcar;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static com.galnero.testing.Ui.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.myorder.OrderListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeekCarDetailsActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void paysAnUnpaidWeekCardFromTheOrderList() {
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        // The third tab lists the week cards. Two rows are expected, and the second one must be
        // marked as awaiting payment.
        tap(list.findViewById(R.id.flTab3));
        RecyclerView cards = list.findViewById(R.id.rv_coupon);
        Backend.await(() -> cards.getChildCount() == 2);
        assertEquals("待支付", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_use_state)).getText().toString());
        tap(cards.getChildAt(1));
        WeekCarDetailsActivity detail = next(WeekCarDetailsActivity.class);
        // The submit button carries the amount due, so waiting for its text means the order detail
        // has loaded.
        Backend.await(() -> text(detail, R.id.tvSubmitOrder).equals("确认支付 ￥20"));
        // The order number shown must be the one behind the tapped row.
        assertEquals("W3002", text(detail, R.id.tv_order_num));

        // The first pay attempt must end in the cancelled-payment toast.
        // PayTask.setPaidForTest(true) then makes the second attempt end in the success toast, so
        // both outcomes are checked in that order.
        tap(detail.findViewById(R.id.tvSubmitOrder));
        Backend.await(() -> toast().equals("您已取消支付"));
        PayTask.setPaidForTest(true);
        tap(detail.findViewById(R.id.tvSubmitOrder));
        Backend.await(() -> toast().equals("支付成功"));
    }

    @Test
    public void cancelsAnUnpaidWeekCardAfterConfirming() {
        Activity from = Robolectric.setupActivity(Activity.class);
        WeekCarDetailsActivity.startAct(from, "W3002", false);
        WeekCarDetailsActivity detail = next(WeekCarDetailsActivity.class);
        // Cancel is only shown once the unpaid order has loaded, so the test waits for it before
        // tapping.
        Backend.await(() -> detail.findViewById(R.id.tvCancel).isShown());
        tap(detail.findViewById(R.id.tvCancel));
        View root = detail.getWindow().getDecorView();
        Backend.await(() -> withText(root, "确定") != null);
        tap(withText(root, "确定"));
        // The screen finishing after the confirm is the point where the cancel request must be in
        // the recorded requests. The cancel must also leave OrderListActivity.needRefreshCharater
        // at 3.
        Backend.await(detail::isFinishing);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/week-cards/orders/cancel/W3002")));
        assertEquals(3, OrderListActivity.needRefreshCharater);
    }

    @Test
    public void aClosedDetailStopsCountingDownItsPayTime() {
        // startAct records an intent from a plain activity. Ui.started hands that same intent to a
        // controller, so the detail gets the real extras and its lifecycle can be driven by hand.
        WeekCarDetailsActivity.startAct(Robolectric.setupActivity(Activity.class), "W3002", false);
        ActivityController<WeekCarDetailsActivity> screen = Robolectric.buildActivity(WeekCarDetailsActivity.class,
                Ui.started(WeekCarDetailsActivity.class)).setup();
        WeekCarDetailsActivity detail = screen.get();
        Backend.await(() -> text(detail, R.id.tv_countdown).contains("分"));
        // After destroy, the countdown text is read and the looper idles for 3000 ms. The text
        // must be unchanged, which only holds if the countdown stopped with the screen.
        screen.pause().stop().destroy();
        String shown = text(detail, R.id.tv_countdown);
        Ui.idle(3000);
        assertEquals(shown, text(detail, R.id.tv_countdown));
    }
}

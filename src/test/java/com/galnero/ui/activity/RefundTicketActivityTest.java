/*
 * Tests refunding one day of paid order O1001 from its detail screen, once accepted and once
 * refused by the server. refundOfFirstDay walks the shared path. It waits for the detail to show
 * 已支付, taps the refund button, and checks that submitting with no day is refused with a toast. It
 * then picks the first day from the date popup and waits for the refund sum 4.5. Each test then
 * submits: the accepted case expects the screen to close and the chosen date in the body. The
 * refused case registers the server's refusal first and expects its message and an open screen.
 */
package com.galnero.ui.activity;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.popup;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.tappable;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefundTicketActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    /** The refund screen of paid order O1001, opened from its detail, with its first day chosen and priced. */
    private static RefundTicketActivity refundOfFirstDay() {
        Activity from = Robolectric.setupActivity(Activity.class);
        MyOrderDetailActivity.startThisActivity(from, "O1001");
        // next takes the activity that the bare caller's startThisActivity started.
        MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        Backend.await(() -> text(detail, R.id.tvOrderStatus).equals("已支付"));
        assertEquals("退票", text(detail, R.id.tvCancel));
        tap(detail.findViewById(R.id.tvCancel));
        RefundTicketActivity refund = next(RefundTicketActivity.class);
        Backend.await(() -> text(refund, R.id.tv_start_address).equals("Stop A"));

        tap(refund.findViewById(R.id.tvSubmitOrder));
        assertEquals("请选择退票日期", toast());

        tap(refund.findViewById(R.id.ll_select_time));
        // The popup's rows are filled asynchronously, so the test waits for a tappable row before
        // tapping the first one.
        Backend.await(() -> tappable(popup(), R.id.rl_container) != null);
        tap(tappable(popup(), R.id.rl_container));
        Backend.await(() -> text(refund, R.id.tv_back_money).equals("4.5"));
        return refund;
    }

    @Test
    public void refundsADayOfAPaidOrderFromItsDetail() {
        RefundTicketActivity refund = refundOfFirstDay();
        assertEquals("1天", text(refund, R.id.tv_day));
        assertEquals("0.5", text(refund, R.id.tv_plus_money));
        tap(refund.findViewById(R.id.tvSubmitOrder));
        Backend.await(refund::isFinishing);
        Backend.Request submit = Backend.sent("POST", "/api/refund/submit_refund_order/O1001");
        // One chosen day gives a one-element startDates array in the JSON body.
        assertEquals("{\"startDates\":[\"2024-03-25\"]}", submit.body);
    }

    @Test
    public void aRefusedRefundShowsTheServersWordAndStays() {
        // Registered before refundOfFirstDay, so the submit gets code 10010 with a message. The
        // test expects that message as the toast.
        Backend.answer("POST", "/api/refund/submit_refund_order/O1001", "{\"code\":\"10010\",\"message\":\"已过退票时间\",\"data\":null}");
        RefundTicketActivity refund = refundOfFirstDay();
        tap(refund.findViewById(R.id.tvSubmitOrder));
        Backend.await(() -> toast().equals("已过退票时间"));
        assertFalse(refund.isFinishing());
    }
}

/*
 * Robolectric tests that drive the order-detail screen for order O1002 against a scripted backend,
 * reaching it either from the order list or through the activity's own start helper. Each test
 * logs in first, and any `Backend.answer` override is set before the screen opens so that the
 * screen's first load already sees it. Server loads finish asynchronously, so every check on
 * loaded text waits with `Backend.await` before asserting. The tests cover paying, a failed
 * payment request, cancelling, unusual detail answers and stopping the pay-time countdown.
 */
package com.galnero.ui.activity.myorder;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.selrivex.passenger.activity.PayResultActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        // Each test starts logged in, so the order calls are made for a member.
        Ui.logIn();
    }

    @Test
    public void opensAnUnpaidOrderFromTheListAndPaysIt() {
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv);
        // The rows load asynchronously; the test waits for both, because the second row is the
        // unpaid order O1002 that the rest of the test expects.
        Backend.await(() -> rows.getChildCount() == 2);
        tap(rows.getChildAt(1));
        // Tapping the row starts the detail screen; `next` picks up that started activity.
        MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        // The order number is read only after the status has loaded, since both come from the same
        // detail answer.
        Backend.await(() -> text(detail, R.id.tvOrderStatus).equals("待支付"));
        assertEquals("O1002", text(detail, R.id.tvOrderNumber));

        // The first payment attempt runs with `PayTask`'s default outcome, which the screen
        // reports with the cancelled-payment toast.
        tap(detail.findViewById(R.id.tvSubmitOrder));
        Backend.await(() -> "您已取消支付".equals(Ui.toast()));

        // With `PayTask` now reporting success, the second tap opens the pay-result screen,
        // carrying the order number under the "Order_number" extra.
        PayTask.setPaidForTest(true);
        tap(detail.findViewById(R.id.tvSubmitOrder));
        assertEquals("O1002", next(PayResultActivity.class).getIntent().getStringExtra("Order_number"));
    }

    @Test
    public void aFailedPaymentRequestTakesItsWaitDialogAway() {
        // The prepare-payment route answers with "<html>", which is not JSON, so the payment
        // request fails; the test then checks the error toast and that the wait dialog was
        // dismissed.
        Backend.answer("POST", "/new/orders/_/prepare-payment", "<html>");
        MyOrderDetailActivity detail = openOrder();
        Backend.await(() -> text(detail, R.id.tvOrderStatus).equals("待支付"));
        tap(detail.findViewById(R.id.tvSubmitOrder));
        Backend.await(() -> "未能获取订单信息,请重试".equals(Ui.toast()));
        assertFalse(detail.isProgressShowing());
    }

    @Test
    public void cancelsAnUnpaidOrderAfterConfirming() {
        MyOrderDetailActivity detail = openOrder();
        // The cancel button shows the cancel-payment text once the unpaid order has loaded.
        Backend.await(() -> text(detail, R.id.tvCancel).equals("取消支付"));
        tap(detail.findViewById(R.id.tvCancel));
        // The confirmation dialog is looked up by its confirm text in the window's decor view, and
        // the test waits because the dialog only appears after the tap.
        View root = detail.getWindow().getDecorView();
        Backend.await(() -> Ui.withText(root, "确定") != null);
        tap(Ui.withText(root, "确定"));
        Backend.await(detail::isFinishing);
        // `Backend.sent` returns the recorded cancel request, whose form body must name the order.
        Backend.Request cancel = Backend.sent("POST", "/api/order/cancel_order/O1002");
        assertEquals("orderNumber=O1002", cancel.body);
    }

    @Test
    public void anOrderWithoutSubOrdersStillShowsItsDetail() {
        // The detail answer has status 0 and no sub-order field, yet the screen must still show
        // the unpaid status and the order number.
        Backend.answer("GET", "/api/order/order_detail/O1002", "{\"code\":\"0\",\"message\":\"\",\"data\":{\"id\":1002,"
                + "\"orderNumber\":\"O1002\",\"status\":0,\"payType\":2,\"price\":5.0,\"totalFee\":5.0,\"couponMoney\":0,"
                + "\"itemNameExt1\":\"Stop A\",\"itemNameExt2\":\"Stop B\",\"itemNumber\":1,\"payEndLeftSeconds\":300}}");
        MyOrderDetailActivity detail = openOrder();
        Backend.await(() -> text(detail, R.id.tvOrderStatus).equals("待支付"));
        assertEquals("O1002", text(detail, R.id.tvOrderNumber));
    }

    @Test
    public void anOrderTheServerNoLongerKnowsClosesItsDetail() {
        // Code "1701" with null data makes the screen finish and show the invalid-order toast.
        Backend.answer("GET", "/api/order/order_detail/O1002", "{\"code\":\"1701\",\"message\":\"\",\"data\":null}");
        MyOrderDetailActivity detail = openOrder();
        Backend.await(detail::isFinishing);
        assertEquals("订单无效,请重新选择", Ui.toast());
    }

    @Test
    public void aClosedDetailStopsCountingDownItsPayTime() {
        MyOrderDetailActivity.startThisActivity(Robolectric.setupActivity(Activity.class), "O1002");
        // The screen is rebuilt from the intent the helper started, so that this controller can
        // drive its lifecycle through pause, stop and destroy.
        ActivityController<MyOrderDetailActivity> screen = Robolectric.buildActivity(MyOrderDetailActivity.class,
                Ui.started(MyOrderDetailActivity.class)).setup();
        MyOrderDetailActivity detail = screen.get();
        // Waits until the countdown has been formatted with minutes, taken from the order's
        // remaining pay time.
        Backend.await(() -> text(detail, R.id.tv_countdown).contains("分"));
        screen.pause().stop().destroy();
        String shown = text(detail, R.id.tv_countdown);
        // After the screen is destroyed, the text captured before 3000 ms of idle time must be
        // unchanged, which shows the countdown stopped with the screen.
        Ui.idle(3000);
        assertEquals(shown, text(detail, R.id.tv_countdown));
    }

    /** Order O1002's detail, started as the app starts it. */
    private static MyOrderDetailActivity openOrder() {
        // Started from a bare host activity, the same way the app starts it; `next` returns the
        // activity that the intent started.
        MyOrderDetailActivity.startThisActivity(Robolectric.setupActivity(Activity.class), "O1002");
        return next(MyOrderDetailActivity.class);
    }
}

/*
 * Tests the line payment page. Each test opens it either straight from a line read from a JSON
 * file on disk or through the line detail's day ticket, then waits until the pay types have loaded
 * as three rows. payWith taps a row by its pay type tag and confirms; awaitStarted then waits for
 * the activity the page starts next, whose class shows how the payment ended. The tests cover
 * company account payment through to the order detail, the two SDK pay types with and without a
 * paid answer, the agreement check, and a refused order that drops a chosen coupon.
 */
package com.galnero.ui.activity.scheduled.buybusline;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galnero.R;
import com.galnero.entity.MyCouponListBean;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.myorder.MyOrderDetailActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivityTest;
import com.google.gson.Gson;
import com.selrivex.passenger.activity.PayResultActivity;
import com.selrivex.passenger.bean.RealLineDetailBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PayBusLineActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    /** The pay page for line L1 on 2024-03-22, opened as the line detail opens it. */
    public static PayBusLineActivity openPay() throws Exception {
        // The line is parsed from the JSON file, and its data part is passed on as the line detail
        // would pass it.
        RealLineDetailBean line = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/standin/backend/data/GET/new/commute/lines/code.json")), "UTF-8"), RealLineDetailBean.class);
        Activity from = Robolectric.setupActivity(Activity.class);
        // The page is started from a plain activity, and the intent that activity would start is
        // taken to build the page.
        PayBusLineActivity.startThisActivity(from, line.data, 5.0, "1", 5.0, "2024-03-22");
        return payPage(shadowOf(from).getNextStartedActivity());
    }

    static PayBusLineActivity payPage(Intent intent) {
        PayBusLineActivity pay = Robolectric.buildActivity(PayBusLineActivity.class, intent).setup().get();
        // Three rows in llPay means the pay-type answer has arrived and been drawn; tapping a type
        // before then would find no row.
        Backend.await(() -> ((LinearLayout) pay.findViewById(R.id.llPay)).getChildCount() == 3);
        return pay;
    }

    /** Chooses a pay type as the user taps its row, then confirms. */
    static void payWith(PayBusLineActivity pay, int payType) {
        LinearLayout types = pay.findViewById(R.id.llPay);
        // Each pay row carries its pay type as a string tag, so a type missing from the answer
        // makes the tap find no view.
        tap(types.findViewWithTag(String.valueOf(payType)));
        tap(pay.findViewById(R.id.btConfirm));
    }

    static Intent awaitStarted(Activity activity) {
        // Peeks first so the wait does not consume the intent, then takes it.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buysFromTheLineDetailAndPaysByCompanyAccount() {
        LineDetailActivityTest.twoStops();
        // The company pays for this line: the server keeps its account chosen when the price is worked out again.
        Backend.answer("GET", "/api/order/get_pay_type", ok("[{\"payType\":1,\"name\":\"WeChat Pay\",\"status\":1,\"selected\":0},"
                + "{\"payType\":2,\"name\":\"Alipay\",\"status\":1,\"selected\":0},{\"payType\":5,\"name\":\"Company account\",\"desc\":\"Paid by Demo Co\",\"status\":1,\"selected\":1}]"));
        Activity from = Robolectric.setupActivity(Activity.class);
        // As the search results open a line with the day already chosen.
        LineDetailActivity.startActivity(from, "L1", "1001", null, true, "2024-03-22", 5.0, 5.0);
        LineDetailActivity detail = Robolectric.buildActivity(LineDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The detail's static end-stop info is set once its data has loaded, and the day ticket is
        // tapped only after that.
        Backend.await(() -> LineDetailActivity.siteEndInfo != null);
        tap(detail.findViewById(R.id.flDayTicketLayout));
        PayBusLineActivity pay = payPage(awaitStarted(detail));
        // One day at 5.0 shows as "1天", and the confirm label shows "5" with no decimals.
        assertEquals("1天", ((TextView) pay.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("确认支付 ￥5", ((TextView) pay.findViewById(R.id.btConfirm)).getText().toString());

        // Paying by company account goes straight to the result page with the order number from
        // the order answer, and its order-details button passes that number on.
        payWith(pay, 5);
        Intent result = awaitStarted(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("O1001", result.getStringExtra("Order_number"));
        PayResultActivity done = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        done.findViewById(R.id.tv_order_details).performClick();
        assertEquals("O1001", awaitStarted(done).getStringExtra("order_number"));
        Backend.Request order = Backend.sent("POST", "/new/commute/orders");
        // The order POST must send the pay type as a string, the line code and the chosen day.
        assertTrue(order.body.contains("\"payType\":\"5\"") && order.body.contains("\"lineCode\":\"1001-1-2\"")
                && order.body.contains("\"dateStr\":\"2024-03-22\""));
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaidUnlessTheSdkSaysPaid() throws Exception {
        // No WeChat app here: the order stays unpaid and its detail opens.
        PayBusLineActivity pay = openPay();
        // The order is still made; its detail is opened, the install toast is shown, and the page
        // finishes.
        payWith(pay, 1);
        Intent detail = awaitStarted(pay);
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("您的设备当前未安装微信", toast());
        assertTrue(pay.isFinishing());

        pay = openPay();
        // Pay type 2 also ends at the order detail while the SDK does not report the order as
        // paid.
        payWith(pay, 2);
        assertEquals(MyOrderDetailActivity.class.getName(), awaitStarted(pay).getComponent().getClassName());

        // Once the SDK's test switch reports paid, the same pay type ends at the result page.
        PayTask.setPaidForTest(true);
        pay = openPay();
        payWith(pay, 2);
        assertEquals(PayResultActivity.class.getName(), awaitStarted(pay).getComponent().getClassName());
    }

    @Test
    public void confirmChecksTheAgreementAndARefusedOrderDropsTheCoupon() throws Exception {
        PayBusLineActivity pay = openPay();
        // The agreement row is a toggle: one tap turns it off, so confirm must stop with a toast
        // and send no order.
        tap(pay.findViewById(R.id.llRead));
        tap(pay.findViewById(R.id.btConfirm));
        assertEquals("请勾选协议", toast());
        assertFalse(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/commute/orders")));

        Backend.answer("POST", "/new/commute/orders", "{\"code\":\"10006\",\"message\":\"优惠券已失效\",\"data\":null}");
        // A second tap turns the agreement back on before the coupon is added.
        tap(pay.findViewById(R.id.llRead));
        MyCouponListBean.DataDTO.RowsDTO coupon = new MyCouponListBean.DataDTO.RowsDTO();
        coupon.userCouponId = "C1";
        // Delivers a coupon under request code 6 as the coupon picker's result, the way the page
        // receives one.
        pay.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("coupon", coupon));
        tap(pay.findViewById(R.id.btConfirm));
        // The refused order clears the chosen coupon, and the server's message is shown.
        Backend.await(() -> pay.couponInfo == null);
        assertEquals("优惠券已失效", toast());
    }
}

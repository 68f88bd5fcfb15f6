/*
 * Drives the day-ticket screens on canned {ret,msg,data} answers: the calendar page, the
 * pay-detail page it starts, the coupon chooser and the passenger form. Each test registers the
 * backend answers it needs, then opens a screen from a captured start intent rather than through
 * the app. It waits with Backend.await until views fed by the network are filled, and only then
 * asserts. All tests share two fixtures: the line built by line(), and DAY, which is tomorrow's
 * date and the one day the schedule answer lists.
 */
package com.galnero.ui.activity;

import static com.galnero.testing.Backend.oldOk;
import static com.galnero.testing.Ui.open;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.CouponInfo;
import com.galnero.entity.LineDetailBaseInfo;
import com.galnero.entity.PassengerInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.view.calendar.month.MonthCellDescriptor;
import com.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The other version's ticket screens, opened directly (nothing of the current app starts them):
 * day tickets up to the pay-detail page, the coupon chooser there and the passenger
 * form, on the old interface's {ret,msg,data} answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTicketsTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * Now plus 86400000 ms (24 h), formatted in the default time zone, so it is tomorrow on any
     * run. dayCell formats the calendar's dates with the same pattern so the two strings can be
     * compared.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));

    @Before
    public void setUp() {
        Ui.logIn();
    }

    private static LineDetailBaseInfo line() {
        LineDetailBaseInfo line = new LineDetailBaseInfo();
        line.lineCode = "L1";
        line.lineId = 1001;
        line.onSiteId = 2;
        line.offSiteId = 3;
        line.onSiteName = "Stop B";
        line.offSiteName = "Stop C";
        line.startTimeStr = "07:30";
        line.mainLineType = 1;
        return line;
    }

    /** The day's cell of the ticket calendar, as the screen's adapter draws it. */
    private static View dayCell(ListView calendar) {
        // Walks every month view the adapter produces, every week row in its grid and every cell
        // in that row. It returns the first cell whose descriptor belongs to the month being drawn
        // and whose date formats to DAY. The isCurrentMonth check skips padding days from
        // neighbouring months, which can carry the same date.
        ListAdapter months = calendar.getAdapter();
        for (int m = 0; m < months.getCount(); m++) {
            ViewGroup grid = months.getView(m, null, calendar).findViewById(R.id.calendar_grid);
            for (int w = 0; w < grid.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) grid.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    // Cells without a MonthCellDescriptor tag give null and are passed over.
                    MonthCellDescriptor cell = (MonthCellDescriptor) week.getChildAt(d).getTag();
                    if (cell != null && cell.isCurrentMonth()
                            && DAY.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cell.getDate()))) {
                        return week.getChildAt(d);
                    }
                }
            }
        }
        // Reaching here means no drawn month holds DAY, so the test fails here instead of tapping
        // nothing.
        throw new AssertionError("no cell for " + DAY);
    }

    @Test
    public void dayTicketsGoThroughTheChecksToThePayDetailPageWithItsCoupon() {
        // The schedule lists DAY alone, at date_price 5. The day count and the 5.0 total checked
        // below come from this one entry.
        Backend.answer("GET", HttpAddress.URL_REAL_LINE_SCHEDULE_LIST, oldOk("{\"schedule_list\":[{\"date\":\"" + DAY
                + "\",\"status\":\"1\",\"date_price\":\"5\",\"original_price\":\"5\",\"valid_seat\":\"9\",\"total_seat\":\"40\"}]}"));
        // A bare Activity acts as the caller so startThisActivity runs as the app would call it.
        // The intent it records is then opened directly.
        Activity from = Robolectric.setupActivity(Activity.class);
        DayTicketActivity.startThisActivity(from, "L1", line(), false, DAY);
        DayTicketActivity days = open(DayTicketActivity.class, shadowOf(from).getNextStartedActivity());
        // Waits for two things: the schedule request for L1 has been sent, and tv_refund is shown.
        // Only then does the test tap into the calendar.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/real_line_schedule_list")
                && r.query.contains("line_code=L1")) && days.findViewById(R.id.tv_refund).isShown());

        // Submitting with no day chosen is refused; a chosen day is counted and priced.
        tap(days.findViewById(R.id.btSubmitOrder));
        // Selecting DAY's cell gives one day at price 5, so the count reads 共1天 and the real money
        // 5.0.
        tap(dayCell(days.findViewById(R.id.calendar_view)));
        assertEquals("共1天", text(days, R.id.tvDayCount));
        assertEquals("5.0", text(days, R.id.tvRealMoney));

        // Answers registered for the second submit: the precheck returns ret 0 with no data, and
        // the unpaid-order list is empty.
        Backend.answer("POST", "/api/order/order_precheck", "{\"ret\":0,\"msg\":\"ok\"}");
        Backend.answer("GET", HttpAddress.URL_GET_UNPAY_ORDERS, oldOk("{\"order_list\":[]}"));
        tap(days.findViewById(R.id.btSubmitOrder));
        // The pay page starts only after the asynchronous checks, so the test polls with peek.
        // Peek leaves the intent queued, and getNextStartedActivity on the next line takes it.
        Backend.await(() -> shadowOf(days).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(days).getNextStartedActivity();
        assertEquals(PaymentDetailActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(DAY, toPay.getStringExtra("dateStr"));

        // The pay-type answer holds one entry, which is why llPay is awaited at one child. The
        // recommended coupon of price 2 gives order_real_money 3.
        Backend.answer("GET", HttpAddress.URL_GET_PAY_TPYE, oldOk("{\"pay_type_list\":[{\"pay_type\":2,\"name\":\"Alipay\",\"selected\":1,\"status\":1}]}"));
        Backend.answer("GET", HttpAddress.URL_GET_RECOMMEND_COUPON, oldOk("{\"type\":\"1\",\"desc\":\"\",\"coupon_data\":"
                + "{\"coupon_id\":9,\"coupon_title\":\"2 off\",\"price\":2,\"order_real_money\":3}}"));
        PaymentDetailActivity pay = open(PaymentDetailActivity.class, toPay);
        // -2.0元 is the coupon's price 2, and 确认支付 3.00 is 5 − 2.
        Backend.await(() -> text(pay, R.id.tvCouponMoney).equals("-2.0元")
                && ((LinearLayout) pay.findViewById(R.id.llPay)).getChildCount() == 1);
        assertEquals("Stop B", text(pay, R.id.tv_start));
        assertEquals("1天(" + DAY + ")", text(pay, R.id.tvCountDesc));
        assertEquals("确认支付 3.00", text(pay, R.id.btConfirm));
        // order_amount=500 is the day price 5 times 100, sent before the coupon is taken off.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/get_pay_type")
                && r.query.contains("order_amount=500")));

        // The coupon row opens this version's coupon chooser for the line and day.
        tap(pay.findViewById(R.id.rlCouponLayout));
        Intent chooser = shadowOf(pay).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("L1", chooser.getStringExtra("orderLineCode"));
    }

    @Test
    public void enterprisePaymentShowsTheChargeWithoutTheCoupon() {
        Backend.answer("GET", HttpAddress.URL_GET_PAY_TPYE, oldOk("{\"pay_type_list\":[{\"pay_type\":2,\"name\":\"Alipay\",\"selected\":1,\"status\":1},"
                + "{\"pay_type\":5,\"name\":\"Company\",\"selected\":0,\"status\":1,\"desc\":\"\"}]}"));
        Backend.answer("GET", HttpAddress.URL_GET_RECOMMEND_COUPON, oldOk("{\"type\":\"1\",\"desc\":\"\",\"coupon_data\":"
                + "{\"coupon_id\":9,\"coupon_title\":\"2 off\",\"price\":2,\"order_real_money\":3}}"));
        Activity from = Robolectric.setupActivity(Activity.class);
        // The pay page is started for a result, so its intent is taken with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        PaymentDetailActivity.startThisActivity(from, line(), 5, PaymentDetailActivity.TICKET_MODEL_DAY, 1, DAY, 6);
        PaymentDetailActivity pay = open(PaymentDetailActivity.class, shadowOf(from).getNextStartedActivityForResult().intent);
        LinearLayout rows = pay.findViewById(R.id.llPay);
        // Two pay types give two rows. The button first shows 3.00, which is the price 5 less the
        // recommended coupon of 2.
        Backend.await(() -> text(pay, R.id.btConfirm).equals("确认支付 3.00") && rows.getChildCount() == 2);

        // Enterprise payment sends no coupon, so the button shows the full 5.
        tap(rows.getChildAt(1));
        // Index 1 is the second row, the pay_type 5 entry. Choosing it takes the coupon off, so
        // the text returns to the full 5.00.
        assertEquals("确认支付 5.00", text(pay, R.id.btConfirm));
    }

    @Test
    public void theCouponChooserHandsBackOnlyACouponThatFitsTheOrder() {
        // Coupon 8 has use_type 2 and line_id 5, which is not line()'s 1001. Coupon 9 has no line
        // limit. Both run until 2099, so neither is refused for its dates.
        Backend.answer("GET", HttpAddress.URL_GET_VALID_COUPON_LIST, oldOk("{\"total_count\":2,\"coupon_list\":["
                + "{\"coupon_id\":8,\"coupon_title\":\"Other line\",\"price\":1,\"use_type\":2,\"line_id\":5,"
                + "\"start_time\":\"2024-01-01 00:00:00\",\"end_time\":\"2099-01-01 00:00:00\"},"
                + "{\"coupon_id\":9,\"coupon_title\":\"2 off\",\"price\":2,\"order_real_money\":3,"
                + "\"start_time\":\"2024-01-01 00:00:00\",\"end_time\":\"2099-01-01 00:00:00\"}]}"));
        Activity from = Robolectric.setupActivity(Activity.class);
        CouponListActivity.startThisActivity(from, line(), 5, DAY, "1", 1, 6);
        CouponListActivity list = open(CouponListActivity.class, shadowOf(from).getNextStartedActivityForResult().intent);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        int top = rows.getHeaderViewsCount();
        // Waits for at least two rows after the headers; using >= leaves room for any footer.
        Backend.await(() -> rows.getAdapter().getCount() >= top + 2);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/get_valid_coupons")
                && r.query.contains("line_code=L1") && r.query.contains("date_str=" + DAY)));

        // A coupon for another line is refused; the fitting one goes back to the pay page.
        tap(rows.getAdapter().getView(top, null, rows).findViewById(R.id.tv_use_state));
        assertEquals("该优惠券不适用于当前线路", toast());
        // Row top + 1 is coupon 9, the second entry in the answer.
        tap(rows.getAdapter().getView(top + 1, null, rows).findViewById(R.id.tv_use_state));
        // The chooser sets RESULT_OK with the coupon as a serializable extra. The test reads both
        // from the shadow, without a caller's onActivityResult.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(9, ((CouponInfo) shadowOf(list).getResultIntent().getSerializableExtra("coupon")).couponId);
    }

    @Test
    public void passengerFormChecksItsFieldsAndReturnsTheSavedPassenger() {
        // The save answer carries id 31, which the returned passenger must also carry.
        Backend.answer("POST", HttpAddress.URL_ADD_PASSENGER, oldOk("{\"id\":31}"));
        EditPassengerActivity form = open(EditPassengerActivity.class, new Intent(GApp.instance(), EditPassengerActivity.class));
        ((EditText) form.findViewById(R.id.etName)).setText("Ann");
        ((EditText) form.findViewById(R.id.etIdCard)).setText("110101199001011234");
        ((EditText) form.findViewById(R.id.etPhone)).setText("1380000");
        // With a seven-digit phone the tap sets no result intent.
        tap(form.findViewById(R.id.tvSumbit));
        assertNull(shadowOf(form).getResultIntent());

        ((EditText) form.findViewById(R.id.etPhone)).setText("13800000000");
        tap(form.findViewById(R.id.tvSumbit));
        // The form finishes only after the save answer arrives. Waiting on isFinishing therefore
        // puts the result checks after that answer.
        Backend.await(form::isFinishing);
        PassengerInfo saved = (PassengerInfo) shadowOf(form).getResultIntent().getSerializableExtra("passenger");
        assertEquals(31, saved.id);
        assertEquals("Ann", saved.name);
        // The phone goes into the form-encoded body as mobile=13800000000.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/add_passenger") && r.body.contains("mobile=13800000000")));
    }
}

/*
 * Opens CharteredBusActivity, CheckBusActivity and OrderDetailActivity directly and drives them
 * with canned old-style answers, built by oldOk or as raw ret/msg JSON. setUp answers the company
 * list for every test, and openForm waits until the company spinner holds that one company before
 * the form is used. fillForm feeds both stops through onActivityResult with request codes 101 and
 * 102 and sets the text fields. The booking test picks a bus type through CheckBusActivity's list,
 * then checks the submitted query and the order detail that opens. The other tests cover stop
 * picking, a refused submit and cancelling an unpaid order.
 */
package com.selrivex.passenger.activity;

import static com.galnero.testing.Backend.oldOk;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The v1 chartered-bus booking (form, bus type, order detail). The app keeps it behind a
 * switch that is off, so the tests start its screens directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CharteredBusActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
        Backend.answer("GET", HttpAddress.GET_COMPANY_INFO_BY_USER_ID,
                oldOk("[{\"company_id\":\"11\",\"company_name\":\"Demo Co\"}]"));
    }

    static CharteredBusActivity openForm() {
        CharteredBusActivity form = Robolectric.buildActivity(CharteredBusActivity.class).setup().get();
        Spinner companies = form.findViewById(R.id.sp_enterprise);
        // The spinner is filled asynchronously from the company answer; waiting for a count of 1
        // makes company 11 available before anything is submitted.
        Backend.await(() -> companies.getAdapter().getCount() == 1);
        return form;
    }

    /** Fills every field the form requires: both stops, the time, passengers, cars and the contact. */
    static void fillForm(CharteredBusActivity form) {
        form.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("address",
                new AddressInfo("Stop A", "", 113.9, 22.5, "0755", "440306")));
        form.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("address",
                new AddressInfo("Stop B", "", 114.1, 22.6, "0755", "440303")));
        ((TextView) form.findViewById(R.id.tv_on_time)).setText("2024-03-22 08:00");
        ((EditText) form.findViewById(R.id.et_down_num)).setText("30");
        ((EditText) form.findViewById(R.id.et_bus_num)).setText("1");
        ((EditText) form.findViewById(R.id.et_phone_people)).setText("张三");
    }

    @Test
    public void bookingPicksABusTypeAndSubmitsTheOrder() {
        Backend.answer("GET", HttpAddress.GET_CAR_TYPE_LIST,
                oldOk("{\"car_type_list\":[{\"id\":\"3\",\"img\":\"\",\"type_name\":\"33座大巴\"}]}"));
        Backend.answer("GET", HttpAddress.SUBMIT_CHARTERED_ORDER, oldOk("{\"order_id\":\"B1\"}"));
        CharteredBusActivity form = openForm();
        // The contact phone is already filled in when the form opens, without any input from the
        // test.
        assertEquals("13800000000", text(form, R.id.et_phone_num));

        tap(form.findViewById(R.id.ll_bus_type));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        CheckBusActivity types = Robolectric.buildActivity(CheckBusActivity.class, pick.intent).setup().get();
        RecyclerView rows = types.findViewById(R.id.recyclerview);
        Backend.await(() -> rows.getAdapter().getItemCount() == 1);
        // Rows exist as children only after a measure and layout pass; 1080x1920 gives the single
        // row room, so getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        // Returns the type screen's result, set by the row click, to the form, which then shows
        // the type name.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("33座大巴", text(form, R.id.tv_bus_type));

        fillForm(form);
        tap(form.findViewById(R.id.tv_ok));

        Backend.await(form::isFinishing);
        Intent detail = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B1", detail.getStringExtra("order_id"));
        // The query is URL-encoded, so it is decoded before matching values that contain spaces or
        // Chinese text, such as Stop A and 张三.
        String query = Uri.decode(Backend.requests().stream().filter(r -> r.path.endsWith("/chartered/submit_order"))
                .findFirst().get().query);
        // cartype=3 comes from the picked type's id "3", and company_id=11 comes from the
        // spinner's only company.
        assertTrue(query, query.contains("trip_type=1") && query.contains("company_id=11") && query.contains("cartype=3")
                && query.contains("start_place_detail=Stop A") && query.contains("contact_name=张三"));
    }

    @Test
    public void stopsArePickedWithTheAddressSearch() {
        CharteredBusActivity form = openForm();
        int[] stops = {R.id.tv_on_site, R.id.tv_off_site};
        for (int i = 0; i < stops.length; i++) {
            tap(form.findViewById(stops[i]));
            ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
            assertEquals(QueryAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
            // Request codes follow stop order: i = 0 is tv_on_site with 101, and i = 1 is
            // tv_off_site with 102.
            assertEquals(101 + i, pick.requestCode);
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("address",
                    new AddressInfo("Stop " + i, "", 113.9, 22.5, "0755", "440306")));
            assertEquals("Stop " + i, text(form, stops[i]));
        }
    }

    @Test
    public void aRefusedOrderShowsTheServersWord() {
        // ret 1 marks a refusal, and its msg is expected to appear as the toast.
        Backend.answer("GET", HttpAddress.SUBMIT_CHARTERED_ORDER, "{\"ret\":1,\"msg\":\"请填写完整\",\"data\":null}");
        CharteredBusActivity form = openForm();
        fillForm(form);
        tap(form.findViewById(R.id.tv_ok));
        Backend.await(() -> "请填写完整".equals(toast()));
        // After the refusal, the ll_off_body view must still be GONE.
        assertEquals(View.GONE, form.findViewById(R.id.ll_off_body).getVisibility());
    }

    @Test
    public void orderDetailShowsTheUnpaidOrderAndCancelsIt() {
        Backend.answer("GET", HttpAddress.GET_ORDER_DETAIL, oldOk("{\"order_info\":{\"status\":2,"
                + "\"status_name\":\"待支付\",\"start_time\":\"2024-03-22 08:00:00\",\"start_place_detail\":\"Stop A\","
                + "\"end_place_detail\":\"Stop B\",\"advance_amount\":\"12345\",\"passenger_count\":\"30\",\"car_count\":\"1\","
                + "\"car_type_name\":\"33座大巴\",\"trip_type\":\"1\",\"order_id\":\"B1\"}}"));
        Backend.answer("GET", HttpAddress.CANCEL_ORDER, "{\"ret\":0,\"msg\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "B1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The loading layout turning GONE signals that the detail answer has been applied to the
        // screen.
        Backend.await(() -> detail.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // start_time 2024-03-22 08:00:00 is shown without the year and seconds, as 03-22 08:00.
        assertEquals("03-22 08:00", text(detail, R.id.tv_title_time));
        // advance_amount 12345 is treated as cents: 12345 / 100 gives ￥123.45.
        assertEquals("￥123.45", text(detail, R.id.tv_advance_amount));
        assertEquals("单程", text(detail, R.id.tv_types));
        // Status 2, 待支付, marks an unpaid order, for which the cancel button is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());

        tap(detail.findViewById(R.id.tv_cancel));
        Backend.await(() -> "您已取消订单".equals(toast()));
        // The cancel request must carry B1, the order id from the launching intent.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/chartered/cancel_order") && r.query.contains("order_id=B1")));
    }
}

/*
 * Drives the charter v2 screens under Robolectric against canned backend replies. Each test
 * registers JSON answers for the endpoints a screen reads, builds the activity, waits until the
 * fetched data shows in its views, and then checks texts, visibility and the requests sent. The
 * home test follows the tap on the recent order by building DetailsOrderActivity from the intent
 * the home started, so the detail answer has to be registered before that activity is set up.
 * Every test runs under the Clean rule and after Ui.logIn in setUp.
 */
package com.galnero.ui.activity.charteredcar.old;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.charteredcar.old.order.search.CharterSearchActivity;
import com.galnero.ui.activity.charteredcar.old.order.service.OrderServiceActivity;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The charter v2 screens (charter home, order details, order search, after-sale list). Nothing in
 * the app opens them, so the tests start them directly.
 */
@RunWith(RobolectricTestRunner.class)
public class OutCharacterActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void charterHomeShowsTheRecentOrderAndOpensItsDetails() {
        // The near-order page holds two rows, C1 and C2. The test later waits for ll_near_order to
        // turn visible once this list has arrived.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_NEAR, ok("{\"pageNum\":1,\"totalCount\":2,\"rows\":[{\"orderId\":\"C1\"},{\"orderId\":\"C2\"}]}"));
        // Today's order is C1 with status "1", which the home should show as 待付款 with a 支付 button.
        // Its charterTypeDesc and fare are not checked on the home.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_TODAY, ok("{\"orderId\":\"C1\",\"status\":\"1\",\"startPlaceDetail\":\"Stop A\","
                + "\"endPlaceDetail\":\"Stop B\",\"startTime\":\"2024-03-22 08:00\",\"intraCity\":true,\"beforeBusFare\":30000,\"charterTypeDesc\":\"单程\"}"));
        OutCharacterActivity home = Robolectric.buildActivity(OutCharacterActivity.class).setup().get();
        // Waiting on the start text ensures today's order has been bound before the no-order
        // layout and the state texts are asserted.
        Backend.await(() -> "Stop A".equals(text(home, R.id.tv_start)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_charater_orde).getVisibility());
        assertEquals("待付款", text(home, R.id.tv_state_content));
        assertEquals("支付", text(home, R.id.tv_right_button));
        // The near-order section comes from its own request, so it is awaited separately rather
        // than assumed from today's order.
        Backend.await(() -> home.findViewById(R.id.ll_near_order).getVisibility() == View.VISIBLE);

        // The detail answer is keyed by the order id appended to the path. It must be in place
        // before DetailsOrderActivity is set up, because the detail texts are awaited right after
        // setup.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_LIST_DETAIL + "C1", ok("{\"orderId\":1,\"status\":1,\"charterType\":1,"
                + "\"charterCompanyName\":\"Demo Charter\",\"startTime\":\"2024-03-22 08:00\",\"passengerNumber\":30,\"beforeBusFare\":30000,"
                + "\"afterBusFare\":0,\"linkMan\":\"张三\",\"linkPhone\":\"13800000000\",\"startPoint\":{\"placeDetail\":\"Stop A\"},"
                + "\"endPoint\":{\"placeDetail\":\"Stop B\"},\"driverAry\":[],\"cart\":[]}"));
        tap(home.findViewById(R.id.ll_charater_layout));
        // Under Robolectric the tap only records the started intent, so the test reads that
        // intent's ORDERID extra and builds the detail activity from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("C1", next.getStringExtra(DetailsOrderActivity.ORDERID));
        DetailsOrderActivity detail = Robolectric.buildActivity(DetailsOrderActivity.class, next).setup().get();
        Backend.await(() -> "Demo Charter".equals(text(detail, R.id.tv_business_name)));
        // The detail's charterType 1 shows as 往返, even though today's answer said 单程, so this
        // screen labels the trip from its own answer.
        assertEquals("往返", text(detail, R.id.tv_run_type));
        assertEquals("30人", text(detail, R.id.tv_people_num));
        // A beforeBusFare of 30000 shows as 300 in the left yuan field, which is the amount
        // divided by 100.
        assertEquals("300", text(detail, R.id.tv_yuan_left));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_charge_deal).getVisibility());
    }

    @Test
    public void orderSearchAsksForAWordThenListsTheMatches() {
        // One matching row is canned. The answer does not depend on the query, so the sent query
        // is asserted on its own below.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_LIST, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"C1\",\"orderId\":\"C1\","
                + "\"startPlaceDetail\":\"Stop A\",\"endPlaceDetail\":\"Stop B\",\"startTime\":\"2024-03-22 08:00\",\"status\":1,\"statusDesc\":\"待付款\"}]}"));
        CharterSearchActivity search = Robolectric.buildActivity(CharterSearchActivity.class).setup().get();
        tap(search.findViewById(R.id.tv_search));
        // With the search box still empty, the tap only yields the 请输入搜索内容 toast.
        assertEquals("请输入搜索内容", toast());

        ((EditText) search.findViewById(R.id.et_search_content)).setText("Stop");
        tap(search.findViewById(R.id.tv_search));
        RecyclerView rows = search.findViewById(R.id.rv_order);
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The typed word "Stop" must reach the backend as the placeDetail parameter of
        // /charter/orders.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/orders") && r.query.contains("placeDetail=Stop")));
    }

    @Test
    public void afterSaleListShowsTheRefundOrders() {
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_AFTERSALEORDERS, ok("{\"pageNum\":1,\"rows\":[{\"afterSaleOrderId\":5,"
                + "\"status\":\"0\",\"number\":1,\"busModelName\":\"33座大巴\",\"amount\":\"30000\"}]}"));
        OrderServiceActivity service = Robolectric.buildActivity(OrderServiceActivity.class).setup().get();
        assertEquals("售后订单", text(service, R.id.tv_title));
        // The fragment's list is looked up only after its request has been seen, because the
        // page's view belongs to the fragment.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/charter/after-sale-orders")));
        // The first fragment in the activity's manager is taken as the page that holds rv_order.
        View page = service.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = page.findViewById(R.id.rv_order);
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }
}

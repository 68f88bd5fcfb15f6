/*
 * Robolectric tests of buying a week card. One test walks the whole purchase: the rules check, the
 * pay-type dialog, the order request and the new order's detail. The other recreates the screen
 * while the pay-type dialog is open. Both tests log in and get the same pay-type reply from setUp.
 * Both wait for the price text before tapping, because the buy screen fills in after the server
 * answers.
 */
package com.galnero.ui.activity.weekcar;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeekCarBuyActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
        // The server offers the two payment apps and a company account, which a week card has no row for.
        Backend.answer("GET", "/api/order/get_pay_type", "{\"code\":\"0\",\"message\":\"\",\"data\":["
                + "{\"payType\":1,\"name\":\"WeChat Pay\",\"status\":1,\"selected\":1},{\"payType\":2,\"name\":\"Alipay\",\"status\":1,\"selected\":0},"
                + "{\"payType\":5,\"name\":\"Company account\",\"status\":1,\"selected\":0}]}");
    }

    @Test
    public void buysAWeekCardAfterTheRulesAreAgreedAndShowsItsOrder() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // The activity id "41" given here must come back as activityId in the order request
        // checked further down.
        WeekCarBuyActivity.startAct(from, "41");
        WeekCarBuyActivity buy = next(WeekCarBuyActivity.class);
        // Waiting for the current price means the week card's data has arrived, so the old price
        // read next comes from the same load.
        Backend.await(() -> text(buy, R.id.tv_now_money).equals("￥20"));
        assertEquals("￥25", text(buy, R.id.tv_old_money));

        // Tapping buy before the rules row only shows a toast asking to read and agree first; no
        // pay-type dialog may open yet.
        tap(buy.findViewById(R.id.img_buy_coupon));
        assertTrue(toast().startsWith("请先阅读并同意"));
        tap(buy.findViewById(R.id.rl_select_rule));
        tap(buy.findViewById(R.id.img_buy_coupon));
        Backend.await(() -> buy.getSupportFragmentManager().findFragmentByTag("payType") != null);
        DialogFragment types = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("payType");
        Backend.await(() -> types.getView() != null);
        ViewGroup rows = types.getView().findViewById(R.id.group_pay_type);
        // Three pay types arrive but only two rows are expected, so the type 5 entry gets none.
        // Row 1 is the type 2 entry, which the order body is checked for.
        assertEquals(2, rows.getChildCount());
        tap(rows.getChildAt(1).findViewById(R.id.img_pay));
        tap(types.getView().findViewById(R.id.tv_pay));
        // The cancelled-payment toast marks the end of the pay attempt, so by then the order POST
        // has been sent and its body can be checked.
        Backend.await(() -> toast().equals("您已取消支付"));
        String body = Backend.sent("POST", "/new/week-cards/orders").body;
        assertTrue(body, body.contains("\"payType\":\"2\"") && body.contains("\"couponId\":\"51\"") && body.contains("\"activityId\":\"41\""));

        // Back from the payment app, the new order's detail opens.
        buy.onResume();
        assertEquals("W3003", next(WeekCarDetailsActivity.class).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void theScreenSurvivesARotationWhileThePayTypesAreOpen() {
        ActivityController<WeekCarBuyActivity> controller = Robolectric.buildActivity(WeekCarBuyActivity.class,
                new Intent().putExtra("activityId", "41")).setup();
        WeekCarBuyActivity buy = controller.get();
        Backend.await(() -> text(buy, R.id.tv_now_money).equals("￥20"));
        tap(buy.findViewById(R.id.rl_select_rule));
        tap(buy.findViewById(R.id.img_buy_coupon));
        Backend.await(() -> buy.getSupportFragmentManager().findFragmentByTag("payType") != null);

        // recreate destroys and rebuilds the activity. The dialog must be found again by its
        // "payType" tag in the new activity's fragment manager, not lost with the old instance.
        controller.recreate();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("payType") != null);
    }
}

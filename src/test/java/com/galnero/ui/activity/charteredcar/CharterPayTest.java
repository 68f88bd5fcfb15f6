/*
 * Drives charter payments end to end under Robolectric, from the charter home's order list to the
 * pay-success page. Each test scripts the server's answers, opens the charter home through
 * HomeCharaterEnterpriseActivityTest.open and taps the right button on the single order row. That
 * button raises a dialog fragment tagged "paycharater", and popView is the shared way to reach its
 * view. Checks read text views, toasts and the first recorded POST body, which carries the chosen
 * channel type and the payment stage. The Alipay result is switched with PayTask.setPaidForTest,
 * so the unpaid attempt has to run before it is set to true.
 */
package com.galnero.ui.activity.charteredcar;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.charteredcar.other.OrderPaySuccessActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Paying a charter deposit from the charter home's recent orders: the pay pop with the
 * channels the server offers, WeChat without its app, Alipay unpaid and paid, the pay-success page.
 */
@RunWith(RobolectricTestRunner.class)
public class CharterPayTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void aDepositIsPaidThroughTheChosenChannelAndTheSuccessPageShowsIt() {
        // Order C2001 has status "1" and a before-pay amount of "1200.50"; its POST is expected to
        // carry stage "before", while the status "4" order in the refused-payment test expects
        // "after".
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_NEAR, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"C2001\",\"status\":\"1\","
                + "\"charterTypeDesc\":\"单程\",\"startPlaceDetail\":\"Central Station\",\"endPlaceDetail\":\"Airport T2\","
                + "\"startTime\":\"2099-04-02 08:00\",\"returnTime\":\"\",\"beforePayAmountYuan\":\"1200.50\"}]}"));
        // The channels are looked up by order id: WeChat (type "1") comes selected and Alipay
        // (type "2") is second, so the Alipay row is child 1 of group_pay_type.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_PAYTYPES + "C2001/channel", ok("[{\"name\":\"WeChat Pay\",\"type\":\"1\","
                + "\"selected\":1,\"status\":1},{\"name\":\"Alipay\",\"type\":\"2\",\"selected\":0,\"status\":1}]"));
        // One answer serves every POST to this order's pay address in this test, including the
        // later paid attempt.
        Backend.answer("POST", HttpAddress.CHARTER_ORDER_PAY + "C2001", ok("{\"paymentId\":\"P1\",\"aliPayPreparation\":\"app_id=demo\"}"));
        // The controller is kept, not only the activity, because the paid case below has to pause
        // and resume the page.
        ActivityController<HomeCharaterEnterpriseActivity> controller = HomeCharaterEnterpriseActivityTest.open();
        HomeCharaterEnterpriseActivity home = controller.get();
        RecyclerView orders = home.findViewById(R.id.rv_order);
        // The row can only be read once the adapter is attached and exactly one child is laid out.
        Backend.await(() -> orders.getAdapter() != null && orders.getChildCount() == 1);
        TextView pay = orders.getChildAt(0).findViewById(R.id.tv_right_button);
        // "支付" means "pay"; the row offers payment for this order.
        assertEquals("支付", pay.getText().toString());
        assertEquals("Central Station", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_start)).getText().toString());

        tap(pay);
        View pop = popView(home);
        // The amount is split across two views: "1200.50" shows "1200" on the left and ".50",
        // point included, on the right.
        assertEquals("1200", ((TextView) pop.findViewById(R.id.tv_yuan_left)).getText().toString());
        assertEquals(".50", ((TextView) pop.findViewById(R.id.tv_yuan_right)).getText().toString());
        // WeChat is chosen first, and there is no WeChat app here
        tap(pop.findViewById(R.id.tv_pay));
        assertEquals("您的设备当前未安装微信", toast());

        ViewGroup channels = pop.findViewById(R.id.group_pay_type);
        // Child 1 is Alipay, second in the channel answer; tapping its image moves the choice away
        // from WeChat.
        tap(channels.getChildAt(1).findViewById(R.id.img_pay));
        tap(pop.findViewById(R.id.tv_pay));
        // PayTask has not been set to paid yet, so Alipay comes back unpaid and the toast "您已取消支付"
        // ("you cancelled the payment") is expected.
        Backend.await(() -> "您已取消支付".equals(toast()));
        // Only the first POST is checked; "2" is Alipay's type from the channel answer.
        assertEquals("{\"payChannel\":\"2\",\"stage\":\"before\"}", Backend.requests().stream()
                .filter(r -> r.method.equals("POST")).findFirst().get().body);

        // From here on PayTask reports paid; the attempt above had to come first to see the unpaid
        // case.
        PayTask.setPaidForTest(true);
        // The row button opens a new pop, so its view is looked up again and Alipay is chosen
        // again rather than carried over.
        tap(pay);
        pop = popView(home);
        tap(((ViewGroup) pop.findViewById(R.id.group_pay_type)).getChildAt(1).findViewById(R.id.img_pay));
        tap(pop.findViewById(R.id.tv_pay));
        // Alipay answers paid; the page shows the success page when it is back in front
        Backend.await(() -> home.paySuccess);
        // Only the controller can move the activity through pause and resume.
        controller.pause().resume();
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // peekNextStartedActivity above leaves the intent in place; getNextStartedActivity takes
        // it.
        Intent success = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());

        // The success page is started from the same intent, so the amount it shows is what the
        // home page passed on; "1200.50" splits as on the pop.
        OrderPaySuccessActivity page = Ui.open(OrderPaySuccessActivity.class, success);
        assertEquals("1200", ((TextView) page.findViewById(R.id.tv_yuan_left)).getText().toString());
        assertEquals(".50", ((TextView) page.findViewById(R.id.tv_yuan_right)).getText().toString());
        // Looking at the details opens the charter order details, and the success page is expected
        // to finish itself.
        tap(page.findViewById(R.id.rl_look_details));
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(CharaterOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void aRefusedPaymentShowsTheServersMessageAndKeepsThePop() {
        // Status "4" with an after-pay amount of "300" is expected to show "待付尾款" ("balance due")
        // and to be paid with stage "after".
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_NEAR, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"C2004\",\"status\":\"4\","
                + "\"charterTypeDesc\":\"往返\",\"startTime\":\"2099-04-02 08:00\",\"returnTime\":\"2099-04-02 18:00\","
                + "\"afterPayAmountYuan\":\"300\"}]}"));
        // One channel that is already selected, so the test pays without choosing a row.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_PAYTYPES + "C2004/channel", ok("[{\"name\":\"Alipay\",\"type\":\"2\",\"selected\":1}]"));
        // Not wrapped in ok: the raw body carries a code and a message, and the message "订单已取消"
        // ("order cancelled") is expected as the toast.
        Backend.answer("POST", HttpAddress.CHARTER_ORDER_PAY + "C2004", "{\"code\":\"110003\",\"message\":\"订单已取消\",\"data\":null}");
        HomeCharaterEnterpriseActivity home = HomeCharaterEnterpriseActivityTest.open().get();
        RecyclerView orders = home.findViewById(R.id.rv_order);
        Backend.await(() -> orders.getAdapter() != null && orders.getChildCount() == 1);
        assertEquals("待付尾款", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_state_content)).getText().toString());

        tap(orders.getChildAt(0).findViewById(R.id.tv_right_button));
        View pop = popView(home);
        // "300" has no fractional part, so the left view shows the whole amount.
        assertEquals("300", ((TextView) pop.findViewById(R.id.tv_yuan_left)).getText().toString());
        tap(pop.findViewById(R.id.tv_pay));
        Backend.await(() -> "订单已取消".equals(toast()));
        assertEquals("{\"payChannel\":\"2\",\"stage\":\"after\"}", Backend.requests().stream()
                .filter(r -> r.method.equals("POST")).findFirst().get().body);
        // After the refusal, the dialog is still found under its tag and is still showing.
        assertEquals(true, ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("paycharater")).getDialog().isShowing());
    }

    // A channel the app has no row for is left out of the pop; the others are still offered.
    @Test
    public void aChannelTheAppDoesNotKnowIsLeftOut() {
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_NEAR, ok("{\"pageNum\":1,\"rows\":[{\"id\":\"C2005\",\"status\":\"1\","
                + "\"charterTypeDesc\":\"单程\",\"startTime\":\"2099-04-02 08:00\",\"beforePayAmountYuan\":\"80\"}]}"));
        // The unknown type "3" is listed first, so the check also shows that Alipay moves up to
        // child 0 once that row is dropped.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_PAYTYPES + "C2005/channel", ok("[{\"name\":\"UnionPay\",\"type\":\"3\","
                + "\"selected\":0,\"status\":1},{\"name\":\"Alipay\",\"type\":\"2\",\"selected\":1,\"status\":1}]"));
        HomeCharaterEnterpriseActivity home = HomeCharaterEnterpriseActivityTest.open().get();
        RecyclerView orders = home.findViewById(R.id.rv_order);
        Backend.await(() -> orders.getAdapter() != null && orders.getChildCount() == 1);

        tap(orders.getChildAt(0).findViewById(R.id.tv_right_button));
        ViewGroup channels = popView(home).findViewById(R.id.group_pay_type);
        assertEquals(1, channels.getChildCount());
        assertEquals("Alipay", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    /** The pay pop, once its channels have arrived. */
    private static View popView(HomeCharaterEnterpriseActivity home) {
        // A fragment can be found by its tag before its view is created, so both are required
        // before the view is returned.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentByTag("paycharater") != null
                && home.getSupportFragmentManager().findFragmentByTag("paycharater").getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag("paycharater").getView();
    }
}

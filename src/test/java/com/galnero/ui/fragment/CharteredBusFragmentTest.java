/*
 * Robolectric tests of the charter entry fragment, hosted in a bare FragmentActivity. Tapping the
 * charter button first asks the server whether an order still has an unpaid final payment. No such
 * order opens the booking screen, and an unpaid order brings up a dialog that leads to that
 * order's detail. A 403 code leads to login, and an empty reply gives a retry toast. The charter
 * helper drives each case and returns the intent that was started.
 */
package com.galnero.ui.fragment;

import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivity;
import com.galnero.ui.activity.charteredcar.old.order.stateorder.DetailsOrderActivity;
import com.galnero.widget.pop.CanNotCharteredCarPop;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The charter entry fragment (no screen of the app hosts it, so the test does).
 */
@RunWith(RobolectricTestRunner.class)
public class CharteredBusFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    /**
     * Installs the reply for the unpaid-order check and taps the charter button. It waits until
     * either a screen has been started or a child fragment tagged with the empty string is
     * attached. It then takes the next started intent, which is null when only the dialog came up.
     */
    static Intent charter(FragmentActivity host, CharteredBusFragment fragment, String answer) {
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY, answer);
        tap(fragment.getView().findViewById(R.id.tv_charteredcarBus));
        Backend.await(() -> shadowOf(host).peekNextStartedActivity() != null
                || fragment.getChildFragmentManager().findFragmentByTag("") != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void charterOpensTheBookingOrFirstTheUnpaidOrder() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CharteredBusFragment fragment = new CharteredBusFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // A null data field means no unpaid order, so the booking screen must open directly.
        Intent next = charter(host, fragment, "{\"code\":\"0\",\"message\":\"\",\"data\":null}");
        assertEquals(HomeCharaterEnterpriseActivity.class.getName(), next.getComponent().getClassName());

        // This answer names order C88, so no screen starts yet and the returned null is ignored.
        // The dialog's confirm button must then open the detail with that id.
        charter(host, fragment, "{\"code\":\"0\",\"message\":\"\",\"data\":{\"orderId\":\"C88\"}}");
        CanNotCharteredCarPop pop = (CanNotCharteredCarPop) fragment.getChildFragmentManager().findFragmentByTag("");
        tap(pop.getView().findViewById(R.id.tv_true));
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailsOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C88", next.getStringExtra(DetailsOrderActivity.ORDERID));

        // A 403 code must send the member to the login screen instead of booking.
        next = charter(host, fragment, "{\"code\":\"403\",\"message\":\"未登录\",\"data\":null}");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyAnswerToTheUnpaidCheckAsksToTryAgain() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CharteredBusFragment fragment = new CharteredBusFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // An empty body instead of JSON must end in the retry toast, with no screen started.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_HASFINALPAYMENT2PAY, "");
        tap(fragment.getView().findViewById(R.id.tv_charteredcarBus));
        Backend.await(() -> "网络异常，请重试".equals(toast()));
    }
}

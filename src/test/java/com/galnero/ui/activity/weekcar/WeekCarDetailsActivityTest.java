package com.galnero.ui.activity.weekcar;

import static com.galnero.ui.activity.myorder.Screens.next;
import static com.galnero.ui.activity.myorder.Screens.open;
import static com.galnero.ui.activity.myorder.Screens.tap;
import static com.galnero.ui.activity.myorder.Screens.text;
import static com.galnero.ui.activity.myorder.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.myorder.OrderListActivity;
import com.galnero.ui.activity.myorder.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeekCarDetailsActivityTest {

    @Before
    public void setUp() {
        Screens.signIn();
    }

    @After
    public void tearDown() {
        PayTask.setPaidForTest(false);
    }

    /** The first shown view under root whose text is the given one. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void paysAnUnpaidWeekCardFromTheOrderList() {
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        tap(list.findViewById(R.id.flTab3));
        RecyclerView cards = list.findViewById(R.id.rv_coupon);
        Backend.await(() -> cards.getChildCount() == 2);
        assertEquals("待支付", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_use_state)).getText().toString());
        tap(cards.getChildAt(1));
        WeekCarDetailsActivity detail = next(list, WeekCarDetailsActivity.class);
        Backend.await(() -> text(detail, R.id.tvSubmitOrder).equals("确认支付 ￥20"));
        assertEquals("W3002", text(detail, R.id.tv_order_num));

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
        WeekCarDetailsActivity detail = next(from, WeekCarDetailsActivity.class);
        Backend.await(() -> detail.findViewById(R.id.tvCancel).isShown());
        tap(detail.findViewById(R.id.tvCancel));
        View root = detail.getWindow().getDecorView();
        Backend.await(() -> withText(root, "确定") != null);
        tap(withText(root, "确定"));
        Backend.await(detail::isFinishing);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/week-cards/orders/cancel/W3002")));
        assertEquals(3, OrderListActivity.needRefreshCharater);
    }
}

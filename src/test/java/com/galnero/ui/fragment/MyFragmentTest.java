package com.galnero.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.MainActivity;
import com.galnero.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The My tab (MyFragment) inside the main screen, reached by its tab button.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    static String ok(String data) {
        return "{\"code\":\"0\",\"message\":\"\",\"timestamp\":\"2024-03-22 08:00:05\",\"data\":" + data + "}";
    }

    @Before
    public void setUp() {
        SpUtil.instance = null;
        Backend.reset();
    }

    @Test
    public void myTabShowsTheMemberCountersAndCompany() {
        logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"mobile\":\"13800000000\","
                + "\"name\":\"Passenger Tester\",\"avatar\":\"\",\"sex\":1,\"enterprise\":{\"id\":\"100\",\"name\":\"Demo Co\"}}"));
        Backend.answer("GET", HttpAddress.GET_COLLECTION_NUM, ok("3"));
        Backend.answer("GET", HttpAddress.WAIT_GET_BUS, ok("{\"pageNum\":1,\"rows\":[{},{}]}"));
        Backend.answer("GET", HttpAddress.MY_COUPON_LIST, ok("{\"pageNum\":1,\"rows\":[{\"userCouponId\":\"C1\"}]}"));
        Backend.answer("GET", HttpAddress.GET_JOIN_COMPANY_DATA, ok("[{\"id\":\"100\",\"name\":\"Demo Co\"},{\"id\":\"101\",\"name\":\"Other Co\"}]"));

        MainActivity main = openMyTab();
        Backend.await(() -> main.findViewById(R.id.tv_change_company).getVisibility() == View.VISIBLE
                && "Pas...ter".equals(text(main, R.id.tvUserName)));

        assertEquals("13800000000", text(main, R.id.my_phone));
        assertEquals("Demo Co", text(main, R.id.tv_current_enterprise));
        assertEquals("已收藏 3", text(main, R.id.my_favorited));
        assertEquals("2", text(main, R.id.mytv_wait_bus));
        assertEquals("优惠券 1", text(main, R.id.mytv_coupon));
    }

    /** The main screen opened on the My tab (as its "tab" extra and the mine.html link do). */
    static MainActivity openMyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", MainActivity.TAB_MY);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A user who accepted the terms (the splash then sets up PHttp) and logged in. */
    static void logIn() {
        GApp.PHttpInit();
        UserInfo.saveUserInfo("token-7", 7, "13800000000", "Tester", "", 1);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

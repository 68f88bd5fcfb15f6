package com.galnero.ui.fragment;

import static com.galnero.ui.fragment.MyTab.answer;
import static com.galnero.ui.fragment.MyTab.ok;
import static com.galnero.ui.fragment.MyTab.tap;
import static com.galnero.ui.fragment.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The My tab (MyFragment) inside the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Before
    public void setUp() {
        MyTab.reset();
    }

    @Test
    public void myTabShowsTheMemberCountersAndCompany() {
        MyTab.logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"mobile\":\"13800000000\","
                + "\"name\":\"Passenger Tester\",\"avatar\":\"\",\"sex\":1,\"enterprise\":{\"id\":\"100\",\"name\":\"Demo Co\"}}"));
        Backend.answer("GET", HttpAddress.GET_COLLECTION_NUM, ok("3"));
        Backend.answer("GET", HttpAddress.WAIT_GET_BUS, ok("{\"pageNum\":1,\"rows\":[{},{}]}"));
        Backend.answer("GET", HttpAddress.MY_COUPON_LIST, ok("{\"pageNum\":1,\"rows\":[{\"userCouponId\":\"C1\"}]}"));
        Backend.answer("GET", HttpAddress.GET_JOIN_COMPANY_DATA, ok("[{\"id\":\"100\",\"name\":\"Demo Co\"},{\"id\":\"101\",\"name\":\"Other Co\"}]"));

        MainActivity main = MyTab.openMyTab();
        MyTab.await(() -> main.findViewById(R.id.tv_change_company).getVisibility() == View.VISIBLE
                && "Pas...ter".equals(text(main, R.id.tvUserName)));

        assertEquals("13800000000", text(main, R.id.my_phone));
        assertEquals("Demo Co", text(main, R.id.tv_current_enterprise));
        assertEquals("已收藏 3", text(main, R.id.my_favorited));
        assertEquals("2", text(main, R.id.mytv_wait_bus));
        assertEquals("优惠券 1", text(main, R.id.mytv_coupon));
    }

    private static MainActivity loggedInMyTab() {
        MyTab.logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"Tester\"}"));
        MainActivity main = MyTab.openMyTab();
        MyTab.await(() -> "Tester".equals(text(main, R.id.tvUserName)));
        return main;
    }

    @Test
    public void logOutAfterConfirming() {
        Backend.answer("POST", HttpAddress.LOGIN_OUT, ok("null"));
        MainActivity main = loggedInMyTab();

        tap(main, R.id.login_out);
        MyTab.await(() -> MyFragment.loginOutPop.getView() != null);
        tap(MyFragment.loginOutPop.getView().findViewById(R.id.tv_true));
        MyTab.await(() -> !UserInfo.hasLogin());

        assertEquals("登录/注册", text(main, R.id.tvUserName));
        assertEquals("", HttpContext.getHeader(false, 0));
        assertEquals("退出成功", MyTab.toast());
    }

    @Test
    public void deleteTheAccountOrKeepItWhenTheServerRefuses() {
        Backend.answer("DELETE", HttpAddress.DELECT_USER_CODE, answer("1001", "存在未完成的订单", "null"));
        MainActivity main = loggedInMyTab();

        tap(main, R.id.ll_delect_code);
        MyTab.await(() -> MyFragment.delectCodePop.getView() != null);
        tap(MyFragment.delectCodePop.getView().findViewById(R.id.tv_true));
        MyTab.await(() -> "存在未完成的订单".equals(MyTab.toast()));
        assertTrue(UserInfo.hasLogin());

        Backend.answer("DELETE", HttpAddress.DELECT_USER_CODE, ok("null"));
        tap(main, R.id.ll_delect_code);
        MyTab.await(() -> MyFragment.delectCodePop.getView() != null);
        tap(MyFragment.delectCodePop.getView().findViewById(R.id.tv_true));
        MyTab.await(() -> !UserInfo.hasLogin());
        assertEquals("注销成功", MyTab.toast());
        assertEquals("登录/注册", text(main, R.id.tvUserName));
    }
}

/*
 * Checks GApp.newApiJudgeNoLogin under Robolectric. A saved user stays logged in for code 0 and
 * for a business error such as 10001. Code 403 logs the user out, empties the header value at
 * index 0 and posts one EventBusNotifyReLogin of type 1. The test registers itself with EventBus
 * to catch that event in relogin, and unregisters in finally so a failed assertion leaves no
 * subscriber behind.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnero.entity.EventBusNotifyReLogin;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpContext;
import com.galnero.testing.Clean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GAppTest {

    @Rule
    public final Clean clean = new Clean();

    private EventBusNotifyReLogin relogin;

    @Subscribe
    public void onRelogin(EventBusNotifyReLogin event) {
        relogin = event;
    }

    @Test
    public void onlyAnExpiredLoginAnswerLogsTheUserOut() {
        UserInfo.saveUserInfo("token-7", 7, "13800000000", "Tester", "", 1);
        // Registration happens after the user is saved, so relogin only ever holds an event posted
        // by the calls checked below.
        EventBus.getDefault().register(this);
        try {
            assertFalse(GApp.newApiJudgeNoLogin("0", ""));
            assertFalse(GApp.newApiJudgeNoLogin("10001", "余票不足"));
            assertTrue(UserInfo.hasLogin());
            assertNull(relogin);

            assertTrue(GApp.newApiJudgeNoLogin("403", "请先登录"));
            assertFalse(UserInfo.hasLogin());
            assertEquals("", HttpContext.getHeader(false, 0));
            assertEquals(1, relogin.getType());
            // Logged out already: still a lost login, told only once.
            relogin = null;
            assertTrue(GApp.newApiJudgeNoLogin("403", ""));
            assertNull(relogin);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}

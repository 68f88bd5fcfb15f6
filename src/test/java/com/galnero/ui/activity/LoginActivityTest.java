package com.galnero.ui.activity;

import static com.galnero.ui.fragment.MyTab.answer;
import static com.galnero.ui.fragment.MyTab.ok;
import static com.galnero.ui.fragment.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.testing.Backend;
import com.galnero.ui.fragment.MyTab;
import com.galnero.widget.pop.CodeSignDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SMS login: the slide check page's bridge, the code request and the login request.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        MyTab.settle();
    }

    @Before
    public void setUp() {
        MyTab.reset();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void logInWithTheSmsCodeFromTheMyTab() throws Exception {
        Backend.answer("POST", HttpAddress.URL_AUTH_MSG, ok("null"));
        Backend.answer("POST", HttpAddress.URL_MENBER_VERIFY, ok("{\"id\":7,\"appToken\":\"token-new\","
                + "\"mobile\":\"13800000000\",\"name\":\"Tester\",\"avatar\":\"\",\"sex\":1}"));
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.tvUserName);
        LoginActivity login = MyTab.next(main, LoginActivity.class);

        type(login, R.id.etLoginMobile, "13800000000");
        tap(login, R.id.btnGetAuthCode);
        MyTab.await(() -> login.getSupportFragmentManager().findFragmentByTag("showsign") != null);
        CodeSignDialog sign = (CodeSignDialog) login.getSupportFragmentManager().findFragmentByTag("showsign");
        WebView page = sign.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/password.html"));
        // What the page's script does once the slider is through: isPassword.slidingVerification(...)
        Object bridge = shadowOf(page).getJavascriptInterface("isPassword");
        bridge.getClass().getMethod("slidingVerification", String.class).invoke(bridge, "slide-ok");
        MyTab.await(() -> "验证码已发送,请注意查收".equals(MyTab.toast()));
        assertTrue(MyTab.sent("POST", HttpAddress.URL_AUTH_MSG).body.contains("\"captchaVerifyParam\":\"slide-ok\""));

        type(login, R.id.etLoginAuthCode, "2468");
        ((CheckBox) login.findViewById(R.id.ck_protocol)).setChecked(true);
        tap(login, R.id.btnLogin);
        MyTab.await(() -> UserInfo.hasLogin() && login.isFinishing());

        assertEquals("token-new", HttpContext.getHeader(false, 0));
        assertEquals("Tester", UserInfo.getName());
        assertTrue(MyTab.sent("POST", HttpAddress.URL_MENBER_VERIFY).body.contains("\"verificationCode\":\"2468\""));
    }

    @Test
    public void loginNeedsTheCodeAndTheConsentAndShowsARefusal() {
        Backend.answer("POST", HttpAddress.URL_MENBER_VERIFY, answer("1002", "验证码错误", "null"));
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etLoginMobile, "13800000000");

        tap(login, R.id.btnLogin);
        assertEquals("验证码不能为空", MyTab.toast());
        type(login, R.id.etLoginAuthCode, "2468");
        tap(login, R.id.btnLogin);
        assertTrue(MyTab.toast().startsWith("请先同意"));
        assertTrue(Backend.requests().stream().noneMatch(r -> r.path.endsWith("/auth_verify")));

        tap(login, R.id.ll_protocol);
        tap(login, R.id.btnLogin);
        MyTab.await(() -> "验证码错误".equals(MyTab.toast()));
        assertFalse(UserInfo.hasLogin());
        assertFalse(login.isFinishing());
    }
}

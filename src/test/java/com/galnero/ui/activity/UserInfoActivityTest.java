package com.galnero.ui.activity;

import static com.galnero.ui.fragment.MyTab.answer;
import static com.galnero.ui.fragment.MyTab.ok;
import static com.galnero.ui.fragment.MyTab.tap;
import static com.galnero.ui.fragment.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.ui.fragment.MyTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile page (basic settings) opened from the My tab: name, sex and company.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private static final String MEMBER = "{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"测试员\",\"sex\":1,"
            + "\"deptName\":\"\",\"enterprise\":{\"id\":\"100\",\"name\":\"Demo Co\"}}";

    @After
    public void tearDown() {
        MyTab.settle();
    }

    @Before
    public void setUp() {
        MyTab.reset();
        MyTab.logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok(MEMBER));
    }

    private static UserInfoActivity openProfile() {
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.ivMy_setting);
        UserInfoActivity profile = MyTab.next(main, UserInfoActivity.class);
        MyTab.await(() -> "测试员".equals(((EditText) profile.findViewById(R.id.edit_name)).getText().toString()));
        return profile;
    }

    @Test
    public void renameFromTheProfilePage() {
        Backend.answer("PUT", HttpAddress.URL_SET_MEMBER_INFO, ok("null"));
        UserInfoActivity profile = openProfile();
        assertEquals("男", text(profile, R.id.tvSex));
        assertEquals("Demo Co", text(profile, R.id.tv_manage));

        ((EditText) profile.findViewById(R.id.edit_name)).setText("李明");
        tap(profile, R.id.user_tv_ok);
        MyTab.await(profile::isFinishing);

        assertEquals("修改成功", MyTab.toast());
        assertEquals("李明", UserInfo.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertTrue(MyTab.sent("PUT", HttpAddress.URL_SET_MEMBER_INFO).body.contains("\"name\":\"李明\""));
    }

    @Test
    public void anEmptyNameOrARefusalKeepsThePageOpen() {
        Backend.answer("PUT", HttpAddress.URL_SET_MEMBER_INFO, answer("1001", "姓名含敏感词", "null"));
        UserInfoActivity profile = openProfile();

        ((EditText) profile.findViewById(R.id.edit_name)).setText("  ");
        tap(profile, R.id.user_tv_ok);
        assertEquals("请输入真实姓名", MyTab.toast());

        ((EditText) profile.findViewById(R.id.edit_name)).setText("李明");
        tap(profile, R.id.user_tv_ok);
        MyTab.await(() -> "姓名含敏感词".equals(MyTab.toast()));
        assertFalse(profile.isFinishing());
        assertEquals("Tester", UserInfo.getName());
    }

    @Test
    public void leaveTheCompanyAfterConfirming() {
        Backend.answer("POST", HttpAddress.LEAVE_COMPANY, ok("null"));
        UserInfoActivity profile = openProfile();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"name\":\"测试员\",\"sex\":1}"));

        tap(profile, R.id.fl_manage);
        MyTab.await(() -> profile.getSupportFragmentManager().findFragmentByTag("loginout_enterprise") != null);
        tap(profile.getSupportFragmentManager().findFragmentByTag("loginout_enterprise").getView().findViewById(R.id.tv_true));
        MyTab.await(() -> "已成功退出企业".equals(MyTab.toast()));
        MyTab.await(() -> text(profile, R.id.tv_manage).isEmpty());

        assertTrue(MyTab.sent("POST", HttpAddress.LEAVE_COMPANY).body.contains("\"id\":\"100\""));
    }
}

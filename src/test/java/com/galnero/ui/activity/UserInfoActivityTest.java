/*
 * Tests the profile page reached from the My tab's settings icon: renaming, the cases that keep it
 * open, scanning a link that is no invitation, and leaving the company. setUp resets MyTab, logs
 * in and answers the member request with MEMBER. openProfile waits until the name field shows that
 * member's name, so each test starts from a loaded page. Tests that need a different member answer
 * register it before opening when the first load must see it, and after opening when only a later
 * reload should.
 */
package com.galnero.ui.activity;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Backend.reply;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnero.R;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.fragment.MyTab;
import com.huawei.hms.hmsscankit.ScanKitActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile page (basic settings) opened from the My tab: name, sex and company.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * Sex 1 shows as 男, and the enterprise name Demo Co fills the company row. The enterprise id
     * 100 is what leaving the company sends.
     */
    private static final String MEMBER = "{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"测试员\",\"sex\":1,"
            + "\"deptName\":\"\",\"enterprise\":{\"id\":\"100\",\"name\":\"Demo Co\"}}";

    @Before
    public void setUp() {
        MyTab.reset();
        Ui.logIn();
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok(MEMBER));
    }

    private static UserInfoActivity openProfile() {
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.ivMy_setting);
        UserInfoActivity profile = Ui.next(UserInfoActivity.class);
        // The name field is filled from the member answer. Waiting for 测试员 means the page has
        // loaded before a test edits it.
        Backend.await(() -> "测试员".equals(((EditText) profile.findViewById(R.id.edit_name)).getText().toString()));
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
        // The page finishes only after the PUT is answered, so the toast, the stored name and the
        // result code are checked after this wait.
        Backend.await(profile::isFinishing);

        assertEquals("修改成功", Ui.toast());
        assertEquals("李明", UserInfo.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // The body is JSON, so the new name appears as a quoted field.
        assertTrue(Backend.sent("PUT", HttpAddress.URL_SET_MEMBER_INFO).body.contains("\"name\":\"李明\""));
    }

    @Test
    public void anEmptyNameOrARefusalKeepsThePageOpen() {
        // Code 1001 with a message is the refusal the second save receives.
        Backend.answer("PUT", HttpAddress.URL_SET_MEMBER_INFO, reply("1001", "姓名含敏感词", "null"));
        UserInfoActivity profile = openProfile();

        ((EditText) profile.findViewById(R.id.edit_name)).setText("  ");
        tap(profile, R.id.user_tv_ok);
        assertEquals("请输入真实姓名", Ui.toast());

        ((EditText) profile.findViewById(R.id.edit_name)).setText("李明");
        tap(profile, R.id.user_tv_ok);
        Backend.await(() -> "姓名含敏感词".equals(Ui.toast()));
        assertFalse(profile.isFinishing());
        // After the refusal, the stored name keeps its earlier value Tester, not the name typed
        // into the field.
        assertEquals("Tester", UserInfo.getName());
    }

    @Test
    public void scanningALinkThatIsNoInvitationKeepsThePageOpen() {
        // This member has no enterprise. Here the company row tap leads to the scanner, while in
        // the last test it leads to the leave prompt.
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"测试员\",\"sex\":1}"));
        UserInfoActivity profile = openProfile();
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The scanned text is set through the passenger.scan system property before the scanner
        // screen is built, so its result intent carries this plain web link.
        System.setProperty("passenger.scan", "https://example.com/page?id=5");
        tap(profile, R.id.fl_manage);
        Intent scan = Ui.started(ScanKitActivity.class);
        ScanKitActivity camera = Robolectric.buildActivity(ScanKitActivity.class, scan).setup().get();
        // The scanner's result is delivered to the profile by hand, together with the request
        // intent the profile started, as the framework would on return.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        assertFalse(profile.isFinishing());
        // A link that is no invitation starts no further screen.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void leaveTheCompanyAfterConfirming() {
        Backend.answer("POST", HttpAddress.LEAVE_COMPANY, ok("null"));
        UserInfoActivity profile = openProfile();
        // Registered after the page has loaded, so only the reload after leaving sees a member
        // without an enterprise. That reload is what empties tv_manage.
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"name\":\"测试员\",\"sex\":1}"));

        tap(profile, R.id.fl_manage);
        Backend.await(() -> profile.getSupportFragmentManager().findFragmentByTag("loginout_enterprise") != null);
        // The fragment tagged loginout_enterprise holds the confirm prompt; tapping its tv_true
        // sends the leave request.
        tap(profile.getSupportFragmentManager().findFragmentByTag("loginout_enterprise").getView().findViewById(R.id.tv_true));
        Backend.await(() -> "已成功退出企业".equals(Ui.toast()));
        Backend.await(() -> text(profile, R.id.tv_manage).isEmpty());

        // The leave request carries enterprise id 100 from MEMBER.
        assertTrue(Backend.sent("POST", HttpAddress.LEAVE_COMPANY).body.contains("\"id\":\"100\""));
    }
}

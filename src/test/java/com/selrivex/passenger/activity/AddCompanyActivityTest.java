package com.selrivex.passenger.activity;

import static com.galnero.ui.fragment.MyTab.ok;
import static com.galnero.ui.fragment.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.fragment.MyTab;
import com.google.zxing.activity.CaptureActivity;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Joining a company with its invitation QR code, scanned on the My tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCompanyActivityTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        MyTab.reset();
        MyTab.logIn();
    }

    @After
    public void tearDown() {
        MyTab.settle();
        System.clearProperty("passenger.scan");
    }

    /** The My tab's scan: camera permission, the scanner screen, and its code handed back. */
    private static MainActivity scanOnTheMyTab() {
        MainActivity main = MyTab.openMyTab();
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        tap(main, R.id.ll_zxing);
        // The system's answer to the permission request.
        main.onRequestPermissionsResult(21, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return main;
    }

    @Test
    public void joinACompanyByScanningItsInvitation() {
        Backend.answer("POST", HttpAddress.JOIN_COMPANY_OKGO, ok("null"));
        System.setProperty("passenger.scan", "{\"id\":\"100\",\"name\":\"Demo Co\",\"timesTamp\":\"1711065600\",\"sign\":\"s1gn\"}");
        MainActivity main = scanOnTheMyTab();
        AddCompanyActivity join = MyTab.next(main, AddCompanyActivity.class);
        assertEquals("Demo Co", MyTab.text(join, R.id.tv_enterprise));
        assertEquals("13800000000", MyTab.text(join, R.id.tv_number));

        tap(join, R.id.btn_submit_enterprise);
        assertEquals("请输入真实姓名", MyTab.toast());
        ((EditText) join.findViewById(R.id.edt_name)).setText("李明");
        tap(join, R.id.btn_submit_enterprise);
        MyTab.await(join::isFinishing);

        assertEquals("已成功加入企业", MyTab.toast());
        String body = MyTab.sent("POST", HttpAddress.JOIN_COMPANY_OKGO).body;
        assertTrue(body.contains("\"id\":\"100\"") && body.contains("\"sign\":\"s1gn\"") && body.contains("\"timestamp\":\"1711065600\""));
    }

    @Test
    public void scanningARetailerCardMakesItTheDefaultReferrer() {
        Backend.answer("PUT", HttpAddress.CHARTER_USER_BINDDISTRIBUTOR, ok("null"));
        // A retailer card's code: dcard<email>,<time>,<distributor id>,<crc32 of the three>.
        CRC32 crc = new CRC32();
        crc.update(("dcard1" + "1711065600" + "D7").getBytes(StandardCharsets.UTF_8));
        System.setProperty("passenger.scan", "dcard1,1711065600,D7," + (crc.getValue() + 1));
        scanOnTheMyTab();
        assertEquals("请扫描分销商的名片二维码", MyTab.toast());

        System.setProperty("passenger.scan", "dcard1,1711065600,D7," + crc.getValue());
        scanOnTheMyTab();
        MyTab.await(() -> "默认推荐人设置成功".equals(MyTab.toast()));
        assertTrue(MyTab.sent("PUT", HttpAddress.CHARTER_USER_BINDDISTRIBUTOR).query.contains("distributorId=D7"));
    }
}

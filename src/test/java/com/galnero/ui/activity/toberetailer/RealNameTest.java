package com.galnero.ui.activity.toberetailer;

import static com.galnero.ui.fragment.MyTab.ok;
import static com.galnero.ui.fragment.MyTab.tap;
import static com.galnero.ui.fragment.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.toberetailer.auth.AddNameAuthWayActivity;
import com.galnero.ui.activity.toberetailer.auth.NameAuthTypeActivity;
import com.galnero.ui.fragment.MyTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Real-name authentication of a retailer with an Alipay account, from the retailer home's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @After
    public void tearDown() {
        MyTab.settle();
    }

    @Before
    public void setUp() {
        MyTab.reset();
        MyTab.logIn();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void idPhoto(NameAuthTypeActivity page, int side, File picture) {
        tap(page, side);
        tap(MyTab.popup().findViewById(R.id.tv_select_pic));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MyTab.await(() -> page.findViewById(side).getTag() != null);
    }

    @Test
    public void authenticateWithAnAlipayAccount() throws Exception {
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_CARD, ok("{\"id\":\"D1\",\"name\":\"Tester\",\"status\":\"0\",\"version\":\"1\"}"));
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_REALNAMELIST, ok("{\"realNameAry\":[]}"));
        Backend.answer("POST", HttpAddress.APP_UPLOAD, ok("{\"url\":\"http://127.0.0.1/files/id.jpg\"}"));
        Backend.answer("POST", HttpAddress.DISTRIBUTOR_APPLYREALNAME, ok("null"));
        HomeRetailerActivity home = Robolectric.buildActivity(HomeRetailerActivity.class).setup().get();
        tap(home, R.id.image_title_more);
        tap(MyTab.popup().findViewById(R.id.ll_auth_name_icon));
        AddNameAuthWayActivity ways = MyTab.next(home, AddNameAuthWayActivity.class);
        MyTab.await(() -> ways.findViewById(R.id.ll_add_other_way).getVisibility() == View.VISIBLE);

        tap(ways, R.id.ll_add_other_way);
        tap(MyTab.popup().findViewById(R.id.img_sfb_select));
        tap(MyTab.popup().findViewById(R.id.tv_true));
        NameAuthTypeActivity page = MyTab.next(ways, NameAuthTypeActivity.class);
        assertEquals("支付宝账号", text(page, R.id.tv_code_type));

        type(page, R.id.et_name, "李明");
        type(page, R.id.et_sfz, "440101199001011234");
        type(page, R.id.et_input_code, "13800000000");
        type(page, R.id.et_address, "广州市天河区");
        tap(page, R.id.tv_submit);
        assertEquals("请选择职业", MyTab.toast());
        tap(page, R.id.ll_select_job);
        RecyclerView jobs = MyTab.popup().findViewById(R.id.rv_job);
        jobs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        jobs.layout(0, 0, 1080, 1920);
        tap(jobs.findViewHolderForAdapterPosition(0).itemView);
        String job = text(page, R.id.tv_job_select);
        assertTrue(!job.isEmpty());
        tap(page, R.id.tv_submit);
        assertEquals("请上传身份证人像面", MyTab.toast());

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(page.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        idPhoto(page, R.id.img_sfz_top, picture);
        idPhoto(page, R.id.img_sfz_bottom, picture);
        tap(page, R.id.tv_submit);
        MyTab.await(page::isFinishing);

        String body = MyTab.sent("POST", HttpAddress.DISTRIBUTOR_APPLYREALNAME).body;
        assertTrue(body, body.contains("\"channel\":2") && body.contains("\"idCode\":\"440101199001011234\"")
                && body.contains("\"profession\":\"" + job.replace("/", "\\/") + "\"") && body.contains("\"idImgBack\":\"http:\\/\\/127.0.0.1\\/files\\/id.jpg\""));
    }

    @Test
    public void aWeChatAuthorizationCodeFillsTheAccountOrClosesTheForm() {
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_DISTRIBUTOR_AUTH, ok("{\"userId\":\"wx-user-9\"}"));
        Activity ways = Robolectric.buildActivity(AddNameAuthWayActivity.class).setup().get();
        // What WXEntryActivity does with the code WeChat hands back.
        NameAuthTypeActivity.launchNameAuthTypeActivity(ways, "wx-code-1");
        NameAuthTypeActivity page = MyTab.next(ways, NameAuthTypeActivity.class);
        MyTab.await(() -> "wx-user-9".equals(text(page, R.id.et_input_code)));
        assertEquals("微信账号", text(page, R.id.tv_code_type));
        assertTrue(!page.findViewById(R.id.et_input_code).isEnabled());
        assertTrue(MyTab.sent("GET", HttpAddress.DISTRIBUTOR_DISTRIBUTOR_AUTH).query.contains("code=wx-code-1"));

        Backend.answer("GET", HttpAddress.DISTRIBUTOR_DISTRIBUTOR_AUTH, MyTab.answer("1001", "授权已过期", "null"));
        NameAuthTypeActivity.launchNameAuthTypeActivity(ways, "wx-code-2");
        NameAuthTypeActivity refused = MyTab.next(ways, NameAuthTypeActivity.class);
        MyTab.await(refused::isFinishing);
        assertEquals("授权已过期", MyTab.toast());
    }
}

/*
 * Covers real-name authentication for a retailer with two tests. One walks from the retailer
 * home's menu through choosing Alipay to a filled form, checking the form's refusals in order (job
 * first, then the ID portrait side) and finally the body it POSTs. The other feeds WeChat
 * authorisation codes straight into the form through its launch method. `Backend.answer` stubs
 * each endpoint before the screens that call it open, and `Ui.next` takes each started activity.
 * `Backend.await` waits until asynchronous answers have reached the views.
 */
package com.galnero.ui.activity.toberetailer;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.row;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.toberetailer.auth.AddNameAuthWayActivity;
import com.galnero.ui.activity.toberetailer.auth.NameAuthTypeActivity;
import com.galnero.ui.fragment.MyTab;

import org.junit.Before;
import org.junit.Rule;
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

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        // Each test starts after `MyTab.reset` and `Ui.logIn`.
        MyTab.reset();
        Ui.logIn();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Taps one ID-card side, chooses picking a picture in the pop, and answers the started pick
     * with the file's `Uri`. The wait ends only when that side's view carries a tag, so the next
     * step sees the picture taken in.
     */
    private static void idPhoto(NameAuthTypeActivity page, int side, File picture) {
        tap(page, side);
        tap(Ui.popup().findViewById(R.id.tv_select_pic));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.await(() -> page.findViewById(side).getTag() != null);
    }

    @Test
    public void authenticateWithAnAlipayAccount() throws Exception {
        // The card, an empty real-name list, the upload and the apply endpoint are all answered
        // before the home opens, because the screens call them as they load and submit.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_CARD, ok("{\"id\":\"D1\",\"name\":\"Tester\",\"status\":\"0\",\"version\":\"1\"}"));
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_REALNAMELIST, ok("{\"realNameAry\":[]}"));
        Backend.answer("POST", HttpAddress.APP_UPLOAD, ok("{\"url\":\"http://127.0.0.1/files/id.jpg\"}"));
        Backend.answer("POST", HttpAddress.DISTRIBUTOR_APPLYREALNAME, ok("null"));
        HomeRetailerActivity home = Robolectric.buildActivity(HomeRetailerActivity.class).setup().get();
        tap(home, R.id.image_title_more);
        tap(Ui.popup().findViewById(R.id.ll_auth_name_icon));
        AddNameAuthWayActivity ways = Ui.next(AddNameAuthWayActivity.class);
        // The other-way entry only turns visible once the answers are in, so the test waits for it
        // before tapping.
        Backend.await(() -> ways.findViewById(R.id.ll_add_other_way).getVisibility() == View.VISIBLE);

        tap(ways, R.id.ll_add_other_way);
        // with no channel bound yet the pop offers WeChat
        assertNotNull(Ui.shown(Ui.popup(), R.id.rl_wx));
        // `img_sfb_select` followed by `tv_true` picks Alipay and confirms. The form then labels
        // the account field accordingly.
        tap(Ui.popup().findViewById(R.id.img_sfb_select));
        tap(Ui.popup().findViewById(R.id.tv_true));
        NameAuthTypeActivity page = Ui.next(NameAuthTypeActivity.class);
        assertEquals("支付宝账号", text(page, R.id.tv_code_type));

        type(page, R.id.et_name, "李明");
        type(page, R.id.et_sfz, "440101199001011234");
        type(page, R.id.et_input_code, "13800000000");
        type(page, R.id.et_address, "广州市天河区");
        // Every text field is filled but no job is picked, so submit must stop at the job toast.
        tap(page, R.id.tv_submit);
        assertEquals("请选择职业", Ui.toast());
        tap(page, R.id.ll_select_job);
        RecyclerView jobs = Ui.popup().findViewById(R.id.rv_job);
        // Any job will do; its text is kept so the request body can be checked against it.
        tap(row(jobs, 0));
        String job = text(page, R.id.tv_job_select);
        assertTrue(!job.isEmpty());
        // With a job but no photos, the next check fails on the portrait side.
        tap(page, R.id.tv_submit);
        assertEquals("请上传身份证人像面", Ui.toast());

        // Camera and storage permissions are granted first, so the pick path starts without
        // asking.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 40 by 30 PNG written to the cache directory is the picture both ID sides receive.
        File picture = new File(page.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        idPhoto(page, R.id.img_sfz_top, picture);
        idPhoto(page, R.id.img_sfz_bottom, picture);
        tap(page, R.id.tv_submit);
        Backend.await(page::isFinishing);

        String body = Backend.sent("POST", HttpAddress.DISTRIBUTOR_APPLYREALNAME).body;
        // Slashes are escaped in the JSON body, so the job and the upload URL are matched with
        // each / written as \/. Channel 2 is what the Alipay choice sends.
        assertTrue(body, body.contains("\"channel\":2") && body.contains("\"idCode\":\"440101199001011234\"")
                && body.contains("\"profession\":\"" + job.replace("/", "\\/") + "\"") && body.contains("\"idImgBack\":\"http:\\/\\/127.0.0.1\\/files\\/id.jpg\""));
    }

    @Test
    public void aWeChatAuthorizationCodeFillsTheAccountOrClosesTheForm() {
        // The auth endpoint turns the code into a user id. That id fills the account field, which
        // is then disabled.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_DISTRIBUTOR_AUTH, ok("{\"userId\":\"wx-user-9\"}"));
        Activity ways = Robolectric.buildActivity(AddNameAuthWayActivity.class).setup().get();
        // What WXEntryActivity does with the code WeChat hands back.
        NameAuthTypeActivity.launchNameAuthTypeActivity(ways, "wx-code-1");
        NameAuthTypeActivity page = Ui.next(NameAuthTypeActivity.class);
        Backend.await(() -> "wx-user-9".equals(text(page, R.id.et_input_code)));
        assertEquals("微信账号", text(page, R.id.tv_code_type));
        assertTrue(!page.findViewById(R.id.et_input_code).isEnabled());
        // The code reaches the server as a query parameter.
        assertTrue(Backend.sent("GET", HttpAddress.DISTRIBUTOR_DISTRIBUTOR_AUTH).query.contains("code=wx-code-1"));

        // A reply with an error code and a message makes the form show that message and finish.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_DISTRIBUTOR_AUTH, Backend.reply("1001", "授权已过期", "null"));
        NameAuthTypeActivity.launchNameAuthTypeActivity(ways, "wx-code-2");
        NameAuthTypeActivity refused = Ui.next(NameAuthTypeActivity.class);
        Backend.await(refused::isFinishing);
        assertEquals("授权已过期", Ui.toast());
    }
}

/*
 * Tests the retailer application life cycle against stubbed endpoints: applying from the My tab,
 * seeing the review state, cancelling from the details page, leaving after confirming, and asking
 * to be unfrozen with a referrer read from a scanned card. Screens are reached either by tapping
 * through from `MainActivity`, with `Ui.next` taking each started activity, or by building the
 * details page directly. `fromDetails` and `scan` hold the steps the unfreeze tests share. Stubs
 * are set before the screen that calls them, and some are swapped mid-test so that a later load
 * sees the new state.
 */
package com.galnero.ui.activity.toberetailer;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.galnero.ui.activity.toberetailer.request.FixOrUnfreezeRetailerActivity;
import com.galnero.ui.activity.toberetailer.request.RetailerDetailsActivity;
import com.galnero.ui.activity.toberetailer.request.RetailerRequestActivity;
import com.galnero.ui.activity.toberetailer.request.ToberetailerActivity;
import com.galnero.ui.activity.toberetailer.requeststate.RetailerRequestingActivity;
import com.galnero.ui.fragment.MyTab;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Becoming a retailer from the My tab: apply, see the review state, cancel; and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailerApplyTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        MyTab.reset();
        Ui.logIn();
    }

    @Test
    public void applyThenCancelWhileUnderReview() {
        // An empty id with null `status` and `applyStatus` leads the entry screen to offer the
        // application form.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_CARD, ok("{\"id\":\"\",\"status\":null,\"applyStatus\":null}"));
        Backend.answer("POST", HttpAddress.DISTRIBUTOR_APPLY, ok("null"));
        MainActivity main = MyTab.openMyTab();
        tap(main, R.id.tv_tobe_retailer);
        ToberetailerActivity entry = Ui.next(ToberetailerActivity.class);
        tap(entry, R.id.tv_retailer_request);
        RetailerRequestActivity apply = Ui.next(RetailerRequestActivity.class);
        // The form opens with the name Tester, and submitting it unchanged sends that name.
        assertEquals("Tester", text(apply, R.id.et_name));

        tap(apply, R.id.tv_submit);
        // Submitting is asynchronous, so the test waits until the form has started its next
        // screen.
        Backend.await(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertTrue(Backend.sent("POST", HttpAddress.DISTRIBUTOR_APPLY).body.contains("\"name\":\"Tester\""));
        // The card stub is swapped to `applyStatus` 0 before the state screen is built, so its
        // load shows the waiting text.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_CARD, ok("{\"id\":\"\",\"name\":\"Tester\",\"status\":null,\"applyStatus\":\"0\"}"));
        RetailerRequestingActivity state = Ui.next(RetailerRequestingActivity.class);
        Backend.await(() -> "请等待审批结果...".equals(text(state, R.id.tv_sh_content)));

        // The cancel PUT path embeds `applyId` 10521 from this info answer, so the two stubs must
        // agree on it.
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_INFO, ok("{\"id\":\"D1\",\"applyId\":10521,\"name\":\"Tester\",\"status\":null,\"applyStatus\":\"0\"}"));
        Backend.answer("PUT", HttpAddress.DISTRIBUTOR_CANCELAPPLY + "10521/cancel", ok("null"));
        tap(state, R.id.ll_name_layout);
        RetailerDetailsActivity details = Ui.next(RetailerDetailsActivity.class);
        Backend.await(() -> "撤销申请".equals(text(details, R.id.tv_bottom_deal)));
        // Tapping the cancel action sends the PUT; the wait ends on the success toast.
        tap(details, R.id.tv_bottom_deal);
        Backend.await(() -> "撤销成功".equals(Ui.toast()));
        Intent back = shadowOf(details).getNextStartedActivity();
        // Details then starts a screen whose `tab` extra is `Refresh_Fxs_State`.
        assertEquals(RetailerRequestingActivity.Refresh_Fxs_State, back.getStringExtra("tab"));
    }

    @Test
    public void leaveTheProgrammeAfterConfirming() {
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_INFO, ok("{\"id\":\"D1\",\"name\":\"Tester\",\"status\":\"0\",\"applyStatus\":\"1\"}"));
        Backend.answer("POST", HttpAddress.DISTRIBUTOR_OUT, ok("null"));
        // Details is built directly. The wait checks that its info has loaded before the leave
        // button is used.
        RetailerDetailsActivity details = Robolectric.buildActivity(RetailerDetailsActivity.class).setup().get();
        Backend.await(() -> "Tester".equals(text(details, R.id.tv_name)));

        tap(details, R.id.tv_out_retailer);
        // Leaving goes through a confirm pop; only tapping its 确定 text sends the POST.
        Ui.tapText(Ui.popup(), "确定");
        Backend.await(() -> "退出成功".equals(Ui.toast()));
        // After the success toast, details starts `MainActivity`.
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens details with the given info and waits until the bottom button reads `label`, which
     * depends on the info's status. It then taps that button and returns the fix-or-unfreeze form
     * it starts.
     */
    private static FixOrUnfreezeRetailerActivity fromDetails(String info, String label) {
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_INFO, ok(info));
        RetailerDetailsActivity details = Robolectric.buildActivity(RetailerDetailsActivity.class).setup().get();
        Backend.await(() -> label.equals(text(details, R.id.tv_bottom_deal)));
        tap(details, R.id.tv_bottom_deal);
        return Ui.next(FixOrUnfreezeRetailerActivity.class);
    }

    @Test
    public void aFrozenRetailerAsksToBeUnfrozen() {
        Backend.answer("POST", HttpAddress.DISTRIBUTOR_UNFREEZE, ok("null"));
        // Status 2 makes the bottom button read 我要解冻.
        FixOrUnfreezeRetailerActivity unfreeze = fromDetails("{\"id\":\"D1\",\"name\":\"Tester\",\"status\":\"2\"}", "我要解冻");
        ((android.widget.EditText) unfreeze.findViewById(R.id.et_name)).setText("");
        // An emptied name is refused with a toast before any request is sent.
        tap(unfreeze, R.id.tv_bottom_deal);
        assertEquals("请输入真实姓名", Ui.toast());
        ((android.widget.EditText) unfreeze.findViewById(R.id.et_name)).setText("李明");
        tap(unfreeze, R.id.tv_bottom_deal);
        // With a name, the POST goes out; the wait ends when the form starts its next screen.
        Backend.await(() -> shadowOf(unfreeze).peekNextStartedActivity() != null);
        String body = Backend.sent("POST", HttpAddress.DISTRIBUTOR_UNFREEZE).body;
        assertTrue(body, body.contains("\"id\":\"D1\"") && body.contains("\"name\":\"李明\""));
    }

    /** Grants the camera as the user does and lets the scanner read code. */
    private static void scan(FixOrUnfreezeRetailerActivity page, String code) {
        // Permissions are granted first. `onRequestPermissionsResult` is then called directly with
        // request code 4 and empty arrays so the page goes on to its scanner. The scanner is
        // answered with the code under `qr_scan_result`, and `Backend.settle` lets any lookup
        // finish.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(page, R.id.ll_zxing_fxs);
        page.onRequestPermissionsResult(4, new String[0], new int[0]);
        Intent scanner = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", code));
        Backend.settle();
    }

    @Test
    public void theUnfreezeFormTakesItsReferrerFromADistributorsCard() {
        Backend.answer("GET", HttpAddress.DISTRIBUTOR_REFERRER + "RQ9/simple", ok("{\"id\":\"RQ9\",\"name\":\"王五\",\"phone\":\"13900000000\"}"));
        Backend.answer("POST", HttpAddress.DISTRIBUTOR_UNFREEZE, ok("null"));
        FixOrUnfreezeRetailerActivity unfreeze = fromDetails("{\"id\":\"D1\",\"name\":\"Tester\",\"status\":\"2\"}", "我要解冻");
        // Text that is not a card is refused with a toast.
        scan(unfreeze, "https://example.com/not-a-card");
        assertEquals("请扫描分销商的名片二维码", Ui.toast());

        scan(unfreeze, "dcard2,1711090800,RQ9,2570813732"); // a retailer's card as the app draws it
        // `RQ9` from the card is looked up at the referrer endpoint stubbed above, and the
        // returned name fills `tv_tj_name`.
        Backend.await(() -> "王五".equals(text(unfreeze, R.id.tv_tj_name)));
        tap(unfreeze, R.id.tv_bottom_deal);
        Backend.await(() -> shadowOf(unfreeze).peekNextStartedActivity() != null);
        String body = Backend.sent("POST", HttpAddress.DISTRIBUTOR_UNFREEZE).body;
        // The referrer's id is sent in the unfreeze body.
        assertTrue(body, body.contains("\"referrerDistributorId\":\"RQ9\""));
    }
}

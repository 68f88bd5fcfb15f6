/*
 * Tests the custom line form against canned server answers. setUp provides a user with a location
 * and places, logs in, and answers the request list with one row. The form is filled through the
 * same channels a user's choices take: addresses arrive as activity results under the form's start
 * and end request codes, times come through its wheel picker, and the company is typed in. The
 * checks cover the list, the order of the field checks on submit, and the time rule. They also
 * check that a sent request clears the form while a refused one keeps it.
 */
package com.galnero.ui.activity.scheduled;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The custom line form (My tab → custom line): my requests listed, a new one checked and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedualAddActivityTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * One row with totalCount 1, so the form's list shows one item and its has-data layout.
     */
    static final String MINE = "{\"pageNum\":1,\"totalCount\":1,\"rows\":[{\"id\":\"9\",\"startAddress\":\"新街口\","
            + "\"endAddress\":\"南京站\",\"startTime\":\"08:00\",\"endTime\":\"08:40\",\"userId\":7}]}";

    @Before
    public void setUp() {
        SchedualQueryFragmentTest.atNewJieKou();
        Ui.logIn();
        Backend.answer("GET", HttpAddress.SCHEDUAL_ADD_LIST, ok(MINE));
    }

    @Test
    public void myTabOpensTheFormThatListsMyRequestsAndSendsANewOne() {
        // Opens the main screen on the My tab through the tab extra, because the custom line entry
        // is reached from there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", MainActivity.TAB_MY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        tap(main.findViewById(R.id.tvCustomize));
        // Builds the form from the intent the main screen started, so it gets whatever extras that
        // entry passes.
        Activity form = Robolectric.buildActivity(SchedualAddActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView mine = form.findViewById(R.id.rv_schedual);
        Backend.await(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_has_data).getVisibility());

        // With nothing filled, submit stops at the start place, the first check.
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请选择出发地", toast());

        Backend.answer("POST", HttpAddress.SUBMIT_SCHEDUAL_ADD, ok("null"));
        fill(form);
        tap(form.findViewById(R.id.tv_submit));
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.method.equals("POST")));
        // After a successful send the form clears its start field, so waiting for an empty field
        // also waits for the answer to be handled.
        Backend.await(() -> text(form, R.id.tv_start_address).isEmpty());
        String body = Backend.requests().stream().filter(r -> r.method.equals("POST")).findFirst().get().body;
        // The body must carry the start place name, the end latitude from the end address, both
        // picked times as whole hours, and the typed company.
        assertTrue(body, body.contains("\"startAddress\":\"新街口\"") && body.contains("\"endLat\":32.0886")
                && body.contains("\"startTime\":\"08:00\"") && body.contains("\"endTime\":\"09:00\"")
                && body.contains("\"enterpriseName\":\"Demo\""));
    }

    @Test
    public void anArrivalNotAfterTheStartIsRefusedAndAServerRefusalIsShown() {
        Activity form = Robolectric.buildActivity(SchedualAddActivity.class).setup().get();
        // Start and end are both set to hour 9, so the arrival is not later than the start. It is
        // refused, the end field stays empty, and the picker is still open, so the test cancels it
        // by hand.
        pickTime(form, R.id.ll_select_start_time, 9);
        View picker = pickTime(form, R.id.ll_select_end_time, 9);
        assertEquals("期望到达时间应晚于出发时间", toast());
        assertEquals("", text(form, R.id.tv_end_time));
        tap(picker.findViewById(R.id.tv_cancel));

        // A refusal with a business code shows the server's message and leaves the filled start
        // place in the form.
        Backend.answer("POST", HttpAddress.SUBMIT_SCHEDUAL_ADD, "{\"code\":\"10001\",\"message\":\"该线路已定制\",\"data\":null}");
        fill(form);
        tap(form.findViewById(R.id.tv_submit));
        Backend.await(() -> "该线路已定制".equals(toast()));
        assertEquals("新街口", text(form, R.id.tv_start_address));
    }

    /** Both places (as the address picker returns them), 08:00 to 09:00, and a company. */
    static void fill(Activity form) {
        // Each address goes in as the result for the form's start or end request code, as the
        // address picker would return it.
        place(form, SchedualAddActivity.CODE_START, new AddressInfo("新街口", "南京市秦淮区中山南路", 118.7840, 32.0415, "025", "320104"));
        place(form, SchedualAddActivity.CODE_END, new AddressInfo("南京站", "南京市玄武区龙蟠路", 118.7971, 32.0886, "025", "320102"));
        pickTime(form, R.id.ll_select_start_time, 8);
        pickTime(form, R.id.ll_select_end_time, 9);
        ((android.widget.EditText) form.findViewById(R.id.et_company)).setText("Demo");
    }

    /**
     * Robolectric only delivers a result for an intent that was started for a result. The form
     * therefore first starts an empty intent with the request code; receiveResult then finds that
     * code and calls the form's onActivityResult with the address extra.
     */
    static void place(Activity form, int requestCode, AddressInfo address) {
        form.startActivityForResult(new Intent(), requestCode);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("address", address));
    }

    /** Opens the time picker of a field, turns it to hour:00 and confirms; returns the picker. */
    static View pickTime(Activity form, int field, int hour) {
        // Tapping the field adds the picker view to the content frame, so the newest child is
        // taken as the picker.
        tap(form.findViewById(field));
        ViewGroup content = form.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        // The time picker's first child holds the wheels: the first wheel is set to the hour and
        // the second to minute 0. For hour 8 the form then sends "08:00".
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.timepicker)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(hour);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(0);
        // Confirming applies the wheels to the field; the returned picker lets a caller close it
        // when the form refuses the time.
        tap(picker.findViewById(R.id.tv_finish));
        return picker;
    }
}

/*
 * Drives the address picker from the custom line form under Robolectric. A keyword typed into the
 * picker fills its list, and clicking a row finishes the picker. `deliver` then hands the picker's
 * result back, so the form shows the chosen place. The helpers `open`, `type` and `list` find the
 * started picker and its pull-to-refresh list. The main looper is idled after each step so that
 * posted work has landed before the assertions read the views.
 */
package com.galnero.ui.activity.scheduled.queryaddress;

import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.testing.Clean;
import com.galnero.ui.activity.scheduled.SchedualAddActivity;
import com.galnero.ui.activity.scheduled.SchedualQueryFragmentTest;
import com.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The address picker as the custom line form opens it: places found by keyword, the recent ones,
 * and the map pick for a place the list lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryAddressActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        // Each test starts from the state that `SchedualQueryFragmentTest.atNewJieKou` prepares;
        // the keyword searches below rely on it.
        SchedualQueryFragmentTest.atNewJieKou();
    }

    @Test
    public void picksAPlaceByKeywordThenOffersItAmongTheRecentOnesAndPicksAnotherOnTheMap() {
        Activity form = Robolectric.buildActivity(SchedualAddActivity.class).setup().get();
        Activity picker = open(form, R.id.ll_select_start_address);
        ListView list = type(picker, "新街口");
        // The adapter's count less one must be 2. Items are read from position 1 on, and row 2 is
        // checked by its item type 1 rather than by a name.
        assertEquals(2, list.getAdapter().getCount() - 1);
        assertEquals("新街口", item(list, 1).mainAddress);
        assertEquals(1, item(list, 2).itemType);
        // Position 1 is the first place found. Clicking it should finish the picker, which
        // `deliver` checks before passing the result on.
        list.performItemClick(null, 1, 1);
        deliver(form, picker);
        assertEquals("新街口", text(form, R.id.tv_start_address));

        // The destination picker lists my position (at the location client's next fix) first, then
        // the recent place; that one is the start already.
        picker = open(form, R.id.ll_select_end_address);
        // Ten seconds of idle time let the location client's next fix arrive before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        list = list(picker);
        assertEquals("我的位置", item(list, 1).mainAddress);
        assertEquals("新街口", item(list, 2).mainAddress);
        // Row 2 is the place already chosen as the start, so the picker shows a toast and stays
        // open instead of finishing.
        list.performItemClick(null, 2, 2);
        assertEquals("您选择的目的地与出发地相同，请重新选择", toast());
        assertFalse(picker.isFinishing());

        // "Try the map": the map picker starts at the first place found and sends it back.
        list = type(picker, "鼓楼");
        // After this search, row 2 starts `SelectAddressActivity` instead of finishing the picker.
        list.performItemClick(null, 2, 2);
        Intent started = shadowOf(picker).peekNextStartedActivity();
        assertEquals(SelectAddressActivity.class.getName(), started.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(SelectAddressActivity.class, started).setup().get();
        // One second of idle lets the map picker fill its place list before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView places = list(map);
        assertEquals("鼓楼广场", item(places, 1).mainAddress);
        // The row view is built through the adapter, and its `tvOk` view is clicked, so that place
        // is sent back.
        places.getAdapter().getView(1, null, places).findViewById(R.id.tvOk).performClick();
        // The result travels in two hops, map to picker and then picker to form, each through
        // `deliver`.
        deliver(picker, map);
        deliver(form, picker);
        assertEquals("鼓楼广场", text(form, R.id.tv_end_address));
    }

    /**
     * Taps the field and checks that the started intent targets `QueryAddressActivity`. It then
     * builds the picker from that same intent so any extras carry over, and idles so the start-up
     * work runs.
     */
    static Activity open(Activity host, int field) {
        tap(host.findViewById(field));
        Intent intent = shadowOf(host).peekNextStartedActivity();
        assertEquals(QueryAddressActivity.class.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(QueryAddressActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void deliver(Activity host, Activity finished) {
        // A click that leaves the screen open fails here, before any result is passed on.
        assertTrue(finished.isFinishing());
        // `getNextStartedActivity` consumes the intent the host started, so each call pairs one
        // result with one started screen.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView type(Activity picker, String keyword) {
        ((EditText) picker.findViewById(R.id.etAddress)).setText(keyword);
        // Idling 600 ms lets the work that the text change sets off finish before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return list(picker);
    }

    static ListView list(Activity activity) {
        // When `flAddressContent` is absent, the list is searched for in the whole window, as for
        // the map screen.
        android.view.View content = activity.findViewById(R.id.flAddressContent);
        return ((PullToRefreshListView) (content != null ? content : activity.getWindow().getDecorView())
                .findViewById(R.id.listView)).getRefreshableView();
    }

    /**
     * The cast is unchecked, so a row that is not an `AddressInfo` throws `ClassCastException`.
     */
    static AddressInfo item(ListView list, int position) {
        return (AddressInfo) list.getItemAtPosition(position);
    }
}

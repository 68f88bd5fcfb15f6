/*
 * Robolectric tests of the message centre and its per-type notice lists, run against the scripted
 * backend. The centre loads the message types from the server, opens the matching notice screen
 * for a tapped type, and its clear button marks everything read and reloads the types. A notice
 * list shows the server's refusal with the empty page, and after a load error it recovers when a
 * pull-to-refresh reloads it. Overrides from `Backend.answer` are set before a screen is built,
 * and `Backend.reset` precedes the pull so the reload can succeed.
 */
package com.galnero.ui.activity.notify;

import static com.galnero.testing.Ui.idle;
import static com.galnero.testing.Ui.showsText;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.tapText;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message centre. */
@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    @Rule
    public final Clean clean = new Clean();

    // The centre lists the server's message types; a type opens its list, which shows the notices
    // and marks them read; "全部已读" marks every type read and reloads.
    @Test
    public void messageCentreListsTypesAndOpensTheirNotices() {
        // `setup()` runs create, start and resume, so the type list is requested here.
        NotifyActivity centre = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        View root = centre.getWindow().getDecorView();
        Backend.await(() -> showsText(root, "版本通知"));
        assertTrue(showsText(root, "新版本 1.0.1 已发布"));

        // Each tap only starts the type's screen; `started` checks the intent that was sent.
        tapText(root, "版本通知");
        started(NotifyUpdateActivity.class);
        tapText(root, "订单动态");
        started(NotifyOrderActivity.class);

        // The notice screen is built separately, because checking the started intent does not
        // create the activity.
        NotifyUpdateActivity updates = Robolectric.buildActivity(NotifyUpdateActivity.class).setup().get();
        Backend.await(() -> showsText(updates.getWindow().getDecorView(), "优化购票流程"));
        assertTrue(showsText(updates.getWindow().getDecorView(), "版本号：1.0.1"));
        // Opening the version-notice list sends a PUT naming type "1", which marks those notices
        // read.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.method.equals("PUT") && r.body.contains("\"type\":\"1\"")));

        // Counts the type-list loads made so far, so the wait below can detect the reload by a
        // higher count.
        int before = (int) Backend.requests().stream().filter(r -> r.path.equals("/new/messages/types")).count();
        tap(centre.findViewById(R.id.img_clear));
        Backend.await(() -> Backend.requests().stream().filter(r -> r.path.equals("/new/messages/types")).count() > before);
        // Marking every type read is sent as a PUT with an empty JSON object.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.method.equals("PUT") && r.body.equals("{}")));
    }

    // A type this version has no screen for asks for an update; a notice list the server refuses shows
    // its message and the empty page.
    @Test
    public void unknownTypesAndRefusedListsSaySo() {
        // Type 9 has no screen in this version, so tapping it shows the update-required toast.
        Backend.answer("GET", HttpAddress.MSG_TYPE, "{\"code\":\"0\",\"data\":[{\"type\":9,\"categoryName\":\"新类型\",\"content\":\"\"}]}");
        NotifyActivity centre = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        Backend.await(() -> showsText(centre.getWindow().getDecorView(), "新类型"));
        tapText(centre.getWindow().getDecorView(), "新类型");
        assertEquals("该功能需要更新到最新版本才能使用", toast());

        Backend.answer("GET", HttpAddress.NOTIFY_ITEM_LIST, "{\"code\":\"500\",\"message\":\"服务繁忙\",\"data\":null}");
        NotifyUpdateActivity updates = Robolectric.buildActivity(NotifyUpdateActivity.class).setup().get();
        Backend.await(() -> "服务繁忙".equals(toast()));
        // Runs the pending main-thread tasks so that the empty page's visibility has settled
        // before it is asserted.
        idle(0);
        assertTrue(updates.findViewById(R.id.noDataLayout).isShown());
        assertEquals(0, ((RecyclerView) updates.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    // A list that failed to load shows its notices once a pull reloads it: the error page goes away.
    @Test
    public void aFailedListShowsItsNoticesAfterAPull() {
        // The body "x" is not JSON, so the list load fails and the error layout shows.
        Backend.answer("GET", HttpAddress.NOTIFY_ITEM_LIST, "x");
        NotifyUpdateActivity updates = Robolectric.buildActivity(NotifyUpdateActivity.class).setup().get();
        Backend.await(() -> updates.findViewById(R.id.errorLayout).isShown());

        Backend.reset();
        // Touches go to the refresh layout's parent, which handles the pull gesture.
        View list = (View) updates.findViewById(R.id.Refresh).getParent();
        long t = SystemClock.uptimeMillis();
        // A synthetic drag starts at y=10, then moves in 40 px steps down to y=400 over 400 ms and
        // lifts at 450 ms, a pull of 390 px that starts a reload.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 400, 0));
        Backend.await(() -> showsText(updates.getWindow().getDecorView(), "版本号：1.0.1"));
        // Lets the main thread finish binding the reloaded notices before checking that the error
        // page is hidden.
        idle(0);
        assertFalse(updates.findViewById(R.id.errorLayout).isShown());
    }
}

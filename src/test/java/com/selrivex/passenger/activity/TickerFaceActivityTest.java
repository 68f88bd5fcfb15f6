/*
 * Tests the face-ticket screen under Robolectric against canned backend answers. Opening it from
 * the My tab shows one check record, and the enrolment path through FaceHomeActivity is expected
 * to stop at licence-failure toasts without starting another screen. A malformed answer shows the
 * error layout, and a retry that gets empty rows shows the no-data layout. A full first page of
 * ten rows followed by an empty page leaves the ten rows in place. The Clean rule and the setUp
 * login run before every test, and each test registers its answers before the screen is built.
 */
package com.selrivex.passenger.activity;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragmentTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.MainActivity;
import com.selrivex.passenger.adapter.TickerFaceAdapter;
import com.selrivex.passenger.face.FaceHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Face tickets from the My tab: the face-check records, and face enrolment, which stops where
 * the face SDK refuses its licence.
 */
@RunWith(RobolectricTestRunner.class)
public class TickerFaceActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void faceTicketsListTheChecksAndEnrolmentStopsAtTheRefusedLicence() {
        // The one row is checked below: its carNo must appear as given, and its startDate
        // "2024-03-21" must come out of getMonthDes as "月/2024年".
        Backend.answer("GET", HttpAddress.COMMUTES, ok("{\"rows\":[{\"shiftId\":\"1001\",\"shiftName\":\"Line 1\","
                + "\"carNo\":\"A12345\",\"startDate\":\"2024-03-21\",\"checkTimeString\":\"03-21 08:01\",\"alert\":0,"
                + "\"temperature\":36.5,\"checkTypeValue\":1}]}"));
        // isFace true is the member answer the wait below pairs with the update button reading
        // "更新人脸".
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"mobile\":\"13800000000\",\"name\":\"Tester\",\"isFace\":true}"));
        // The "tab" extra set to TAB_MY opens MainActivity on the My tab, where the face_ticket
        // view that is tapped next is found.
        Intent my = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", MainActivity.TAB_MY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, my).setup().get();
        tap(main.findViewById(R.id.face_ticket));

        TickerFaceActivity faces = next(TickerFaceActivity.class);
        // The face SDK refuses its licence (-1) as soon as the screen opens, so this toast is
        // already there before any list data arrives.
        assertEquals("人脸初始化失败 = -1, 授权失败", toast());
        RecyclerView list = faces.findViewById(R.id.face_ticker_rv);
        TextView update = faces.findViewById(R.id.update_face);
        // The rows and the member info come from separate requests that may finish in either
        // order, so the wait needs both conditions before the assertions read them.
        Backend.await(() -> ((TickerFaceAdapter) list.getAdapter()).getData().size() == 1 && "更新人脸".equals(update.getText().toString()));
        TickerFaceAdapter adapter = (TickerFaceAdapter) list.getAdapter();
        assertEquals("A12345", adapter.getData().get(0).carNo);
        assertEquals("月/2024年", adapter.getData().get(0).getMonthDes());
        String query = Backend.requests().stream().filter(r -> r.path.endsWith("/commutes")).findFirst().get().query;
        // Page 1 with size 10 is what makes ten rows a full page in the paging test below.
        assertEquals("pageNum=1&pageSize=10", query);

        // The camera and storage permissions are granted before the tap, so the enrolment path the
        // assertions follow is the one where these permissions are held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(update);
        FaceHomeActivity enrol = next(FaceHomeActivity.class);
        assertEquals("初始化失败 = -1, 授权失败", toast());
        tap(enrol.findViewById(R.id.but_start_gather));
        // With the agreement box unticked, the gather button only shows this toast.
        assertEquals("请先同意《人脸核票协议》", toast());
        ((CheckBox) enrol.findViewById(R.id.is_check_box)).setChecked(true);
        tap(enrol.findViewById(R.id.but_start_gather));
        assertEquals("人脸初始化中，请稍候...", toast());
        // Even with the agreement ticked, the refused licence leaves the flow at the initialising
        // toast and no activity is started.
        assertNull(shadowOf(enrol).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadOffersARetryAndAnEmptyListSaysSo() {
        // "<html>" is not JSON, so the first load fails.
        Backend.answer("GET", HttpAddress.COMMUTES, "<html>");
        TickerFaceActivity faces = Robolectric.buildActivity(TickerFaceActivity.class).setup().get();
        Backend.await(() -> faces.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        // On failure the list's swipe layout is hidden in favour of the error layout.
        assertEquals(View.GONE, faces.findViewById(R.id.swipeLayout).getVisibility());

        // The answer is replaced before the retry, so the second load gets an empty row list.
        Backend.answer("GET", HttpAddress.COMMUTES, ok("{\"rows\":[]}"));
        tap(faces.findViewById(R.id.retryBtn));
        Backend.await(() -> faces.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, faces.findViewById(R.id.errorLayout).getVisibility());
    }

    @Test
    public void anEmptyLaterPageKeepsTheListAndEndsPaging() {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Builds ten rows with shiftIds "1" to "10", putting a comma before every row but the
            // first.
            rows.append(i > 1 ? "," : "").append("{\"shiftId\":\"").append(i).append("\",\"startDate\":\"2024-03-21\"}");
        }
        Backend.answer("GET", HttpAddress.COMMUTES, ok("{\"rows\":[" + rows + "]}"));
        TickerFaceActivity faces = Robolectric.buildActivity(TickerFaceActivity.class).setup().get();
        RecyclerView list = faces.findViewById(R.id.face_ticker_rv);
        TickerFaceAdapter adapter = (TickerFaceAdapter) list.getAdapter();
        Backend.await(() -> adapter.getData().size() == 10);

        Backend.answer("GET", HttpAddress.COMMUTES, ok("{\"rows\":[]}"));
        // Scrolling to the last item is what asks the adapter's load-more module for page 2, which
        // now answers with no rows.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The wait ends whether the adapter marks paging as ended or the screen shows the no-data
        // layout; the assertions after it then fail in the second case, because they need the
        // swipe layout still visible and all ten rows kept.
        Backend.await(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End
                || faces.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, faces.findViewById(R.id.swipeLayout).getVisibility());
        assertEquals(10, adapter.getData().size());
    }
}

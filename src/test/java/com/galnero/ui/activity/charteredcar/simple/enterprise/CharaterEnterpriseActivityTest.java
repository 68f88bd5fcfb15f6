/*
 * Starts the simple-variant company list with one canned company. It checks that the list request
 * asks for showType=1, that searching with an empty box shows the prompt toast, and that tapping
 * the company row starts CharaterEnterpriseDetailsActivity with the company's id.
 */
package com.galnero.ui.activity.charteredcar.simple.enterprise;

import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 'simple' charter variant's passenger-company list and detail (nothing in the app opens
 * it, so the test starts it directly); a company opens the company detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CharaterEnterpriseActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    @Test
    public void companyListOpensTheTappedCompanyAndAsksForASearchWord() {
        // HttpAddress.PARK is answered with a full envelope (code "0", an empty message and a data
        // page) instead of ok(). Its request is asserted below under /new/enterprises.
        Backend.answer("GET", HttpAddress.PARK, "{\"code\":\"0\",\"message\":\"\",\"data\":{\"pageNum\":1,\"rows\":["
                + "{\"id\":\"E5\",\"name\":\"Demo Coach\",\"address\":\"1 Road\",\"charterVehicleNum\":3,\"tag\":[\"正规\"]}]}}");
        CharaterEnterpriseActivity list = Robolectric.buildActivity(CharaterEnterpriseActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_data);
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/enterprises") && r.query.contains("showType=1")));
        tap(list.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容", toast());

        // Measuring and laying the list out by hand in a 1080 by 1920 area gives it a child view
        // for row 0 to tap.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        tap(rows.getChildAt(0).findViewById(R.id.ll_container));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CharaterEnterpriseDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The row's id E5 must arrive unchanged in the ENTERPRISE_ID extra.
        assertEquals("E5", next.getStringExtra(CharaterEnterpriseDetailsActivity.ENTERPRISE_ID));
    }
}

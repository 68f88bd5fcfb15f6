/*
 * Tests the often-chartered trip list and the new-passenger guide, both reached from the charter
 * home. The first test serves three copies of one trip that differ only in id and orderChannel,
 * then taps each row's use button. Channel 3 is refused with a toast, channel 2 opens the company
 * detail with the trip's ownerEnterpriseId, and channel 1 finishes the list and fills the home's
 * tab with the trip's addresses. The second test taps the guide's fourth step and checks that a
 * two-picture browser opens on the second picture.
 */
package com.galnero.ui.activity.charteredcar.other;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivity;
import com.galnero.ui.activity.charteredcar.HomeCharaterEnterpriseActivityTest;
import com.galnero.ui.activity.charteredcar.enterprisedetail.CharaEnterDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Often-chartered trips and the new-passenger guide, both opened from the charter home.
 */
@RunWith(RobolectricTestRunner.class)
public class OftenCharaterActivityTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * ROW is left unclosed on purpose. Each use appends its own id, orderChannel and closing
     * brace, so the three rows share every other field.
     */
    private static final String ROW = "{\"charterType\":1,\"charterTypeDesc\":\"往返\",\"startPlaceDetail\":\"Central Station\","
            + "\"startCityCode\":\"025\",\"startLat\":32.0415,\"startLng\":118.784,\"endPlaceDetail\":\"Lake Resort\","
            + "\"endCityCode\":\"025\",\"endLat\":32.1,\"endLng\":118.9,\"ownerEnterpriseId\":\"301\",\"viaPointAry\":[]";

    @Before
    public void setUp() {
        // GApp.PHttpInit runs before each test, including the guide test, which never logs in.
        GApp.PHttpInit();
    }

    @Test
    public void anOwnTripFillsTheHomeFormOthersGoToTheirCompanyOrAreRefused() {
        Ui.logIn();
        Backend.answer("GET", HttpAddress.CHARTER_ORDEROFTEN_LINE, ok("{\"pageNum\":1,\"rows\":[" + ROW + ",\"id\":1,\"orderChannel\":1},"
                + ROW + ",\"id\":2,\"orderChannel\":2}," + ROW + ",\"id\":3,\"orderChannel\":3}]}"));
        // The home comes from the home test's helper, and it should show the first often trip's
        // start place before the entry is tapped.
        HomeCharaterEnterpriseActivity home = HomeCharaterEnterpriseActivityTest.open().get();
        Backend.await(() -> "Central Station".equals(((TextView) home.findViewById(R.id.tv_often_start_address)).getText().toString()));
        tap(home.findViewById(R.id.ll_often_line));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(OftenCharaterActivity.class.getName(), opened.getComponent().getClassName());

        OftenCharaterActivity often = Ui.open(OftenCharaterActivity.class, opened);
        RecyclerView rows = often.findViewById(R.id.rv_data);
        // Both the item count and laid-out children are awaited, so the rows can be tapped
        // afterwards.
        Backend.await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        assertEquals("往返", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());

        // a signed-line trip can't be reused
        rows.scrollToPosition(2);
        // Row 2 may lie outside the laid-out area. Scrolling and then idling the main looper lets
        // the list bind its holder before findViewHolderForAdapterPosition is called.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Row 2 has orderChannel 3, which yields the signed-line toast.
        tap(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_use));
        assertEquals("暂不支持使用签约线路类型的常用订单", toast());
        // a company's trip opens that company
        tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_use));
        // Row 1 has orderChannel 2. Its use button starts CharaEnterDetailsActivity with
        // enterpriseid set to the trip's ownerEnterpriseId, 301.
        Intent company = shadowOf(often).getNextStartedActivity();
        assertEquals(CharaEnterDetailsActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("301", company.getStringExtra("enterpriseid"));
        // an own trip goes back to the home's tab of its type, with its addresses
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_use));
        // Row 0 has orderChannel 1, which closes the often list and returns to the home.
        assertTrue(often.isFinishing());
        // charterType 1 (往返) lands on item 2 of the home's vp_type pager.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_type)).getCurrentItem());
        // The trip's end place Lake Resort shows up in that tab's submit bean, which shows the
        // addresses were copied into the form.
        assertEquals("Lake Resort", HomeCharaterEnterpriseActivityTest.tab(home).charaterEnterpriseSumbitBean.endAddress.mainAddress);
    }

    @Test
    public void theGuideShowsATappedStepsPicturesInABrowser() {
        HomeCharaterEnterpriseActivity home = HomeCharaterEnterpriseActivityTest.open().get();
        tap(home.findViewById(R.id.ll_guide_rule));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NewPassengerGuideActivity.class.getName(), opened.getComponent().getClassName());

        NewPassengerGuideActivity guide = Ui.open(NewPassengerGuideActivity.class, opened);
        tap(guide.findViewById(R.id.img4));
        // The browser opened by the tap is read from Ui.popup rather than from a started activity.
        android.view.View browser = Ui.popup();
        ViewPager pages = browser.findViewById(R.id.viewpager);
        // the fourth step's pair, opened on its second picture
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(2, ((LinearLayout) browser.findViewById(R.id.layout_banner_points_group)).getChildCount());
    }
}

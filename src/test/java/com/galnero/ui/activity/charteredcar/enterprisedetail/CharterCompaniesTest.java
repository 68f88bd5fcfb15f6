/*
 * Tests the charter companies pages: the list that the charter home opens, a company's detail
 * page, and ordering from a company's vehicles. Each test scripts the server's answers, opens the
 * pages through the home page, intents or Ui.open, and reads text views, toasts and the first
 * recorded POST body. A company's detail keeps its vehicles, introduction, qualifications and
 * reviews in a ViewPager whose adapter is a FragmentPagerAdapter. Each page's view is read through
 * getItem after that page is selected. orderOneCar is the shared step that adds one car on the
 * vehicles page and opens the order panel, which the ordering tests then fill or close.
 */
package com.galnero.ui.activity.charteredcar.enterprisedetail;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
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
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.charteredcar.other.OftenCharaterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Charter companies: the list that the charter home opens, a company's detail with its
 * tags, vehicles, introduction and reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class CharterCompaniesTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        GApp.PHttpInit();
    }

    @Test
    public void theListOpensACompanysDetailWithItsTagsIntroductionAndReviews() {
        // Two companies: the first has full contact details, 12 vehicles and one tag; the second
        // has no vehicles and no tags.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_ENTERPRISE_LIST, ok("{\"pageNum\":1,\"rows\":["
                + "{\"id\":\"301\",\"name\":\"East Coach\",\"address\":\"1 Harbour Road\",\"primaryContact\":\"Wang Fang\","
                + "\"primaryPhone\":\"02500000001\",\"charterVehicleNum\":12,\"tag\":[\"Airport runs\"]},"
                + "{\"id\":\"302\",\"name\":\"River Bus\",\"charterVehicleNum\":0,\"tag\":[]}]}"));
        Backend.answer("GET", HttpAddress.CHARTER_ENTERPRISE_LIST_DETAIL + "301", ok("{\"id\":\"301\",\"name\":\"East Coach\","
                + "\"address\":\"1 Harbour Road\",\"primaryContact\":\"Wang Fang\",\"primaryPhone\":\"02500000001\","
                + "\"introduction\":\"Coaches since 1998.\",\"tag\":[\"Airport runs\",\"Company trips\"],\"imageResp\":[]}"));
        // An empty signed-line list leaves four pages on the company detail.
        Backend.answer("GET", HttpAddress.CHARTER_SIGN_LINE_LIST, ok("{\"pageNum\":1,\"rows\":[]}"));
        Backend.answer("GET", HttpAddress.CHARATER_ENTERPRISE_COMMENT, ok("{\"pageNum\":1,\"rows\":[{\"id\":1,"
                + "\"createName\":\"Han Mei\",\"content\":\"On time and clean.\",\"serviceScore\":5,\"incarScore\":4,"
                + "\"createTime\":\"2024-03-01 10:00:00\",\"imgAry\":[]}]}"));
        // The list is reached the way a user reaches it, from the charter home's more-companies
        // entry.
        HomeCharaterEnterpriseActivity home = HomeCharaterEnterpriseActivityTest.open().get();
        tap(home.findViewById(R.id.rl_more_enterprise));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeCharaterEnterpriseListActivity.class.getName(), opened.getComponent().getClassName());

        HomeCharaterEnterpriseListActivity list = Ui.open(HomeCharaterEnterpriseListActivity.class, opened);
        RecyclerView rows = list.findViewById(R.id.rv_data);
        // Rows are read only once the adapter holds both companies and at least one row is laid
        // out.
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0);
        assertEquals("East Coach", text(rows.getChildAt(0), R.id.tv_company));
        // The row labels read "联系人：" ("contact:") and "可调配车辆：" ("vehicles available:") followed by
        // the values sent.
        assertEquals("联系人：Wang Fang", text(rows.getChildAt(0), R.id.tv_line_person));
        assertEquals("可调配车辆：12", text(rows.getChildAt(0), R.id.tv_can_use_num));
        // With rows present, the empty-list view is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_data).getVisibility());

        tap(rows.getChildAt(0).findViewById(R.id.ll_container));
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The company id goes to the detail page under the "enterpriseid" extra.
        assertEquals("301", detail.getStringExtra("enterpriseid"));
        CharaEnterDetailsActivity company = Ui.open(CharaEnterDetailsActivity.class, detail);
        Backend.await(() -> "East Coach".equals(text(company.getWindow().getDecorView(), R.id.tv_company_name)));
        assertEquals("电话：02500000001", text(company.getWindow().getDecorView(), R.id.tv_phone));
        // The tag group has one child for each of the detail's two tags.
        assertEquals(2, ((ViewGroup) company.findViewById(R.id.group)).getChildCount());

        // no signed lines: vehicles, introduction, qualifications and reviews
        ViewPager pages = company.findViewById(R.id.vp);
        Backend.await(() -> pages.getAdapter() != null);
        assertEquals(4, pages.getAdapter().getCount());
        // The page is selected before its fragment's view is read, so the pager has created it by
        // then.
        pages.setCurrentItem(1);
        View introduction = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        Backend.await(() -> "Coaches since 1998.".equals(text(introduction, R.id.tv_content)));
        pages.setCurrentItem(3);
        View reviews = ((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView();
        Backend.await(() -> "On time and clean.".equals(text(reviews, R.id.tv_content)));
        assertEquals("Han Mei", text(reviews, R.id.tv_name));
    }

    @Test
    public void aCompanysOftenTripIsOrderedFromItsVehicles() throws Exception {
        Ui.logIn();
        // The trip has orderChannel 2, an end place and owner company "301", all of which the POST
        // is later expected to carry.
        Backend.answer("GET", HttpAddress.CHARTER_ORDEROFTEN_LINE, ok("{\"pageNum\":1,\"rows\":[{\"id\":2,\"orderChannel\":2,"
                + "\"charterType\":0,\"charterTypeDesc\":\"单程\",\"startPlaceDetail\":\"Central Station\",\"startCityCode\":\"025\","
                + "\"startLat\":32.0415,\"startLng\":118.784,\"endPlaceDetail\":\"Lake Resort\",\"endCityCode\":\"025\","
                + "\"endLat\":32.1,\"endLng\":118.9,\"ownerEnterpriseId\":\"301\",\"viaPointAry\":[]}]}"));
        Backend.answer("GET", HttpAddress.CHARTER_ENTERPRISE_LIST_DETAIL + "301", ok("{\"id\":\"301\",\"name\":\"East Coach\",\"tag\":[]}"));
        Backend.answer("GET", HttpAddress.CHARTER_SIGN_LINE_LIST, ok("{\"pageNum\":1,\"rows\":[]}"));
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_BUSMODELS, ok("[{\"configurationItemId\":1,\"configurationItemName\":\"Economy\","
                + "\"models\":[{\"id\":\"M21\",\"categoryName\":\"Economy\",\"seatNum\":33,\"hasLuggageDesc\":\"\"}]}]"));
        Backend.answer("POST", HttpAddress.CHARTER_ORDER, ok("[\"C3002\"]"));
        OftenCharaterActivity often = Ui.open(OftenCharaterActivity.class, null);
        RecyclerView trips = often.findViewById(R.id.rv_data);
        Backend.await(() -> trips.getChildCount() == 1);
        tap(trips.getChildAt(0).findViewById(R.id.tv_use));
        // Tapping use on the trip opens that trip's company detail.
        CharaEnterDetailsActivity company = Ui.open(CharaEnterDetailsActivity.class, shadowOf(often).getNextStartedActivity());

        // the vehicles page: one car, then the order panel with the trip's addresses
        orderOneCar(company);
        View panel = company.findViewById(R.id.view_submit);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Only the start time is picked on the panel; the addresses come from the trip.
        HomeCharaterEnterpriseActivityTest.pickTime(company, panel.findViewById(R.id.ll_start_time), 1);
        ((TextView) panel.findViewById(R.id.et_business_people_name)).setText("Li Lei");
        ((TextView) panel.findViewById(R.id.et_business_phone)).setText("13900000000");
        tap(panel.findViewById(R.id.img_xy));
        tap(panel.findViewById(R.id.tv_submit));
        Backend.await(() -> shadowOf(company).peekNextStartedActivity() != null);

        assertEquals(CharaterOrderDetailsActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
        // Once the order is placed, the company page is expected to finish after opening the order
        // details.
        assertTrue(company.isFinishing());
        JSONObject order = new JSONObject(Backend.requests().stream().filter(r -> r.method.equals("POST")).findFirst().get().body);
        // orderChannel 2 comes from the often-used trip, not from the form.
        assertEquals(2, order.getInt("orderChannel"));
        JSONObject common = order.getJSONObject("common");
        assertEquals("301", common.getString("ownerEnterpriseId"));
        assertEquals("Lake Resort", common.getJSONObject("endPoint").getString("placeDetail"));
        assertEquals("M21", common.getJSONArray("models").getJSONObject(0).getString("modelId"));
    }

    @Test
    public void theReopenedOrderPanelShowsTheContactsItWillSend() {
        Ui.logIn();
        Backend.answer("GET", HttpAddress.CHARTER_ENTERPRISE_LIST_DETAIL + "301", ok("{\"id\":\"301\",\"name\":\"East Coach\",\"tag\":[]}"));
        Backend.answer("GET", HttpAddress.CHARTER_SIGN_LINE_LIST, ok("{\"pageNum\":1,\"rows\":[]}"));
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_BUSMODELS, ok("[{\"configurationItemId\":1,\"configurationItemName\":\"Economy\","
                + "\"models\":[{\"id\":\"M21\",\"categoryName\":\"Economy\",\"seatNum\":33,\"hasLuggageDesc\":\"\"}]}]"));
        CharaEnterDetailsActivity company = Ui.open(CharaEnterDetailsActivity.class,
                new Intent().putExtra("enterpriseid", "301"));
        View vehicles = orderOneCar(company);
        View panel = company.findViewById(R.id.view_submit);
        TextView contact = panel.findViewById(R.id.et_business_people_name);
        contact.setText("Li Lei");
        // The panel is closed after a name is typed, then reopened from the vehicles page.
        tap(panel.findViewById(R.id.img_close));
        tap(vehicles.findViewById(R.id.tv_pay_order));

        assertEquals(View.VISIBLE, panel.getVisibility());
        // The reopened panel is expected to show the contact field empty, not the name typed
        // before closing.
        assertEquals("", contact.getText().toString());
    }

    @Test
    public void aReviewWithoutScoresStillShows() {
        Backend.answer("GET", HttpAddress.CHARTER_ENTERPRISE_LIST_DETAIL + "301", ok("{\"id\":\"301\",\"name\":\"East Coach\",\"tag\":[]}"));
        Backend.answer("GET", HttpAddress.CHARTER_SIGN_LINE_LIST, ok("{\"pageNum\":1,\"rows\":[]}"));
        // Both scores are 0; the review text must still show, and the score description is
        // expected to be empty.
        Backend.answer("GET", HttpAddress.CHARATER_ENTERPRISE_COMMENT, ok("{\"pageNum\":1,\"rows\":[{\"id\":1,"
                + "\"createName\":\"Han Mei\",\"content\":\"No stars given.\",\"serviceScore\":0,\"incarScore\":0,"
                + "\"createTime\":\"2024-03-01 10:00:00\",\"imgAry\":[]}]}"));
        CharaEnterDetailsActivity company = Ui.open(CharaEnterDetailsActivity.class,
                new Intent().putExtra("enterpriseid", "301"));
        ViewPager pages = company.findViewById(R.id.vp);
        Backend.await(() -> pages.getAdapter() != null);
        pages.setCurrentItem(3);
        View reviews = ((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView();
        Backend.await(() -> "No stars given.".equals(text(reviews, R.id.tv_content)));
        assertEquals("", text(reviews, R.id.tv_des1));
    }

    @Test
    public void aRefusedListShowsTheServersMessage() {
        // Not wrapped in ok: the raw body has a code and the message "服务暂不可用" ("service
        // unavailable"), which is expected as the toast.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_ENTERPRISE_LIST, "{\"code\":\"20001\",\"message\":\"服务暂不可用\",\"data\":null}");
        Ui.open(HomeCharaterEnterpriseListActivity.class, null);
        Backend.await(() -> "服务暂不可用".equals(toast()));
    }

    /** The company's vehicles page, with one car added and the order panel opened. */
    private static View orderOneCar(CharaEnterDetailsActivity company) {
        ViewPager pages = company.findViewById(R.id.vp);
        Backend.await(() -> pages.getAdapter() != null);
        // Page 0 is the vehicles page.
        View vehicles = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        // The add button exists only once the models have loaded.
        Backend.await(() -> vehicles.findViewById(R.id.tv_add) != null);
        tap(vehicles.findViewById(R.id.tv_add));
        tap(vehicles.findViewById(R.id.tv_pay_order));
        // The vehicles page is returned so callers can tap tv_pay_order again to reopen the panel.
        return vehicles;
    }
}

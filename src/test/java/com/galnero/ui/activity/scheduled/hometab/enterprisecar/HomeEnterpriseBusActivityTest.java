/*
 * Drives the enterprise shuttle screens under Robolectric against the fake Backend, checking what
 * each screen shows, which toasts appear and which requests reach the server. Each test logs in,
 * then opens the shuttle by tapping an icon in the home fragment. A test that needs a different
 * server state registers a Backend.answer before it opens the screen, so the answer is in place
 * when the screen asks for it. The private helpers open, apply and trip chain the navigation, so
 * each later step starts from a known screen.
 */
package com.galnero.ui.activity.scheduled.hometab.enterprisecar;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Ui.started;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.text;
import static com.galnero.testing.Ui.toast;
import static com.galnero.ui.activity.scheduled.HomeFragmentTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.R;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.linesubmit.SubmitLineActivity;
import com.galnero.ui.activity.scheduled.hometab.enterprisecar.businessdetail.MyBusinessInfoActivity;
import com.galnero.ui.activity.scheduled.hometab.enterprisecar.businessdetail.MyBusinessPayListActivity;
import com.galnero.ui.activity.scheduled.hometab.enterprisecar.nologinnojoin.OpenEnterpriseActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;
import com.galnero.widget.WheelViewSingle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The enterprise shuttle from the home tab's second icon, applying for one and
 * submitting the commute trip.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEnterpriseBusActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        // Every test starts logged in, because the shuttle's company data and trip belong to the
        // logged-in user.
        Ui.logIn();
    }

    /**
     * Taps the icon at index 1 in the home fragment's icon list, the second icon, and returns the
     * activity that the tap started.
     */
    private static HomeEnterpriseBusActivity open() {
        RecyclerView icons = main().homeFragment.getView().findViewById(R.id.rv_icon);
        tap(icons.getChildAt(1));
        return next(HomeEnterpriseBusActivity.class);
    }

    /**
     * Texts are read through the decor view, which holds the window's whole view tree, so views
     * outside the content layout can be found too.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void showsTheCompanyItsLinesAccountAndStatements() {
        HomeEnterpriseBusActivity bus = open();
        assertEquals("Company A", text(root(bus), R.id.tvCompanyName));
        assertEquals("可用余额:100 元", text(root(bus), R.id.tvDesc));
        RecyclerView lines = bus.findViewById(R.id.recyclerView);
        assertEquals("Stop A", text(lines.getChildAt(0), R.id.tvOnSite));
        assertEquals("线路名称：Park line 1", text(lines.getChildAt(0), R.id.tv_title));
        // The lines request carries the company id 2001 from the backend's company answer, so the
        // list really belongs to the company shown.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/enterprise/2001/lines/separate")));

        tap(bus.findViewById(R.id.rlTopDetail));
        MyBusinessInfoActivity info = next(MyBusinessInfoActivity.class);
        assertEquals("Company A", text(root(info), R.id.tv_CompanyName));
        assertEquals("每日限购2张", text(root(info), R.id.ticketLimit));
        tap(info.findViewById(R.id.rl_Detail));
        MyBusinessPayListActivity pay = next(MyBusinessPayListActivity.class);
        assertEquals(1, ((RecyclerView) pay.findViewById(R.id.rv_data)).getAdapter().getItemCount());
        assertEquals("100", text(root(pay), R.id.tv_pay_money));
        // The statements request must carry a from= query parameter as well as hit the pay-records
        // path.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/enterprise/pay-records")
                && r.query.contains("from=")));
    }

    @Test
    public void aLinesPageWithoutDataShowsTheErrorLayout() {
        // Answering the lines request with a null data field must swap the list for the error
        // layout rather than show an empty list.
        Backend.answer("GET", "/new/enterprise/2001/lines/separate", ok("null"));
        HomeEnterpriseBusActivity bus = open();
        assertEquals(View.VISIBLE, bus.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(View.GONE, bus.findViewById(R.id.recyclerView).getVisibility());
    }

    /** A user who has joined no company gets the parks and the button to apply. */
    private static OpenEnterpriseActivity apply() {
        // A company-info answer with an empty data array means the user has joined no company,
        // which switches the screen to the park pager and the apply button.
        Backend.answer("GET", "/api/company_pay/get_company_info", "{\"code\":\"1\",\"message\":\"\",\"data\":[]}");
        HomeEnterpriseBusActivity bus = open();
        assertEquals(View.VISIBLE, bus.findViewById(R.id.viewPager).getVisibility());
        assertEquals("您还未加入企业班车", text(root(bus), R.id.tishi));
        assertEquals(1, ((RecyclerView) bus.findViewById(R.id.rv_park)).getAdapter().getItemCount());
        tap(bus.findViewById(R.id.btConfirm));
        return next(OpenEnterpriseActivity.class);
    }

    @Test
    public void applyingChecksTheFormAndSendsIt() {
        OpenEnterpriseActivity form = apply();
        // The form is checked field by field: name first, then a full phone number, then company
        // size, and each missing field stops the submit with its own toast.
        tap(form.findViewById(R.id.submit_company));
        assertEquals("请填写申请人姓名", toast());
        ((TextView) form.findViewById(R.id.et_Name)).setText("Li");
        ((TextView) form.findViewById(R.id.et_Phone)).setText("1380000");
        tap(form.findViewById(R.id.submit_company));
        assertEquals("请填写正确的联系电话", toast());
        ((TextView) form.findViewById(R.id.et_Phone)).setText("13800000001");
        ((TextView) form.findViewById(R.id.et_CompanyName)).setText("Company B");
        tap(form.findViewById(R.id.submit_company));
        assertEquals("请选择公司规模", toast());

        // The size picker is confirmed without being moved, so its first entry, "100人以下", becomes
        // the chosen size.
        tap(form.findViewById(R.id.company_scale));
        tap(root(form).findViewById(R.id.tv_ok));
        assertEquals("100人以下", text(root(form), R.id.company_scale));
        // A 409 answer from the apply request is shown to the user as the server's message, and
        // the body sent must still carry the form's values.
        Backend.answer("POST", "/new/enterprise/apply", "{\"code\":\"409\",\"message\":\"已申请\"}");
        tap(form.findViewById(R.id.submit_company));
        assertEquals("已申请", toast());
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/enterprise/apply")
                && r.body.contains("\"companyName\":\"Company B\"") && r.body.contains("\"companyScale\":\"100人以下\"")
                && r.body.contains("\"contact\":\"Li\"")));
    }

    private static SubmitLineActivity trip() {
        HomeEnterpriseBusActivity bus = open();
        // Submitting a trip opens the trip form for the user's own company, whose name is checked
        // to confirm the right context.
        tap(bus.findViewById(R.id.tv_submit));
        SubmitLineActivity trip = next(SubmitLineActivity.class);
        assertEquals("Company A", text(root(trip), R.id.tv_name));
        return trip;
    }

    @Test
    public void aTripNeedsTimeAndPlaceTogether() {
        SubmitLineActivity trip = trip();
        tap(trip.findViewById(R.id.ll_start_time));
        // Opening the start-time picker asks for enterprise 2001's work times with
        // attendanceType=0, the slots for the outbound leg.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/new/enterprise/work-times")
                && r.query.contains("enterpriseId=2001") && r.query.contains("attendanceType=0")));
        // The time picker is a fragment tagged "selecttime"; selecting wheel position 1 picks the
        // second slot, "09:30-10:29".
        View pop = trip.getSupportFragmentManager().findFragmentByTag("selecttime").getView();
        ((WheelViewSingle) pop.findViewById(R.id.wheel_data)).setSeletion(1);
        tap(pop.findViewById(R.id.tv_agree));
        assertEquals("09:30-10:29", text(root(trip), R.id.tv_start_time));
        // A start time alone is not enough, so saving still stops and asks for the start place.
        tap(trip.findViewById(R.id.tv_save));
        assertEquals("请选择出发地", toast());

        // Location permissions are granted first so that tapping the start address goes on to the
        // address search screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        tap(trip.findViewById(R.id.ll_start_address));
        started(QueryAddressActivity.class);
    }

    @Test
    public void theSavedTripIsShownAndSubmitted() {
        // A saved trip from the user-line request fills the form, and saving posts it back with
        // its attendance id 316 and start address, then closes the form.
        Backend.answer("GET", "/new/enterprise/user-line", ok("{\"startAddress\":\"Home\",\"startLat\":23.1,\"startLng\":113.2,"
                + "\"onDutyTime\":\"08:30-09:29\",\"onDutyAttendId\":316,\"endAddress\":\"\",\"offDutyTime\":\"\"}"));
        SubmitLineActivity trip = trip();
        assertEquals("Home", text(root(trip), R.id.tv_start_address));
        tap(trip.findViewById(R.id.tv_save));
        assertTrue(Backend.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.equals("/new/enterprise/user-line")
                && r.body.contains("\"onDutyAttendId\":316") && r.body.contains("\"startAddress\":\"Home\"")));
        assertTrue(trip.isFinishing());
    }
}

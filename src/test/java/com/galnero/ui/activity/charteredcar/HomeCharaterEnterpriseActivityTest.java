/*
 * Exercises the first tab of the charter home under Robolectric and holds helpers that the pay and
 * company tests reuse to open the home, reach its current tab, and drive the address and time
 * pickers. The submit test fills each field as a user would, then reads the first recorded POST
 * body to check the points, distance, models and contact sent, and checks that order details open
 * for the new order id. The validation test taps submit again and again, clearing one condition
 * each time, and expects the next toast in a fixed order with no POST sent. find walks the view
 * tree in layout order, which is what the pickers' index choices (first wheel, last finish view,
 * first and last address rows) rely on.
 */
package com.galnero.ui.activity.charteredcar;

import static com.galnero.testing.Backend.ok;
import static com.galnero.testing.Ui.tap;
import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.galnero.GApp;
import com.galnero.R;
import com.galnero.entity.AddressInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;
import com.galnero.ui.activity.LoginActivity;
import com.galnero.ui.activity.charteredcar.orderdetails.CharaterOrderDetailsActivity;
import com.galnero.ui.activity.scheduled.queryaddress.QueryAddressActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Charter home: the first tab's form filled as a user does, submitted with the route length
 * from the navi stand-in; the form's rules before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCharaterEnterpriseActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        GApp.PHttpInit();
    }

    /** The charter home as the home icon opens it, with its first tab's requests answered. */
    public static ActivityController<HomeCharaterEnterpriseActivity> open() {
        // Robolectric's setup() takes the activity through create, start, resume and visible in
        // one call; callers keep the controller when they must drive the lifecycle further.
        return Robolectric.buildActivity(HomeCharaterEnterpriseActivity.class).setup();
    }

    public static CharaterTypeFragment tab(HomeCharaterEnterpriseActivity activity) {
        // Reads the static fragment list at the static current index of
        // HomeCharaterEnterpriseBase, so the result depends on state shared by the class rather
        // than on the activity passed in.
        return (CharaterTypeFragment) HomeCharaterEnterpriseBase.mFragments.get(HomeCharaterEnterpriseBase.currentTypeIndex);
    }

    @Test
    public void aFilledFormIsSubmittedWithTheRouteLengthAndOpensTheNewOrder() throws Exception {
        Ui.logIn();
        // A single configuration with a single model, M11; the POST is later expected to name it
        // as modelId.
        Backend.answer("GET", HttpAddress.CHARTER_ORDER_BUSMODELS, ok("[{\"configurationItemId\":1,\"configurationItemName\":\"Economy\","
                + "\"models\":[{\"id\":\"M11\",\"categoryName\":\"Economy\",\"seatNum\":19,\"hasLuggageDesc\":\"\"}]}]"));
        // The order answer is a list of ids; the details intent is later expected to carry
        // "C3001".
        Backend.answer("POST", HttpAddress.CHARTER_ORDER, ok("[\"C3001\"]"));
        HomeCharaterEnterpriseActivity home = open().get();
        CharaterTypeFragment tab = tab(home);
        // The form is filled only once the tab's submit bean exists and a request to
        // /charter/contacts has been recorded.
        Backend.await(() -> tab.charaterEnterpriseSumbitBean != null && Backend.requests().stream()
                .filter(r -> r.path.equals("/charter/contacts")).count() > 0);

        // start and end, picked in the address picker that the rows open
        pickAddress(home, first(tab.getView(), R.id.tv_address),
                new AddressInfo("Central Station", "Central Station", 118.7840, 32.0415, "025", "Nanjing", "320106", true));
        // Rows are gathered in layout order: the first tv_address row is the start point and the
        // last one is the end point.
        List<View> rows = new ArrayList<>();
        find(tab.getView(), R.id.tv_address, rows);
        pickAddress(home, rows.get(rows.size() - 1),
                new AddressInfo("Airport T2", "Airport T2", 118.8620, 31.7420, "025", "Nanjing", "320115", true));

        // times a year and two years ahead, on the picker's wheels
        pickTime(home, tab.getView().findViewById(R.id.ll_start_time), 1);
        // One year ahead for the start and two for the return, so the return time is always later
        // than the start.
        pickTime(home, tab.getView().findViewById(R.id.ll_end_time), 2);

        // two cars of the served model
        tap(tab.getView().findViewById(R.id.ll_car_type));
        // The car type pop has the served model; two taps on add make the count 2, shown as "已选 2
        // 辆车" ("2 cars selected") and sent as number 2.
        View pop = Ui.popup();
        tap(pop.findViewById(R.id.tv_add));
        tap(pop.findViewById(R.id.tv_add));
        tap(pop.findViewById(R.id.tv_ok));
        assertEquals("已选 2 辆车", ((TextView) tab.getView().findViewById(R.id.tv_car_type)).getText().toString());

        ((TextView) tab.getView().findViewById(R.id.et_business_people_name)).setText("Li Lei");
        ((TextView) tab.getView().findViewById(R.id.et_business_phone)).setText("13900000000");
        // img_xy is the agreement tick; without it, submit stops at a toast, as the validation
        // test shows.
        tap(home.findViewById(R.id.img_xy));
        tap(home.findViewById(R.id.tv_submit));
        // The POST is awaited first, then the details page that opens once the order id comes
        // back.
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.method.equals("POST")));
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(CharaterOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The order id is only checked as text inside the extras' string form, not under a
        // particular key.
        assertTrue(details.getExtras().toString().contains("C3001"));
        JSONObject common = new JSONObject(Backend.requests().stream().filter(r -> r.method.equals("POST"))
                .findFirst().get().body).getJSONObject("common");
        assertEquals("Central Station", common.getJSONObject("startPoint").getString("placeDetail"));
        assertEquals("Airport T2", common.getJSONObject("endPoint").getString("placeDetail"));
        // the straight line between the two points, about 34 km
        assertTrue(common.getString("distance"), Math.abs(Integer.parseInt(common.getString("distance")) - 34_000) < 1_000);
        assertEquals(4, common.getInt("charterType"));
        assertEquals("M11", common.getJSONArray("models").getJSONObject(0).getString("modelId"));
        assertEquals(2, common.getJSONArray("models").getJSONObject(0).getInt("number"));
        assertEquals("13900000000", common.getString("linkPhone"));
        // The company name expected is the label "个人" ("individual").
        assertEquals("个人", common.getString("companyName"));
        // the form starts over
        assertEquals("", tab.charaterEnterpriseSumbitBean.startTime);
    }

    @Test
    public void submitAsksForLoginAgreementAndEachMissingFieldFirst() {
        HomeCharaterEnterpriseActivity home = open().get();
        tap(home.findViewById(R.id.tv_submit));
        // Without a login, submit starts LoginActivity before any other check.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Ui.logIn();
        tap(home.findViewById(R.id.tv_submit));
        // Once logged in, the agreement is checked next, before any field.
        assertEquals("请仔细阅读并同意《顺巴出行车辆租赁须知》", toast());

        tap(home.findViewById(R.id.img_xy));
        tap(home.findViewById(R.id.tv_submit));
        assertEquals("请选择出发时间", toast());

        // The times are set on the submit bean directly, skipping the picker, since only the next
        // missing field matters here.
        tab(home).charaterEnterpriseSumbitBean.startTime = "2099-01-01 08:00";
        tap(home.findViewById(R.id.tv_submit));
        assertEquals("请选择返回时间", toast());

        tab(home).charaterEnterpriseSumbitBean.backTime = "2099-01-01 18:00";
        tap(home.findViewById(R.id.tv_submit));
        // With both times set, the car type is the next field asked for.
        assertEquals("请选择车型", toast());
        // None of the refused submits reached the server.
        assertTrue(Backend.requests().stream().noneMatch(r -> r.method.equals("POST")));
    }

    /** Taps an address row; with the location grant the address picker opens, and its choice comes back. */
    static void pickAddress(Activity home, View row, AddressInfo choice) {
        // The location grants are given before the tap; the test expects the row to open
        // QueryAddressActivity once they are held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        tap(row);
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(QueryAddressActivity.class.getName(), picker.getComponent().getClassName());
        // The picked AddressInfo goes back under the "address" extra with RESULT_OK.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", choice));
        // Idling the main looper runs whatever the result queued, so the row is updated before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View first(View root, int id) {
        List<View> out = new ArrayList<>();
        find(root, id, out);
        // Throws IndexOutOfBoundsException when no view has the id.
        return out.get(0);
    }

    /** Opens a time picker, turns its year wheel the given years on and taps its finish word. */
    public static void pickTime(Activity activity, View opener, int years) {
        tap(opener);
        List<View> wheels = new ArrayList<>();
        // The search starts from the content root, since the picker is not inside the opener; the
        // first WheelView in layout order is taken as the year wheel.
        find(activity.findViewById(android.R.id.content), -1, wheels);
        WheelView year = (WheelView) wheels.get(0);
        // The year is moved forward from its current position, so years = 1 lands a year past the
        // picker's starting date.
        year.setCurrentItem(year.getCurrentItem() + years);
        List<View> finish = new ArrayList<>();
        find(activity.findViewById(android.R.id.content), R.id.tv_finish, finish);
        // The last tv_finish in layout order is tapped, since views from earlier pickers can still
        // be in the tree.
        tap(finish.get(finish.size() - 1));
    }

    /** Views with the id (or WheelViews for -1), in layout order. */
    static void find(View view, int id, List<View> out) {
        // -1 matches any WheelView whatever its id; any other value is compared with the view's
        // id.
        if (id == -1 ? view instanceof WheelView : view.getId() == id) {
            out.add(view);
        }
        // RecyclerView children are never searched, so views inside list rows are not collected.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}

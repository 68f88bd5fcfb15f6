/*
 * Drives two instances of the picker. The first lists the start condition's cities from the
 * old-envelope URL_AREA_LIST answer. Tapping a city starts a second instance that lists that
 * city's areas. Tapping an area finishes it with RESULT_OK and the chosen CityAreaInfo under
 * "areaInfo".
 */
package com.galnero.ui.activity;

import static com.galnero.testing.Ui.next;
import static com.galnero.testing.Backend.oldOk;
import static com.galnero.testing.Backend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnero.R;
import com.galnero.entity.CityAreaInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The other version's area picker, opened directly (nothing of the current app starts it):
 * the old interface's search conditions list the start cities; a city opens its areas, and the
 * chosen area is the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityAreaActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Test
    public void aCityOpensItsAreasAndTheAreaIsTheAnswer() {
        // Saves a user and sets up the clients with its token before the screen sends its first
        // request.
        Ui.logIn();
        // Two start cities: 025 with areas 11 and 12, and 0512 with area 21; the end condition is
        // empty, since only the start type is asked for.
        String start = "{\"show_type\":3,\"city_list\":[{\"city_code\":\"025\",\"city_name\":\"南京\",\"area_list\":"
                + "[{\"id\":11,\"area_name\":\"鼓楼区\"},{\"id\":12,\"area_name\":\"玄武区\"}]},"
                + "{\"city_code\":\"0512\",\"city_name\":\"苏州\",\"area_list\":[{\"id\":21,\"area_name\":\"姑苏区\"}]}]}";
        Backend.answer("GET", HttpAddress.URL_AREA_LIST, oldOk("{\"start_condition\":" + start
                + ",\"end_condition\":{\"show_type\":1,\"city_list\":[]}}"));
        // conditionType selects start_condition from the answer; titleName is the screen's title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityAreaActivity.class)
                .putExtra("titleName", "出发区域").putExtra("conditionType", ChooseCityAreaActivity.CONDITION_TYPE_START);
        // setup() takes the screen to resumed and visible; its area request is answered on another
        // thread.
        ChooseCityAreaActivity picker = Robolectric.buildActivity(ChooseCityAreaActivity.class, intent).setup().get();
        // Runs the main looper a frame at a time until the answer's callback has put the city list
        // in place.
        Backend.await(() -> picker.findViewById(R.id.cityListView) != null);
        ListView cities = picker.findViewById(R.id.cityListView);
        // The location header, then the two cities.
        assertEquals(3, cities.getAdapter().getCount());

        // Finds Suzhou's position without relying on the city order: if item 1 is 南京, as in
        // [header, 南京, 苏州], the result is 2.
        int suzhou = ((CityAreaInfo) cities.getAdapter().getItem(1)).cityName.equals("苏州") ? 1 : 2;
        // There is no row view to pass; position and id are given the same value.
        cities.performItemClick(null, suzhou, suzhou);
        settle();
        // Waits for the recorded start, checks that it is this same class, opens it with that
        // intent and lets its answers arrive.
        ChooseCityAreaActivity areas = next(ChooseCityAreaActivity.class);
        ListView areaList = areas.findViewById(R.id.areaListView);
        // The second instance lists only Suzhou's single area, at position 0.
        assertEquals("姑苏区", ((CityAreaInfo) areaList.getAdapter().getItem(0)).areaName);
        areaList.performItemClick(null, 0, 0);
        // Already finishing right after the click, so the result is set without any further
        // request.
        assertTrue(areas.isFinishing());
        // The result intent is the one given to setResult; the chosen area carries its city's
        // code, 0512.
        CityAreaInfo chosen = (CityAreaInfo) shadowOf(areas).getResultIntent().getSerializableExtra("areaInfo");
        assertEquals("0512", chosen.cityCode);
        assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
    }
}

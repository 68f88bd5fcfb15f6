package com.galnero.ui.activity.other;

import static com.galnero.testing.Ui.showsText;
import static com.galnero.testing.Ui.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.galnero.testing.Clean;
import com.galnero.ui.activity.scheduled.queryaddress.CityFragment;

/** Choosing the city. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Rule
    public final Clean clean = new Clean();

    // The city screen lists the hot cities; a tapped city goes back to the caller with its code.
    @Test
    public void chosenCityGoesBackWithItsCode() {
        CityActivity screen = Robolectric.buildActivity(CityActivity.class).setup().get();
        assertTrue(showsText(screen.getWindow().getDecorView(), "深圳"));
        tapText(screen.getWindow().getDecorView(), "深圳");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("0755", shadowOf(screen).getResultIntent().getStringExtra("cityCode"));
    }

    // The city list's own start helper opens the city screen for a result.
    @Test
    public void theCityListsStartHelperOpensTheCityScreen() {
        Activity from = Robolectric.setupActivity(Activity.class);
        CityFragment.startThisActivityForResult(from, 7);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
    }
}

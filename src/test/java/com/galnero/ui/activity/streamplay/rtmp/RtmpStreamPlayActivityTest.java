package com.galnero.ui.activity.streamplay.rtmp;

import static com.galnero.testing.Ui.idle;
import static com.galnero.testing.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnero.R;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.widget.ItemIjkVideoPlayView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's bus camera monitor, opened directly: the bus's cameras from the device
 * answer, the driver camera first, and the arrows step to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpStreamPlayActivityTest {

    @Rule
    public final Clean clean = new Clean();

    @Test
    public void monitorPlaysTheDriverCameraFirstAndStepsThroughTheOthers() {
        RtmpStreamPlayActivity monitor = openMonitor();
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.img_vldeo_right).getVisibility());

        // Play asks the video page to connect to the device's driver camera (channel 5).
        ItemIjkVideoPlayView player = monitor.findViewById(R.id.ijk_play);
        WebView page = player.findViewById(R.id.web_get_rmpt);
        tap(player.findViewById(R.id.img_video_play));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:Connect(\"13900000000\",5,"));

        // The next camera wraps round to the first channel (3); playing it connects there.
        tap(monitor.findViewById(R.id.img_vldeo_right));
        tap(player.findViewById(R.id.img_video_play));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:Connect(\"13900000000\",3,"));
    }

    // Opening the monitor plays the driver camera without a tap, once the device answer is in.
    @Test
    public void monitorStartsTheDriverCameraOnOpening() {
        RtmpStreamPlayActivity monitor = openMonitor();
        idle(1000);
        String script = shadowOf((WebView) monitor.findViewById(R.id.web_get_rmpt)).getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.startsWith("javascript:Connect(\"13900000000\",5,"));
    }

    // Opens the monitor for car A12345, whose device has a front camera (3) and a driver camera (5).
    private static RtmpStreamPlayActivity openMonitor() {
        Backend.answer("GET", HttpAddress.CHARTER_CAR_VIDEO + "1001/device", "{\"code\":\"0\",\"message\":\"\",\"data\":"
                + "{\"carNo\":\"A12345\",\"deviceSim\":\"13900000000\",\"cameraChannelList\":["
                + "{\"channelNo\":\"3\",\"label\":\"front\"},{\"channelNo\":\"5\",\"label\":\"dsm\"}]}}");
        Activity from = Robolectric.setupActivity(Activity.class);
        RtmpStreamPlayActivity.ToBusStreamPlayActivity(from, "1001", "2024-03-22");
        RtmpStreamPlayActivity monitor = Robolectric.buildActivity(RtmpStreamPlayActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Backend.await(() -> "A12345".equals(((TextView) monitor.findViewById(R.id.tv_carnum)).getText().toString()));
        return monitor;
    }
}

package com.galnero.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galnero.ui.activity.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** What the tests of the My tab's screens share: the main screen on the My tab, frames as the clock moves. */
public final class MyTab {
    private MyTab() {
    }

    /** Frames come only as the clock moves, so the login page's endless car animation doesn't keep the main looper busy. */
    public static void reset() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper a frame at a time for the given time, drawing the view each frame as the screen would (scrollers move while drawn). */
    public static void frames(View shown, int millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 17) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            shown.draw(canvas);
        }
    }

    /** The main screen opened on the My tab (as its "tab" extra and the mine.html link do). */
    public static MainActivity openMyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", MainActivity.TAB_MY);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}

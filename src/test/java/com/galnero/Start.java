/*
 * Runs the app from a main method. It picks a free loopback port for passenger.server unless one
 * is given and sets defaults for the places file and location. It then runs WalkWithPicture with
 * native graphics; if that fails through a LinkageError anywhere in a failure's cause chain, it
 * reruns Walk with legacy graphics and takes no picture. Walk moves from screen to screen by
 * opening each Intent the previous screen started. The exit status is 0 only when the last run
 * passed.
 */
package com.galnero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnero.testing.Backend;
import com.galnero.testing.Ui;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app in its host. Starts the backend stand-in on loopback, points the app's
 * hosts at it (passenger.server), opens the manifest's MAIN/LAUNCHER activity, taps through the
 * consent dialog and the guide as a user does, and prints the main screen that shows (view
 * classes, ids, texts); saves it as target/start.png where Robolectric's native graphics load.
 * Run by `mvn -q test-compile exec:exec@start`.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("passenger.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("passenger.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        // Each property keeps a value given on the command line and only falls back to the default
        // when none was given.
        System.setProperty("passenger.places", System.getProperty("passenger.places", "stubs/com/amap/places.json"));
        System.setProperty("passenger.location", System.getProperty("passenger.location", "32.0415,118.7840"));
        Result result = JUnitCore.runClasses(WalkWithPicture.class);
        // Only a graphics loading failure triggers the legacy rerun; any other failure is reported
        // as it is.
        if (!result.wasSuccessful() && graphicsFailed(result)) {
            System.out.println("(native graphics don't load here: no picture)");
            result = JUnitCore.runClasses(Walk.class);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static boolean graphicsFailed(Result result) {
        for (Failure failure : result.getFailures()) {
            // Follows each cause in turn, since the LinkageError may arrive wrapped inside other
            // exceptions.
            for (Throwable t = failure.getException(); t != null; t = t.getCause()) {
                if (t instanceof LinkageError) return true;
            }
        }
        return false;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public static class Walk {

        @Test
        public void start() throws Exception {
            System.out.println("backend stand-in: " + Backend.url());
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(launch);

            // first run: the consent dialog comes up after the splash's pause
            idle(2);
            View ok = find(screen, "tv_ok");
            // When no dialog shows, this step is skipped and screen stays the launcher activity.
            if (ok != null) {
                print("consent", screen);
                ok.performClick();
                screen = next(screen);
            }
            // the guide: swipe to the page with the button into the app, then tap it
            ViewPager pages = (ViewPager) find(screen, "vp_lead");
            if (pages != null) {
                View enter = null;
                // Visits the pages in order and stops at the first one that shows the entry
                // button.
                for (int i = 0; i < pages.getAdapter().getCount() && enter == null; i++) {
                    pages.setCurrentItem(i, false);
                    idle(1);
                    enter = find(screen, "lead_tv_jump_home");
                }
                print("guide", screen);
                enter.performClick();
                screen = next(screen);
            }
            idle(3);
            print("main screen", screen);
            // Walk itself takes no picture; only its subclass, running with native graphics, draws
            // one.
            if (getClass() != Walk.class) {
                picture(screen.getWindow().getDecorView(), new File("target/start.png"));
            }
        }

        private static Activity open(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // the device gives the shown window the focus
            return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        }

        private static Activity next(Activity from) throws Exception {
            idle(1);
            // Robolectric records a started Intent instead of opening its screen; null here means
            // the click started nothing.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
            }
            return open(intent);
        }

        /** Lets the main looper and the stand-in's answers run for about the given seconds. */
        private static void idle(int seconds) throws InterruptedException {
            for (int i = 0; i < seconds * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        }

        /** The first shown view with this id name in the screen's window, dialogs on it included. */
        private static View find(Activity activity, String idName) {
            // getIdentifier returns 0 when the app has no id of that name, and find then gives
            // null without searching.
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            return id == 0 ? null : Ui.shown(activity.getWindow().getDecorView(), id);
        }

        private static void print(String title, Activity activity) {
            System.out.println("== " + title + ": " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "");
        }

        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws for ids not in the resources; the catch below
                    // swallows that and the line prints without a name.
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException generated) {
                    // an id made in code has no name
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // Newlines become spaces so each view stays on one output line.
                line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }

        private static void picture(View view, File file) {
            try {
                // Uses the decor view's laid-out size; a zero width or height makes createBitmap
                // throw, which the catch below reports as no picture.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: " + file);
            } catch (Throwable e) {
                System.out.println("(no picture: " + e + ")");
            }
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WalkWithPicture extends Walk {
    }
}

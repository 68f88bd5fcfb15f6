package com.galnero.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnero.GApp;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.ui.activity.MainActivity;
import com.galnero.utils.SpUtil;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests of the My tab's screens share: answers in the new envelope, a logged-in user,
 * the main screen on the My tab, taps and what the screen shows.
 */
public final class MyTab {
    private MyTab() {
    }

    public static String ok(String data) {
        return answer("0", "", data);
    }

    public static String answer(String code, String message, String data) {
        return "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"timestamp\":\"2024-03-22 08:00:05\",\"data\":" + data + "}";
    }

    /**
     * Fresh prefs and stand-in answers for each test. Frames come only as the clock moves, so the
     * login page's endless car animation doesn't keep the main looper busy.
     */
    public static void reset() {
        ShadowChoreographer.setPaused(true);
        SpUtil.instance = null;
        Backend.reset();
    }

    /**
     * Runs the main looper, a frame (17 ms) at a time, until the condition holds; fails after
     * about 10 s. Answers from the stand-in arrive on other threads meanwhile.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 400) {
                throw new AssertionError("condition not met within 10 s; toast: " + toast() + "; requests: " + new Gson().toJson(Backend.requests()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            try {
                Thread.sleep(8);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the requests still on the way come back and their callbacks run, so that none lands
     * in the next test (after each test).
     */
    public static void settle() {
        for (int i = 0; i < 300 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The last request sent as METHOD to the url's path. */
    public static Backend.Request sent(String method, String url) {
        Backend.Request last = null;
        for (Backend.Request request : Backend.requests()) {
            if (request.method.equals(method) && request.path.equals(URI.create(url).getPath())) {
                last = request;
            }
        }
        if (last == null) {
            throw new AssertionError("no " + method + " " + url);
        }
        return last;
    }

    /** Runs the main looper a frame at a time for the given time, drawing the view each frame as the screen would (scrollers move while drawn). */
    public static void frames(View shown, int millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 17) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            shown.draw(canvas);
        }
    }

    /**
     * A user who accepted the terms (the splash then sets up PHttp) and logged in; the server
     * knows the member (a test may answer GET_MEMBER_INFO with its own member).
     */
    public static void logIn() {
        GApp.PHttpInit();
        UserInfo.saveUserInfo("token-7", 7, "13800000000", "Tester", "", 1);
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, ok("{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"Tester\",\"sex\":1}"));
    }

    /** The main screen opened on the My tab (as its "tab" extra and the mine.html link do). */
    public static MainActivity openMyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", MainActivity.TAB_MY);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap as a user makes it: the screens ignore taps that follow another within 250 ms. */
    public static void tap(View view) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view under root that shows the given text (a button of a pop built in code). */
    public static void tapText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        tap(found);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the pop window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The text of the latest toast ("" for none). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : texts(toast.getView());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}

package com.galnero.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.GApp;
import com.galnero.Global;
import com.galnero.common.data.PrefManager;
import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Opening screens, tapping and looking at them as a user does, for every screen's tests. */
public final class Ui {
    private Ui() {
    }

    /**
     * What a login leaves behind: the terms accepted, the user saved, the clients set up with the
     * user's token; the server knows the member (a test may answer GET_MEMBER_INFO with its own).
     */
    public static void logIn() {
        PrefManager.setPrefString(Global.IS_FIRST_SPLASH, "ok");
        UserInfo.saveUserInfo("token-7", 7, "13800000000", "Tester", "", UserInfo.SEX_MAN);
        GApp.initHttp(true);
        Backend.answer("GET", HttpAddress.GET_MEMBER_INFO, Backend.ok("{\"id\":\"7\",\"mobile\":\"13800000000\",\"name\":\"Tester\",\"sex\":1}"));
    }

    /**
     * Taps as a user does: after the app's guards against a second tap have let go (250 ms of the
     * wall clock, 500 ms of the device's); then lets what the tap set going run, and the answers
     * that it asked for come in.
     */
    public static void tap(View view) {
        idle(500);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        Backend.settle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the first shown TextView with the text, or the row around it that answers taps. */
    public static void tapText(View root, String text) {
        View target = withText(root, text);
        if (target == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        tap(target);
    }

    /** Runs the main looper, moving its clock on by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts a screen laid out before it resumes, as a device draws it before its first answers arrive. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible().resume().get();
    }

    /** The screen the app started last, once it has started one, opened, with its first answers in. */
    public static <T extends Activity> T next(Class<T> type) {
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        T screen = open(type, started(type));
        Backend.settle();
        return screen;
    }

    /** The screen the app started last (taken off the list), which must be of the given type. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the first shown view with the id in the tree, or null. */
    public static String text(View root, int id) {
        View view = shown(root, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The text of the latest toast ("" for none). */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The content of the pop window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Row i of a list once its data is there, scrolled into view. */
    public static View row(RecyclerView list, int i) {
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.scrollToPosition(i);
        Backend.await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The first shown view with the id in the tree, or null. */
    public static View shown(View root, int id) {
        return find(root, view -> view.getId() == id);
    }

    /** The first shown view with the id in the tree that answers taps, or null. */
    public static View tappable(View root, int id) {
        return find(root, view -> view.getId() == id && view.hasOnClickListeners());
    }

    /** The first shown TextView in the tree whose text is the given one, or null. */
    public static View withText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** Whether some shown TextView in the tree holds the text. */
    public static boolean showsText(View root, String text) {
        return find(root, view -> view instanceof TextView && ((TextView) view).getText().toString().contains(text)) != null;
    }

    private static View find(View root, java.util.function.Predicate<View> match) {
        if (!root.isShown()) return null;
        if (match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }
}

package com.galnero.ui.activity.myorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.entity.UserInfo;
import com.galnero.testing.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Opening screens and tapping as a signed-in user does, for the order tests. */
public final class Screens {
    private Screens() {
    }

    public static void signIn() {
        Backend.reset();
        UserInfo.saveUserInfo("T1", 7, "13800000000", "Ann", "", UserInfo.SEX_MAN);
    }

    /** Starts a screen laid out before it resumes, as a device draws it before its first answers arrive. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible().resume().get();
    }

    /** The screen the given one started last, opened. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName());
        }
        return open(type, intent);
    }

    /** Taps as a user does: the app ignores a second tap within a moment. */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        View view = ShadowToast.getLatestToast().getView();
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }
}

package com.galnero.ui.activity.myorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.GApp;
import com.galnero.R;
import com.galnero.Global;
import com.galnero.common.data.PrefManager;
import com.galnero.entity.UserInfo;
import com.galnero.testing.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Opening screens and tapping as a signed-in user does, for the order tests. */
public final class Screens {
    private Screens() {
    }

    /** What a login leaves behind: the terms accepted, the user's token saved, the clients set up with it. */
    public static void signIn() {
        Backend.reset();
        PrefManager.setPrefString(Global.IS_FIRST_SPLASH, "ok");
        UserInfo.saveUserInfo("T1", 7, "13800000000", "Ann", "", UserInfo.SEX_MAN);
        GApp.initHttp(true);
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

    /** Taps as a user does: the app ignores a second tap within a moment (of the device's and of the wall clock). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The charter tab of the orders list, once its first page of orders is there. */
    public static RecyclerView charterOrders(OrderListActivity list) {
        tap(list.findViewById(R.id.flTab2));
        Backend.await(() -> list.findViewById(R.id.rv_order) != null);
        RecyclerView rows = list.findViewById(R.id.rv_order);
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        return rows;
    }

    /** Row i of a list once its data is there, scrolled into view. */
    public static View row(RecyclerView list, int i) {
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.scrollToPosition(i);
        Backend.await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The first view with this id under root that reacts to a tap, or null. */
    public static View tappable(View root, int id) {
        if (root.getId() == id && root.hasOnClickListeners() && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the pop-up shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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

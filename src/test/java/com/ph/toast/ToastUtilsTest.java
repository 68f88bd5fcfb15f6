/*
 * Exercises ToastUtils' show, setView and setGravity against Robolectric's recorded toasts in one
 * sequence, so later steps rely on the state that earlier steps leave. init runs before the first
 * show, and each check reads the newest toast's view as a TextView.
 */
package com.ph.toast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galnero.testing.Clean;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * Assumes that a toast has been shown and that its view is a TextView; with a layout whose
     * root is something else, the cast throws ClassCastException.
     */
    private static TextView latest() {
        return (TextView) ShadowToast.getLatestToast().getView();
    }

    @Test
    public void showsTextFromAnyThreadInTheLookLastSet() throws InterruptedException {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.show("数据异常");
        assertEquals("数据异常", latest().getText().toString());

        // Network callbacks may show from a worker thread; the toast appears on the main thread.
        Thread worker = new Thread(() -> ToastUtils.show("网络错误"));
        worker.start();
        // join makes sure show has been called on the worker before the main looper is idled, and
        // idle then runs whatever that call posted to the main thread.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络错误", latest().getText().toString());

        // setView and setGravity, called after a show, apply to the following toasts and keep
        // each other's setting.
        ToastUtils.setView(android.R.layout.simple_list_item_1);
        ToastUtils.setGravity(Gravity.BOTTOM);
        ToastUtils.show("请勾选协议");
        Toast toast = ShadowToast.getLatestToast();
        // The root of simple_list_item_1 is a TextView with id android.R.id.text1, which is how
        // the test tells that the layout set above was used.
        assertEquals(android.R.id.text1, latest().getId());
        assertEquals("请勾选协议", latest().getText().toString());
        assertEquals(Gravity.BOTTOM, toast.getGravity());
    }
}

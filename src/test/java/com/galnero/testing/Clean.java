package com.galnero.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.galnero.methods.MyLocationManager;
import com.galnero.ui.activity.scheduled.linedetails.TakeBusLineFragment;
import com.galnero.utils.SpUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Robolectric keeps one sandbox, so the app's statics and the requests still on their way outlive a
 * test. This rule (`@Rule public final Clean clean = new Clean();`) starts each test as a new
 * process would: no answers of other tests, the app's singletons that hold the last application
 * dropped; and ends it with nothing left behind: the answers on their way delivered, every screen
 * that the test opened closed as the user leaves it (so no event subscriber or listener outlives
 * it), the test's settings (passenger.*) undone.
 */
public final class Clean extends ExternalResource {
    private final Map<Activity, Integer> alive = new LinkedHashMap<>();
    private final Properties settings = new Properties();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            alive.put(activity, 0);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            alive.put(activity, 1);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            alive.put(activity, 2);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            alive.put(activity, 1);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            alive.put(activity, 0);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            alive.remove(activity);
        }
    };

    @Override
    protected void before() {
        Backend.reset();
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("passenger."))
                .forEach(name -> settings.setProperty(name, System.getProperty(name)));
        SpUtil.instance = null;
        // as in a new process, the bus tab loads in full when first shown
        TakeBusLineFragment.needRefreshApi = true;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    @Override
    protected void after() {
        Backend.settle();
        Instrumentation instrumentation = new Instrumentation();
        List<Activity> open = new ArrayList<>(alive.keySet());
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i);
            if (alive.get(activity) == 2) {
                instrumentation.callActivityOnPause(activity);
            }
            if (alive.get(activity) >= 1) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
        }
        // the location client lives in a static; the app drops it as its main screen closes
        MyLocationManager.getInstance().destroy();
        Backend.settle();
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("passenger."))
                .forEach(System::clearProperty);
        System.getProperties().putAll(settings);
        PayTask.setPaidForTest(false);
    }
}

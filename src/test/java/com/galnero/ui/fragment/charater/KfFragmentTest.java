/*
 * Hosts the customer-service chat fragment in a bare FragmentActivity and checks how it builds its
 * chat page from the user's phone lookup. Each test registers the phone endpoint's answer before
 * open() attaches the fragment, so the reply is ready when the fragment asks for it. The success
 * case waits for the inner web view fragment to get a URL carrying the returned number. The
 * refused case waits for a toast and expects no URL at all.
 */
package com.galnero.ui.fragment.charater;

import static com.galnero.testing.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.galnero.network.HttpAddress;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.galnero.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer-service chat fragment (nothing in the app hosts it, so the test does).
 */
@RunWith(RobolectricTestRunner.class)
public class KfFragmentTest {

    @Rule
    public final Clean clean = new Clean();

    @Before
    public void setUp() {
        Ui.logIn();
    }

    /**
     * Attaches a new fragment to the content view of a plain FragmentActivity, because the app has
     * no screen of its own that hosts it.
     */
    static KfFragment open() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        KfFragment kf = new KfFragment();
        // commitNow runs the transaction synchronously, so the fragment and its views exist by the
        // time open() returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, kf).commitNow();
        return kf;
    }

    @Test
    public void chatOpensWithTheUsersTruePhone() {
        Backend.answer("GET", HttpAddress.GET_TRUE_PHONE, "{\"code\":\"0\",\"message\":\"\",\"data\":{\"mobile\":\"13900001111\"}}");
        KfFragment kf = open();
        // The phone lookup finishes asynchronously, so getUrl can still be null right after
        // open(); the test waits until a URL has been set.
        Backend.await(() -> kf.webviewFragment.getUrl() != null);
        String url = kf.webviewFragment.getUrl();
        assertTrue(url, url.startsWith("https://www.service-portal.example/chat.html?headHidden=1&uniqueId=7&customer="));
        assertTrue(url, url.contains("13900001111"));
    }

    @Test
    public void aRefusedPhoneLookupShowsTheServersWordAndNoPage() {
        Backend.answer("GET", HttpAddress.GET_TRUE_PHONE, "{\"code\":\"1\",\"message\":\"请稍后再试\",\"data\":null}");
        KfFragment kf = open();
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请稍后再试", toast());
        // A code other than "0" must leave the web view without any URL, while the server's
        // message goes to a toast.
        assertNull(kf.webviewFragment.getUrl());
    }
}

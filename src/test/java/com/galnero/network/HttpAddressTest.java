/*
 * Checks that the app's request addresses reach the local backend that Backend starts. An answer
 * written for the order-detail path with "_" is served for a real order number, and the
 * net-address path is served from the sample data. The request log then shows both paths in the
 * order sent.
 */
package com.galnero.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnero.testing.Backend;
import com.galnero.testing.Clean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpAddressTest {

    @Rule
    public final Clean clean = new Clean();

    // The app's hosts follow passenger.server; an order number appended to URL_ORDER_DETAIL stays its own
    // path segment, so the stand-in answers it from the "_" file.
    @Test
    public void requestReachesTheStandInThroughTheSetting() throws IOException {
        // Backend.answer stores this body as GET/<path>_.json in the answers folder, which is read
        // before the sample data.
        Backend.answer("GET", HttpAddress.URL_ORDER_DETAIL + "_", "{\"code\":\"0\",\"data\":{\"orderNumber\":\"O1001\"}}");

        assertTrue(get(HttpAddress.URL_ORDER_DETAIL + "O1001").contains("\"orderNumber\":\"O1001\""));
        // No answer is written for this path, so the body can only come from the sample data
        // folder.
        assertTrue(get(HttpAddress.NET_ADDRESS_API).contains("syIcon"));
        // Clean's before() emptied the log, so index 0 is the first call above; the recorded path
        // carries no host or port.
        assertEquals("/api/order/order_detail/O1001", Backend.requests().get(0).path);
        assertEquals("/cfg/net-address", Backend.requests().get(1).path);
    }

    /**
     * Plain HttpURLConnection: only the URL itself decides the host, and an error status makes
     * getInputStream throw, which fails the test.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

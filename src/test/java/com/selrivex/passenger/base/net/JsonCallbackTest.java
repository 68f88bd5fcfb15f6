/*
 * Sends a GET through OkGo with the header pairs HttpContext supplies and a JsonCallback typed to
 * CheckUpdateBean. A well-formed answer must fill the bean and carry the saved login token as a
 * header, while truncated JSON or a 404 must reach onError. request() clears the three result
 * fields, sends, and waits for the flag onFinish sets, so each test reads results only after the
 * callback has run.
 */
package com.selrivex.passenger.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnero.entity.UserInfo;
import com.galnero.network.HttpAddress;
import com.galnero.network.HttpContext;
import com.galnero.testing.Backend;
import com.galnero.testing.Clean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.selrivex.passenger.bean.CheckUpdateBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * An OkGo request as the screens send it: the HttpContext headers, answered into the callback's
 * bean, or into onError.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    @Rule
    public final Clean clean = new Clean();

    /**
     * These three fields are written by the callback and read by the tests once request() returns.
     */
    private CheckUpdateBean bean;
    private Response<CheckUpdateBean> error;
    private boolean finished;

    private void request(String url) {
        bean = null;
        error = null;
        // The results are cleared on each call, so the second request in a test cannot pass on
        // values left by the first.
        finished = false;
        // Each pair is getHeader(true, i) as the name and getHeader(false, i) as the value, for i
        // from 0 to 2; the token check below relies on true giving the name.
        OkGo.<CheckUpdateBean>get(url)
                .headers(HttpContext.getHeader(true, 0), HttpContext.getHeader(false, 0))
                .headers(HttpContext.getHeader(true, 1), HttpContext.getHeader(false, 1))
                .headers(HttpContext.getHeader(true, 2), HttpContext.getHeader(false, 2))
                .execute(new JsonCallback<CheckUpdateBean>() {
                    @Override
                    public void onSuccess(Response<CheckUpdateBean> response) {
                        bean = response.body();
                    }

                    @Override
                    public void onError(Response<CheckUpdateBean> response) {
                        error = response;
                    }

                    @Override
                    public void onFinish() {
                        finished = true;
                    }
                });
        // OkGo calls onFinish after onSuccess or onError, so once finished is true the bean or the
        // error is set.
        Backend.await(() -> finished);
    }

    @Test
    public void answerBecomesTheBeanAndTheRequestCarriesTheLoginToken() {
        // "token-7" is the saved token the test later expects as the value of header 0.
        UserInfo.saveUserInfo("token-7", 7, "13800000000", "Tester", "", 1);
        Backend.answer("GET", HttpAddress.CHECK_UPDATE, "{\"code\":\"0\",\"message\":\"\","
                + "\"data\":{\"version\":\"2.1.0\",\"force\":true,\"download\":\"http://x/app.apk\"}}");

        request(HttpAddress.CHECK_UPDATE);

        assertNull(error);
        assertEquals("0", bean.code);
        assertEquals("2.1.0", bean.data.version);
        assertTrue(bean.data.force);
        Map<String, String> headers = Backend.requests().get(0).headers;
        String token = null;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Header names are compared ignoring case, because HTTP treats them so and the
            // recorded map may not keep the case that was sent.
            if (e.getKey().equalsIgnoreCase(HttpContext.getHeader(true, 0))) {
                token = e.getValue();
            }
        }
        assertEquals("token-7", token);
    }

    @Test
    public void badJsonOrAnErrorStatusGoesToOnError() {
        // The JSON is cut off after "data":, so parsing fails, no bean is set, and the error
        // carries the exception.
        Backend.answer("GET", HttpAddress.CHECK_UPDATE, "{\"code\":\"0\",\"data\":");
        request(HttpAddress.CHECK_UPDATE);
        assertNull(bean);
        assertNotNull(error.getException());

        // No answer is registered for this path; the assertion expects it to come back as a 404
        // through onError.
        request(Backend.url() + "/no/such/path");
        assertNull(bean);
        assertEquals(404, error.code());
    }
}

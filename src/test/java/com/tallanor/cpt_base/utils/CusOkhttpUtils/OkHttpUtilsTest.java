/*
 * Posts forms through OkHttpUtils to a local MockWebServer and checks the request and which
 * callback method ran. The recorder stores the body or the exception only when it runs on the main
 * looper, and otherwise stores the text "off main looper", so each check covers threading as well
 * as content. awaitResult pumps the looper and takes results in arrival order.
 */
package com.tallanor.cpt_base.utils.CusOkhttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpUtilsTest {
    private final MockWebServer server = new MockWebServer();
    private final List<Object> results = new ArrayList<>(); // body String or Exception, with the thread check

    @Before
    public void setUp() throws Exception {
        // Started before each test so that server.url gives a live address.
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private StringCallback recorder() {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The marker string in place of a result makes a wrong-thread callback fail the
                // equality or instanceof checks.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? e : "off main looper");
            }

            @Override
            public void onResponse(String response, int id) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off main looper");
            }
        };
    }

    private Object awaitResult() throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep followed by a main-looper idle, about 5 s, and null
        // when nothing came.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // remove(0) consumes the oldest result, so each call returns the next callback's outcome.
        return results.isEmpty() ? null : results.remove(0);
    }

    @Test
    public void postSendsTheFormAndDeliversTheBodyOnTheMainLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errcode\":0}"));

        // Params are form-encoded in the order added, and "a b&c" becomes a%20b%26c so the & stays
        // inside the value.
        OkHttpUtils.post().url(server.url("/pay").toString()).addParams("mid", "M1").addParams("d", "a b&c")
                .build().execute(recorder());

        assertEquals("{\"errcode\":0}", awaitResult());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/pay", request.getPath());
        assertEquals("mid=M1&d=a%20b%26c", request.getBody().readUtf8());
    }

    @Test
    public void httpErrorsAndFailedConnectionsReachOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        OkHttpUtils.post().url(server.url("/pay").toString()).addParams("d", "1").build().execute(recorder());
        Object result = awaitResult();
        // A 500 status goes to onError, not to onResponse with the body.
        assertTrue(String.valueOf(result), result instanceof Exception);

        String url = server.url("/pay").toString();
        // After shutdown the same URL refuses connections, which also goes to onError.
        server.shutdown();
        OkHttpUtils.post().url(url).addParams("d", "1").build().execute(recorder());
        result = awaitResult();
        assertTrue(String.valueOf(result), result instanceof Exception);
        // No second callback is waiting, so each failed request gave exactly one callback.
        assertNull(awaitResultIfAny());
    }

    /**
     * Idles once without waiting and returns null when nothing is queued.
     */
    private Object awaitResultIfAny() {
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? null : results.remove(0);
    }
}

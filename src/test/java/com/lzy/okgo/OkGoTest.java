/*
 * Runs OkGo requests against a local MockWebServer and checks both the request the server received
 * and the callback the test got. Each request gets a Result callback whose await pumps the
 * Robolectric main looper until onSuccess or onError has run, and then requires that it ran on
 * that looper. The tests cover JSON bodies, form params, GET query params, an HTTP error status
 * and a refused connection.
 */
package com.lzy.okgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkGoTest {

    /**
     * server.url() starts the server on first use, and tearDown shuts it down after each test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Records what reached the callback, and whether it came on the main looper. */
    private static final class Result extends StringCallback {
        /**
         * Only one of success and error is expected to be set for each request.
         */
        Response<String> success;
        Response<String> error;
        boolean onMainLooper;

        @Override
        public void onSuccess(Response<String> response) {
            success = response;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Response<String> response) {
            // Runs StringCallback's own error handling before recording.
            super.onError(response);
            error = response;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Waits at most 10 s. The looper must be idled from this thread, or callbacks posted to
         * the main looper never run. If time runs out with neither field set, onMainLooper is
         * still false and the assertion fails.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("callback on the main looper", onMainLooper);
            return this;
        }
    }

    @Test
    public void requestsCarryJsonParamsAndHeadersAndTheAnswerReachesOnSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\"}"));
        server.enqueue(new MockResponse().setBody("form ok"));
        server.enqueue(new MockResponse().setBody("get ok"));
        String url = server.url("/api").toString();

        HttpHeaders headers = new HttpHeaders();
        // The Content-Type header is set explicitly here. The server may see a charset appended,
        // hence the startsWith check below.
        headers.put("Content-Type", "application/json");
        Result json = new Result();
        // Headers from the HttpHeaders object and from the name/value call both reach the server.
        OkGo.<String>post(url).headers(headers).headers("X-Airpay-ClientId", "c1")
                .upJson("{\"amount\":100}").execute(json);
        assertEquals("{\"code\":\"200\"}", json.await().success.body());
        assertEquals(200, json.success.code());
        // takeRequest returns requests in arrival order, matching the order of the enqueued
        // responses.
        RecordedRequest got = server.takeRequest();
        assertEquals("POST", got.getMethod());
        assertEquals("c1", got.getHeader("X-Airpay-ClientId"));
        assertTrue(got.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"amount\":100}", got.getBody().readUtf8());

        Result form = new Result();
        // Params without upJson become a form body, and the space in "T 1" is encoded as %20.
        OkGo.<String>post(url).params("mid", "M1").params("out_trade_no", "T 1").execute(form);
        assertEquals("form ok", form.await().success.body());
        got = server.takeRequest();
        assertEquals("application/x-www-form-urlencoded", got.getHeader("Content-Type"));
        assertEquals("mid=M1&out_trade_no=T%201", got.getBody().readUtf8());

        Result get = new Result();
        // Params on a GET are appended after the URL's own query, joined with &.
        OkGo.<String>get(url + "?id=7").params("FSTUID", "s1").execute(get);
        assertEquals("get ok", get.await().success.body());
        got = server.takeRequest();
        assertEquals("GET", got.getMethod());
        assertEquals("/api?id=7&FSTUID=s1", got.getPath());
    }

    @Test
    public void errorStatusesAndFailedConnectionsReachOnError() throws Exception {
        // A 500 with a body still goes to onError, with the status, the body and an exception on
        // the response.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        Result status = new Result();
        OkGo.<String>post(server.url("/pay").toString()).upJson("{}").execute(status);
        Response<String> error = status.await().error;
        assertNull(status.success);
        assertEquals(500, error.code());
        assertEquals("busy", error.body());
        assertNotNull(error.getException());

        String url = server.url("/pay").toString();
        // Shutting the server down before the call makes the connection fail, and OkGo then
        // reports code -1 with an exception.
        server.shutdown();
        Result refused = new Result();
        OkGo.<String>post(url).upJson("{}").execute(refused);
        assertNull(refused.await().success);
        assertNotNull(refused.error.getException());
        assertEquals(-1, refused.error.code());
    }
}

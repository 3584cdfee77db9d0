/*
 * Robolectric tests of how WxPayFace handles a getWxpayfaceRawdata call made right after
 * initWxpayface, before its service binding has finished. When WxFaceServiceStandIn is bound under
 * the application, the waiting call is answered with SUCCESS and non-empty rawdata, and the
 * service has also seen initWxpayface. With no service bound, the call stays unanswered for 9
 * seconds of looper time and then fails with ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT. setUp clears
 * WxPayFace's static state so each test starts fresh. The shared callback stores every response
 * map in answer, which the assertions then read.
 */
package com.tencent.wxpayface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxPayFaceTest {

    private Application app;
    /**
     * Holds the last map passed to callback; it stays null until WxPayFace answers.
     */
    private final AtomicReference<Map> answer = new AtomicReference<>();
    private final IWxPayfaceCallback callback = new IWxPayfaceCallback() {
        @Override
        public void response(Map map) {
            answer.set(map);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static instance and mIsServiceConnecting fields so no earlier test's instance
        // or half-finished bind carries into this one.
        setStatic("instance", null);
        setStatic("mIsServiceConnecting", false);
    }

    @Test
    public void aCallMadeBeforeTheBindIsAnsweredOnceTheFaceAppConnects() throws Exception {
        WxFaceServiceStandIn faceApp = new WxFaceServiceStandIn().bindUnder(app);
        WxPayFace.getInstance().initWxpayface(app, null);
        WxPayFace.getInstance().getWxpayfaceRawdata(callback);

        // Polls for up to 10 seconds of real time, idling the main looper each pass so connection
        // callbacks posted there can run. If nothing arrives, answer stays null and the assertions
        // below fail.
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("SUCCESS", answer.get().get("return_code"));
        assertFalse(TextUtils.isEmpty((String) answer.get().get("rawdata")));
        // The failure message lists every call the service recorded.
        assertTrue(faceApp.calls().toString(), faceApp.calls().contains("initWxpayface"));
    }

    @Test
    public void withoutTheFaceAppAPendingCallFailsAsNotInitialisedAfterTenSeconds() throws Exception {
        WxPayFace.getInstance().initWxpayface(app, null);
        WxPayFace.getInstance().getWxpayfaceRawdata(callback);

        // idleFor advances the paused main looper's clock and runs only the tasks due by then.
        // After 9 seconds the pending call must still be waiting; after 2 more (11 in all) it must
        // have failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(null, answer.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("FAIL", answer.get().get("return_code"));
        assertEquals(WxPayFace.ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT, answer.get().get("err_code"));
    }

    /**
     * Writes a private static field of WxPayFace by reflection; the null target works because the
     * field is static.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = WxPayFace.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

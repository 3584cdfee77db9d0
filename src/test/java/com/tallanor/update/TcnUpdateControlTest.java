package com.tallanor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcnUpdateControlTest {

    @Test
    public void aNewerForcedVersionIsFetchedBesideTheUpdateList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TcnShareUseData.getInstance().init(app);
        TcnShareUseData.getInstance().setMachineID("M7-0042");
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(
                    "{\"versionName\":\"2.3\",\"versionCode\":23,\"forceUpdate\":\"true\",\"updateMid\":\"M7\"}"));
            server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[] {'P', 'K', 3, 4})));
            server.start();

            TcnUpdateControl control = TcnUpdateControl.getInstance();
            control.initialize(app, 0, server.url("/Pay/update.json").toString(), null);
            assertTrue(control.checkUpdate(20));

            assertEquals("/Pay/update.json", server.takeRequest(10, TimeUnit.SECONDS).getPath());
            RecordedRequest apk = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("the new version was not fetched", apk);
            assertEquals("/Pay/2.3.apk", apk.getPath());
        }
    }

    @Test
    public void aNewerCodeWhoseNameHoldsTheCurrentNameIsFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TcnShareUseData.getInstance().init(app);
        try (MockWebServer server = new MockWebServer()) {
            // the app is 1.0 (code 1); 1.0.1 holds "1.0" in its name but has a newer code
            server.enqueue(new MockResponse().setBody("{\"versionName\":\"1.0.1\",\"versionCode\":2,\"forceUpdate\":\"true\"}"));
            server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[] {'P', 'K', 3, 4})));
            server.start();

            TcnUpdateControl control = TcnUpdateControl.getInstance();
            control.initialize(app, 0, server.url("/Pay/update.json").toString(), null);
            assertTrue(control.checkUpdate(20));

            assertEquals("/Pay/update.json", server.takeRequest(10, TimeUnit.SECONDS).getPath());
            RecordedRequest apk = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("the new version was not fetched", apk);
            assertEquals("/Pay/1.0.1.apk", apk.getPath());
        }
    }
}

/*
 * Drives DownloadUtil.downloadFile against a MockWebServer and checks the result only through the
 * DownloadListener callbacks. Each test enqueues one response, starts the download and then blocks
 * on the latch, which onFinish or onFailure releases. Only after that does it read the fields
 * those callbacks wrote. setUp must point the static DOWNLOAD_PATH at the temporary folder first,
 * because both the download and the assertions use that same path.
 */
package com.tallanor.downloadfile.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallanor.downloadfile.listener.DownloadListener;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * One count, so whichever of finish or failure comes first releases the waiting test.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * The callbacks may run off the test thread, so this list is copy-on-write and the fields
     * below are volatile, which makes their values visible to the asserting thread.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private volatile boolean started;
    private volatile String finished;
    private volatile String failure;

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void setCmd(int cmd) {
        }

        @Override
        public int getCmd() {
            return 0;
        }

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onProgress(int p) {
            progress.add(p);
        }

        @Override
        public void onFinish(String path) {
            finished = path;
            done.countDown();
        }

        @Override
        public void onFailure(String error) {
            failure = error;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        // The field is static, so it is reset for each test; the rule runs before @Before, so
        // tmp.getRoot() already exists here.
        DownloadUtil.DOWNLOAD_PATH = new File(tmp.getRoot(), "dl").getPath(); // created by the download
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsTheUrlIntoDownloadPathUnderItsLastSegment() throws Exception {
        byte[] apk = new byte[50000];
        // The bytes vary so a shifted or truncated write fails the comparison; for example, index
        // 9 holds 279 wrapped to 23.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));

        new DownloadUtil().downloadFile(server.url("/Pay/update/app_2.apk").toString(), listener);

        // A false return after ten seconds fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(failure);
        assertTrue(started);
        // The file is named after the URL's last path segment and placed directly under
        // DOWNLOAD_PATH.
        File expected = new File(DownloadUtil.DOWNLOAD_PATH, "app_2.apk");
        assertEquals(expected.getPath(), finished);
        assertArrayEquals(apk, Files.readAllBytes(expected.toPath()));
        // Only the last progress report is checked; it must be 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void anHttpErrorIsReportedAsFailureAndLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not here"));

        new DownloadUtil().downloadFile(server.url("/update.json").toString(), listener);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(finished);
        assertTrue(failure, failure.contains("404"));
        assertFalse(new File(DownloadUtil.DOWNLOAD_PATH, "update.json").exists());
    }
}

/*
 * Robolectric tests of SelfChecker against a MockWebServer that serves the update list at
 * /update.json and one fixed byte array for any path ending in .apk. One group covers the
 * WeChat-offline download: startWxOfflineDownload starts WxOfflineDownloadActivity, which
 * downloads the appCategory 2 entry, saves it as "<versionName>.apk" in the temporary folder and
 * reports through WxOfflienDownloadService. Another covers the self-check screen with its network,
 * update, dependent and extension rows and its password exit. The last covers the rules of
 * getEssentialList and compareVersion. Each test configures the checker through init(), builds the
 * activity from the intent the application recorded, and polls the main looper with waitFor until
 * background work has reported.
 */
package com.ys.self_checker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.communication.WxOfflienDownloadService;
import com.ys.self_checker.model.AppInfoNode;
import com.ys.self_checker.utils.NetworkUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfCheckerTest {

    /**
     * The download tests compare each saved file byte for byte with this array; it begins with the
     * ZIP signature 'P','K',3,4.
     */
    private static final byte[] APK = {'P', 'K', 3, 4, 1, 2, 3, 4, 5, 6, 7, 8};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private Application app;
    /**
     * Body served at /update.json; null makes the dispatcher answer 404.
     */
    private String json;
    private boolean chunked; // answers without a Content-Length

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Any path ending in .apk gets the same bytes whatever its name, so tests tell downloads
        // apart only by the request paths and the saved file names.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/update.json") && json != null) {
                    // setChunkedBody splits the body into chunks of the given size (16 bytes for
                    // the list, 4 for the APK) and sends it with chunked transfer encoding.
                    return chunked ? new MockResponse().setChunkedBody(json, 16) : new MockResponse().setBody(json);
                }
                if (request.getPath().endsWith(".apk")) {
                    return chunked ? new MockResponse().setChunkedBody(new Buffer().write(APK), 4)
                            : new MockResponse().setBody(new Buffer().write(APK));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Points the checker at this server and the temporary folder; the directory path must end with
     * "/" because the tests expect files directly under tmp's root.
     */
    private SelfChecker init(SelfChecker checker) {
        return checker.setJsonUrl(server.url("/update.json").toString())
                .setBaseUrl(server.url("/").toString())
                .setApkDirPath(tmp.getRoot().getPath() + "/");
    }

    @Test
    public void wxOfflineDownloadFetchesOnlyTheWeChatEntryAndReportsTheInstall() throws Exception {
        json = "[{\"appId\":\"com.example.wxoffline\",\"appName\":\"WeChat offline\",\"versionName\":\"2.1\","
                + "\"apkUrl\":\"wx.apk\",\"appType\":1,\"appCategory\":2,\"minVersionName\":\"1.0\"},"
                + "{\"appId\":\"com.example.tool\",\"appName\":\"Tool\",\"versionName\":\"1.0\","
                + "\"apkUrl\":\"tool.apk\",\"appType\":1}]";
        int[] outcome = new int[2]; // [0] isSuccess calls, [1] isFail calls
        Activity activity = startWxOfflineDownload(outcome);
        // takeRequest returns requests in arrival order, so the list must be read before the APK.
        // The count of 2 shows that tool.apk, an entry with no appCategory, was never requested.
        assertEquals("/update.json", server.takeRequest().getPath());
        assertEquals("/wx.apk", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());
        // The file is named after the entry's versionName "2.1", not its apkUrl.
        assertArrayEquals(APK, Files.readAllBytes(new File(tmp.getRoot(), "2.1.apk").toPath()));
        // one report, and the one the install gave
        List<AppInfoNode> rows = appRows(activity);
        assertEquals(1, rows.size());
        // Under Robolectric the install may either succeed or fail, so the test reads the row's
        // progress (111 installed, 112 failed) and requires the counters to match that single
        // outcome.
        boolean installed = rows.get(0).getProgress() == 111;
        assertEquals(installed ? 111 : 112, rows.get(0).getProgress());
        assertEquals(installed ? 1 : 0, outcome[0]);
        assertEquals(installed ? 0 : 1, outcome[1]);
        // The activity finishes itself once it has reported.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wxOfflineDownloadFinishesWhenTheServerSendsNoLength() throws Exception {
        chunked = true;
        json = "[{\"appId\":\"com.example.wxoffline\",\"versionName\":\"2.1\",\"apkUrl\":\"wx.apk\",\"appType\":1,\"appCategory\":2}]";
        int[] outcome = new int[2];
        startWxOfflineDownload(outcome);
        assertArrayEquals(APK, Files.readAllBytes(new File(tmp.getRoot(), "2.1.apk").toPath()));
        // With no Content-Length the download must still end and report exactly once.
        assertEquals(1, outcome[0] + outcome[1]);
    }

    @Test
    public void wxOfflineDownloadReportsAFailureWhenTheUpdateListIsMissingOrUnreadable() throws Exception {
        // Each pass starts a new download on a fresh counter pair. A missing list (404) and a body
        // that is not a JSON array must each give one isFail and no isSuccess.
        for (String body : new String[]{null, "{not a list"}) {
            json = body; // null: the server answers 404
            int[] outcome = new int[2];
            startWxOfflineDownload(outcome);
            assertEquals(0, outcome[0]);
            assertEquals(1, outcome[1]);
        }
    }

    @Test
    public void selfCheckScreenShowsNetworkAndUpdatesAndLeavesAfterThePassword() throws Exception {
        json = "[{\"appId\":\"com.example.tool\",\"appName\":\"Tool\",\"versionName\":\"1.0\",\"apkUrl\":\"tool.apk\",\"appType\":1},"
                + "{\"appId\":\"com.example.helper\",\"appName\":\"Helper\",\"versionName\":\"1.0\",\"appType\":2},"
                + "{\"appId\":\"com.example.extra\",\"appName\":\"Extra\",\"versionName\":\"1.0\",\"apkUrl\":\"extra.apk\",\"appType\":3}]";
        // no outside host: Baidu does not answer, Google and the machine's server do
        NetworkUtils.setPinger(host -> host.equals("www.google.com") || host.equals("127.0.0.1"));
        init(SelfChecker.getInstance().init(app, "127.0.0.1", "M0001")).startSelfCheck();
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SelfCheckActivity.class, started).setup().get();

        // Waits until the first appType 1 row has an install outcome (progress 111 or above).
        waitFor(() -> !appRows(activity).isEmpty() && appRows(activity).get(0).getProgress() >= 111);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.rvSelfCheck);
        // A RecyclerView creates its row views only when it is measured and laid out. Without this
        // fixed 800×2000 pass, shows() would find none of the row texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        assertTrue(shows(root, "M0001"));
        assertTrue(shows(root, activity.getString(R.string.self_check_checking_network)));
        assertTrue(shows(root, activity.getString(R.string.self_check_normal)));
        assertTrue(shows(root, "Tool"));
        assertTrue(shows(root, activity.getString(appRows(activity).get(0).getProgress() == 111
                ? R.string.self_check_install_complete : R.string.self_check_install_fail)));
        // The count 1 matches the single appType 2 entry (Helper); the extension hint below counts
        // the single appType 3 entry (Extra).
        assertTrue(shows(root, activity.getString(R.string.self_check_dependent_item_hint, 1)));
        assertTrue(shows(root, "Helper"));
        assertTrue(shows(root, activity.getString(R.string.self_check_extension_hint_update, 1)));

        // The background button opens a keypad dialog; entering "1" and confirming is accepted.
        activity.findViewById(R.id.intoBackground).performClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard.isShowing());
        View keys = keyboard.getWindow().getDecorView();
        find(keys, "1").performClick();
        find(keys, activity.getString(R.string.self_check_keyboard_confirm)).performClick();
        // The finish is posted to the main looper, so the activity only finishes after the looper
        // is idled.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateListRules() throws Exception {
        // versions compare part by part, as numbers
        assertTrue(SelfChecker.compareVersion("1.10", "1.9") > 0);
        assertTrue(SelfChecker.compareVersion("1.2.3", "1.10") < 0);
        // A trailing zero part does not change the order: "2.0" equals "2".
        assertEquals(0, SelfChecker.compareVersion("2.0", "2"));

        install("com.example.wx.latest", "3.0");
        install("com.example.wx.old", "1.9");
        install("com.example.helper", "1.10");
        // setDownloadWx(true) makes getEssentialList consider WeChat-offline entries; the machine
        // id here is "M2001".
        SelfChecker checker = init(SelfChecker.getInstance().init(app, "", "M2001").setDownloadWx(true));
        List<AppInfoNode> queued = checker.getEssentialList(new JSONArray("["
                + "{\"appId\":\"com.example.wx.new\",\"versionName\":\"1.0\",\"appType\":1,\"appCategory\":2},"
                // installed at the latest version and no minimum given: nothing to do
                + "{\"appId\":\"com.example.wx.latest\",\"versionName\":\"3.0\",\"appType\":1,\"appCategory\":2},"
                // latest but below its minimum ("1.9" < "1.10")
                + "{\"appId\":\"com.example.wx.old\",\"versionName\":\"1.9\",\"minVersionName\":\"1.10\",\"appType\":1,\"appCategory\":2},"
                + "{\"appId\":\"com.example.wx.elsewhere\",\"versionName\":\"1.0\",\"updateMid\":\"M1\",\"appType\":1,\"appCategory\":2},"
                + "{\"appId\":\"com.example.driver\",\"versionName\":\"1.0\",\"appType\":1,\"appCategory\":1},"
                + "{\"appId\":\"com.example.tool\",\"versionName\":\"1.0\",\"appType\":1},"
                + "{\"versionName\":\"1.0\",\"appType\":1,\"appCategory\":2},"
                // installed "1.10" is newer than "1.9": not listed
                + "{\"appId\":\"com.example.helper\",\"versionName\":\"1.9\",\"appType\":2}]"));
        List<String> ids = new ArrayList<>();
        for (AppInfoNode node : queued) {
            ids.add(node.getAppId());
        }
        // Only the uninstalled entry and the one below its minimum remain, in list order. The
        // entry with updateMid "M1" (another machine), the appCategory 1 entry, the entry with no
        // category and the entry with no appId are all dropped.
        assertEquals(List.of("com.example.wx.new", "com.example.wx.old"), ids);
        // The first entry has no apkUrl, and its URL comes out as the base URL followed by its
        // versionName "1.0".
        assertEquals(server.url("/1.0").toString(), queued.get(0).getApkUrl());
        // Helper is installed at "1.10", which is newer than the listed "1.9", so it is not
        // counted as a dependent.
        assertEquals(0, checker.getDependentSize());
    }

    /**
     * Increments outcome[0] on isSuccess and outcome[1] on isFail. It then runs the activity that
     * SelfChecker asked to start, waits for the first report and idles once more so any posted
     * finish has run.
     */
    private Activity startWxOfflineDownload(int[] outcome) throws InterruptedException {
        init(SelfChecker.getInstance().init(app).setDownloadWx(true)).startWxOfflineDownload(new WxOfflienDownloadService() {
            @Override
            public void isSuccess() {
                outcome[0]++;
            }

            @Override
            public void isFail() {
                outcome[1]++;
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(WxOfflineDownloadActivity.class, started).setup().get();
        waitFor(() -> outcome[0] + outcome[1] > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Registers a package with the shadow package manager so the checker sees it as installed at
     * versionName. applicationInfo is filled in as well, with the same package name.
     */
    private void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns only the AppInfoNode rows of appType 1 (the update rows); dependent and extension
     * nodes are skipped.
     */
    private static List<AppInfoNode> appRows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvSelfCheck);
        List<AppInfoNode> rows = new ArrayList<>();
        for (BaseNode node : ((SelfCheckAdapter) list.getAdapter()).getData()) {
            if (node instanceof AppInfoNode && ((AppInfoNode) node).getAppType() == 1) {
                rows.add((AppInfoNode) node);
            }
        }
        return rows;
    }

    /**
     * Fails with "timed out" after 20 seconds of real time. Each pass idles the main looper so
     * results that background threads post there can arrive, then sleeps 10 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly and whose own
     * visibility is VISIBLE; an ancestor's visibility is not checked. It returns null when there
     * is no match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

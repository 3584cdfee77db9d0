/*
 * Runs the WeChat offline face pay flow from PayControl's request through WxFaceOfflineActivity to
 * the face server, using WxFaceServiceStandIn for the face app and FaceServerStandIn over HTTP.
 * setUp stores the machine id and server URL and registers one student. It then clears three
 * static singletons, turns the offline face setting on and only then initialises PayControl with a
 * handler that copies each message into sent. openScreen makes the face request, builds the
 * activity from the started intent and hands its SurfaceView a surface, so face verification
 * starts. Tests then poll with waitFor and assert on sent messages and on the server's recorded
 * requests.
 */
package com.tallanor.pays.face.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;
import com.tallanor.pays.controller.PayControl;
import com.tallanor.pays.face.FaceServerStandIn;
import com.tencent.wxpayface.WxFaceServiceStandIn;
import com.tencent.wxpayface.WxPayFace;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxFaceOfflinePayTest {

    private Application app;
    private WxFaceServiceStandIn faceApp;
    private FaceServerStandIn server;
    private final List<Message> sent = new ArrayList<>();
    /** When set, the server's body for the balance payment in place of its own. */
    private volatile String balanceReply;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TcnShareUseData.getInstance().init(app);
        TcnShareUseData.getInstance().setMachineID("M1");
        server = new FaceServerStandIn() {
            @Override
            protected String answer(RecordedRequest request, String body) {
                // A reply is replaced only when a test has set balanceReply and the path ends in
                // "balance"; every other request gets the server's own answer.
                return balanceReply != null && request.getPath().endsWith("balance")
                        ? balanceReply : super.answer(request, body);
            }
        };
        TcnShareUseData.getInstance().setOtherData("FaceServerUrl", server.url());
        // The face app returns "S-7" as the user id in these tests, and this student's name is the
        // one shown on screen.
        server.addStudent("S-7", "Li Lei", "3-2");
        faceApp = new WxFaceServiceStandIn().bindUnder(app);
        // Process-wide singletons holding the context of their first use start afresh.
        setStatic(WxPayFace.class, "instance", null);
        setStatic(WXFaceOffLineHttpRequest.class, "httpRequest", null);
        setStatic(PayControl.class, "m_Instance", null);
        // started as VendControl starts the pay side, with the WeChat offline face setting on
        TcnShareUseData.getInstance().setWXFacePayOffLine(true);
        PayControl.getInstance().initialize(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with Message.obtain because the original is recycled after handling.
                sent.add(Message.obtain(msg));
            }
        }, app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aPaidFaceShipsTheSlotAndAFailedShipRefundsIt() throws Exception {
        faceApp.showFace("wx-u1", "S-7");
        // Billing succeeds only for S-7 with total "2.50", so the ship below comes only if the
        // price "2.5" reaches the server as "2.50".
        server.setBilling((outTradeNo, outUserId, total) -> "S-7".equals(outUserId) && "2.50".equals(total));
        WxFaceOfflineActivity screen = openScreen(5, "2.5");

        waitFor(() -> screen.findViewById(R.id.pay_button).isShown());
        assertEquals("Li Lei", ((android.widget.TextView) screen.findViewById(R.id.wxface_pau_offline_username)).getText().toString());
        screen.findViewById(R.id.pay_button).performClick();
        waitFor(() -> {
            // Advances the looper clock one second per poll so that delayed posts fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return find(56) != null;
        });

        Message ship = find(56);
        assertEquals(5, ship.arg1);
        JsonObject order = (JsonObject) ship.obj;
        assertEquals("75", order.get("shipMethod").getAsString());
        assertEquals(2.5, order.get("amount").getAsDouble(), 0);
        String orderId = order.get("tradeNo").getAsString();
        // The pay request must carry the face app's token as auth_code.
        assertTrue(server.requests().toString(), server.requests().toString().contains("\"auth_code\":\"" + faceApp.faceToken() + "\""));

        PayControl.getInstance().reqRefund(5, "2.50", orderId); // the vending app's failed ship
        // The refund is sent asynchronously, so the test polls until the last recorded request is
        // a JRefund.
        waitFor(() -> server.requests().get(server.requests().size() - 1).startsWith("/wxmall/JRefund"));
    }

    @Test
    public void anUnknownFaceEndsInAnErrorTipWithoutShipping() throws Exception {
        faceApp.showFace(null, null);
        openScreen(5, "2.5");

        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return find(20) != null;
        });
        assertEquals(2006, find(20).arg1);
        assertNull(find(56));
        assertTrue(faceApp.calls().contains("startFaceVerify"));

        // A failed ship of an order that face pay did not take, or of none, refunds nothing.
        PayControl.getInstance().reqRefund(5, "2.50", "Q-1");
        PayControl.getInstance().reqRefund(5, "2.50", null);
        // A fixed 200 ms pause gives any refund time to reach the server before its absence is
        // checked.
        Thread.sleep(200);
        assertTrue(server.requests().toString(), !server.requests().toString().contains("JRefund"));
    }

    @Test
    public void anUnpaidFaceIsNotShipped() throws Exception {
        faceApp.showFace("wx-u1", "S-7");
        WxFaceOfflineActivity screen = openScreen(5, "2.5");

        waitFor(() -> screen.findViewById(R.id.pay_button).isShown());
        screen.findViewById(R.id.pay_button).performClick();
        // The wait ends once the transactions request is recorded; this test sets no billing rule,
        // and two further seconds of looper time must bring no message 56.
        waitFor(() -> server.requests().toString().contains("/wxfacepay/offlinefacetransactions "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(find(56));
    }

    @Test
    public void aBalancePaidWithoutItsSlotsIsReportedAsAnErrorAndNotShipped() throws Exception {
        faceApp.showFace("wx-u1", "S-7");
        // errcode "0" with an empty slots list; the test expects message 20 with arg2 -4 and no
        // ship.
        balanceReply = "{\"errcode\":\"0\",\"errmsg\":\"paid\",\"slots\":[]}";
        WxFaceOfflineActivity screen = openScreen(5, "2.5");

        waitFor(() -> screen.findViewById(R.id.pay_button).isShown());
        screen.findViewById(R.id.pay_button).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return find(20) != null;
        });
        assertEquals(-4, find(20).arg2);
        assertNull(find(56));
    }

    @Test
    public void aFaceThatNeedsThePhoneGoesOnOnceTheDigitsAreEntered() throws Exception {
        faceApp.showFace("wx-u1", "S-7");
        // The face app asks for the digits "1234", which the test types into the dialog before the
        // pay button may appear.
        faceApp.requirePhone("1234");
        WxFaceOfflineActivity screen = openScreen(5, "2.5");

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WxFaceOfflineDialog);
        PasswordInputView digits = ShadowDialog.getLatestDialog().findViewById(R.id.wx_face_off_line_phone);
        digits.setText("1234");
        waitFor(() -> screen.findViewById(R.id.pay_button).isShown());
    }

    /** The vending app's face request, on to the screen that the request opens, with its camera. */
    private WxFaceOfflineActivity openScreen(int slot, String price) throws Exception {
        // Command 10 carries the slot and price as JSON, and PayControl answers by starting the
        // screen with an intent that must carry FLAG_ACTIVITY_NEW_TASK.
        PayControl.getInstance().reqsetQrCode(10, slot, "{\"slot\":\"" + slot + "\",\"amount\":\"" + price + "\"}");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<WxFaceOfflineActivity> controller = Robolectric.buildActivity(WxFaceOfflineActivity.class, intent).setup();
        WxFaceOfflineActivity screen = controller.get();
        // Waits until the SDK has either reported to the face app or registered a holder callback,
        // so the loop below has something to call.
        waitFor(() -> faceApp.calls().contains("reportMCHAction") || !fakeHolder(screen).getCallbacks().isEmpty());
        // The camera's surface comes up: the SDK hands it to the face app.
        Surface surface = new Surface(new SurfaceTexture(false));
        // The proxy answers getSurface with the texture-backed surface and returns null for every
        // other method.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> "getSurface".equals(m.getName()) ? surface : null);
        // Iterates over a copy, so a callback that adds or removes callbacks during surfaceChanged
        // does not disturb the loop; the surface is given as 480 by 640.
        for (SurfaceHolder.Callback cb : new ArrayList<>(fakeHolder(screen).getCallbacks())) {
            cb.surfaceChanged(holder, 0, 480, 640);
        }
        waitFor(() -> faceApp.calls().contains("startFaceVerify"));
        return screen;
    }

    private static ShadowSurfaceView.FakeSurfaceHolder fakeHolder(WxFaceOfflineActivity screen) {
        SurfaceView view = screen.findViewById(R.id.wxface_pay_offline);
        return shadowOf(view).getFakeSurfaceHolder();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper every 10 ms; a timeout fails with the
     * sent messages, server requests and face app calls in the message.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; sent " + sent + ", server " + server.requests() + ", face app " + faceApp.calls(),
                    System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Message find(int what) {
        for (Message m : sent) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Sets the named static field through reflection; getDeclaredField throws if the class has
        // no such field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

package com.tallanor.pays.qrpay.vmipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.HandlerRecorder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VmiPayControlTest {
    /** When set, the server's body for requests to this path, in place of its own. */
    private volatile String oddPath;
    private volatile String oddReply;
    private final VmiServerStandIn server = new VmiServerStandIn("SN1", "pw") {
        @Override
        protected MockResponse answer(RecordedRequest request, String body) {
            return oddPath != null && request.getPath().endsWith(oddPath)
                    ? new MockResponse().setBody(oddReply) : super.answer(request, body);
        }
    };
    private final HandlerRecorder handler = new HandlerRecorder();
    private final VmiPayControl control = VmiPayControl.getInstance();

    private void init(String password) {
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setOtherData(TcnSavaData.VMIPAYKEY[0], server.url("/api/"));
        data.setOtherData(TcnSavaData.VMIPAYKEY[1], "SN1");
        data.setOtherData(TcnSavaData.VMIPAYKEY[2], password);
        control.initPay(handler, RuntimeEnvironment.getApplication());
        assertTrue(HandlerRecorder.idleUntil(() -> server.requestsTo("machine-login").size() == 1, 5000));
        HandlerRecorder.idleUntil(() -> false, 200);
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void loggedInMachineGetsQrAndShipsOncePaid() {
        init("pw");
        control.generateQRCodes("4.2", 6, "SKU9");
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String id = server.lastOrder();
        assertEquals("https://pay.gopay.local/qr/" + id + "?price=5", qr.obj);
        assertEquals(6, qr.arg1);
        assertEquals(509, qr.arg2);
        assertEquals("SKU9", server.payments.get(id).get("product_sku").getAsString());

        HandlerRecorder.idleUntil(() -> false, 3500);
        assertNull(handler.find(56));
        server.setPaid(id);
        Message ship = handler.await(56, 7000);
        assertNotNull(ship);
        assertEquals(6, ship.arg1);
        assertEquals(id, ((JsonObject) ship.obj).get("tradeNo").getAsString());
        assertEquals("4.2", ((JsonObject) ship.obj).get("amount").getAsString());
    }

    @Test
    public void refusedLoginLeavesPaymentsUnauthorized() {
        init("wrong");
        control.generateQRCodes("1", 2, "SKU1");
        Message fail = handler.await(52, 5000);
        assertNotNull(fail);
        assertEquals("unauthorized", fail.obj);
        assertEquals(2, fail.arg1);
        assertNull(server.lastOrder());
    }

    @Test
    public void anUnpaidOrderLeavesTheMainLooperFreeWhileItIsPolledAndStillShips() {
        init("pw");
        control.generateQRCodes("1", 2, "SKU1");
        // Two "not paid" replies are handled before the third query; none may hold the main looper for the 3 s pause.
        long held = HandlerRecorder.longestIdleUntil(() -> server.requestsTo("payment?id=").size() >= 3, 12000);
        assertNotNull(handler.find(51));
        assertTrue("the main looper was held " + held + " ms", held < 500);
        server.setPaid(server.lastOrder());
        assertNotNull(handler.await(56, 6000));
    }

    @Test
    public void repliesThatAreNotJsonAreReportedAsFailures() {
        oddPath = "/machine-login";
        oddReply = "<html>502 Bad Gateway</html>";
        init("pw");
        Message login = handler.await(52, 5000);
        assertNotNull(login);
        assertEquals(509, login.arg2);

        handler.messages.clear();
        oddPath = "/machine/payment";
        control.generateQRCodes("1", 2, "SKU1");
        Message fail = handler.await(52, 5000);
        assertNotNull(fail);
        assertEquals(2, fail.arg1);
        assertEquals(509, fail.arg2);
        assertNull(handler.find(51));
    }
}

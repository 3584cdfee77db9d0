/*
 * Checks UttoPayServer, a shared singleton, against a local HTTP server. The Utto settings hold
 * the server's create and query URLs along with the currency, the gateway and other fields. setUp
 * starts the server and calls initPay again with this test's recorder. The tests follow a created
 * order from payment URL to shipment, check that closing stops status queries, that an unreachable
 * server gives a tip instead of a QR, and that polling an unpaid order never holds the main looper
 * for long.
 */
package com.tallanor.pays.qrpay.server.utto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.HandlerRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UttoPayServerTest {
    private final UttoServerStandIn server = new UttoServerStandIn();
    private final HandlerRecorder handler = new HandlerRecorder();
    /**
     * The same instance serves every test; only the initPay call in setUp replaces its handler and
     * settings.
     */
    private final UttoPayServer control = UttoPayServer.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        // Written in order to UttoKey[0] to UttoKey[9]. Index 0 shows up as the currency in the
        // payment URL, and index 1 as the gateway code the server receives.
        String[] values = {"KWD", "knet", "A B", "a@b.c", "123", "vm", "https://d", "https://r",
                server.url("/create"), server.url("/query")};
        for (int i = 0; i < values.length; i++) {
            data.setOtherData(TcnSavaData.UttoKey[i], values[i]);
        }
        control.initPay(handler, RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void createdPaymentUrlReachesTheHandlerAndPaidOrderShips() {
        control.generateQRCode("1.250", 5, "G1", 0, 0, null, null);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String orderNo = server.lastOrder();
        // The order number the client generated must end in "zj".
        assertTrue(orderNo.endsWith("zj"));
        assertEquals("https://pay.ottu.local/c/" + orderNo + "?amount=1.250&currency=KWD", qr.obj);
        assertEquals(5, qr.arg1);
        assertEquals(603, qr.arg2);
        assertEquals("knet", server.created.get(orderNo).get("gateway_code").getAsString());

        server.setPaid(orderNo);
        Message ship = handler.await(56, 5000);
        assertNotNull(ship);
        assertEquals(5, ship.arg1);
        assertEquals(orderNo, ((JsonObject) ship.obj).get("tradeNo").getAsString());
    }

    @Test
    public void closedUnpaidOrderStopsPolling() {
        control.generateQRCode("1", 2, "G1", 0, 0, null, null);
        assertNotNull(handler.await(51, 5000));
        control.closePayment();
        // The condition is never true, so idleUntil waits the full 4 s and queries already in
        // progress finish before they are counted.
        HandlerRecorder.idleUntil(() -> false, 4000);
        int polls = server.requestsTo("/query").size();
        server.setPaid(server.lastOrder());
        HandlerRecorder.idleUntil(() -> false, 3500);
        assertNull(handler.find(56));
        // The count of /query requests must not grow after the close, even once the order is paid.
        assertEquals(polls, server.requestsTo("/query").size());
    }

    @Test
    public void unreachableServerGivesATipAndNoQr() throws Exception {
        // The server is stopped before the request, so creation fails on the network: the handler
        // gets what 20 with the text below and no QR.
        server.stop();
        control.generateQRCode("1", 2, "G1", 0, 0, null, null);
        Message tip = handler.await(20, 5000);
        assertNotNull(tip);
        assertEquals("net work is fail!", tip.obj);
        assertNull(handler.find(51));
    }

    @Test
    public void anUnpaidOrderLeavesTheMainLooperFreeWhileItIsPolledAndStillShips() {
        control.generateQRCode("1", 2, "G1", 0, 0, null, null);
        // Two "not paid" replies are handled before the third query; none may hold the main looper for the 3 s pause.
        long held = HandlerRecorder.longestIdleUntil(() -> server.requestsTo("/query").size() >= 3, 12000);
        assertNotNull(handler.find(51));
        assertTrue("the main looper was held " + held + " ms", held < 500);
        server.setPaid(server.lastOrder());
        assertNotNull(handler.await(56, 6000));
    }
}

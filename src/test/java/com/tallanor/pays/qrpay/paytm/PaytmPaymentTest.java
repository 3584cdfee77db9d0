/*
 * Drives PaytmPayment against a local payment server and checks the messages the provider posts to
 * a recording handler. The server and the recorder are shared by the whole class. Before each
 * test, settings points PaytmConstants.BASE_URL at the server, stores two names and empties the
 * recorder. The tests follow one order from QR text to shipment and refund, and check that a newer
 * order stops polling of an older unpaid one.
 */
package com.tallanor.pays.qrpay.paytm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.HandlerRecorder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import payserver.PaytmStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaytmPaymentTest {
    /**
     * Started once in startServer and closed once in stopServer, so orders from both tests pile up
     * on it.
     */
    private static PaytmStandIn server;
    private static HandlerRecorder probe;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PaytmStandIn();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void settings() {
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        // read once, when the class loads: a test of the cart may have loaded it before
        PaytmConstants.BASE_URL = server.baseUrl();
        // Both values come back in the server's copy of the request, as machinaId and displayName.
        data.setOtherData(TcnSavaData.PAYTMKey[0], "VM-77");
        data.setOtherData(TcnSavaData.PAYTMKey[1], "Lobby");
        // one recorder for the class: the provider keeps the handler of its first call
        if (probe == null) {
            probe = new HandlerRecorder();
        }
        probe.messages.clear();
    }

    @Test
    public void aPaidOrderShipsAndIsRefunded() throws Exception {
        PaytmPayment payment = new PaytmPayment(probe);
        payment.createQRCode("1.50", 3);
        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        assertEquals(502, qr.arg2);
        // The order id is the digits between "tr=" and the next "&": text holding "tr=123&am=1.50"
        // yields "123". Without a match, replaceAll returns the whole text and the server lookup
        // fails.
        String orderId = ((String) qr.obj).replaceAll(".*tr=(\\d+)&.*", "$1");
        PaytmStandIn.Order order = server.order(orderId);
        assertEquals("1.50", order.amount);
        assertEquals("VM-77", order.request.get("machinaId").getAsString());
        assertEquals("Lobby", order.request.get("displayName").getAsString());

        server.pay(orderId);
        Message ship = probe.next(20000);
        assertEquals(56, ship.what);
        // arg1 echoes the second argument of createQRCode.
        assertEquals(3, ship.arg1);
        JsonObject shipped = (JsonObject) ship.obj;
        assertEquals("1.50", shipped.get("amount").getAsString());
        assertEquals(orderId, shipped.get("tradeNo").getAsString());

        payment.refund(orderId);
        // Polls for at most 50 × 100 ms = 5 s until the server records a refund amount.
        for (int i = 0; i < 50 && order.refundAmount == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("1.50", order.refundAmount);
    }

    @Test
    public void aNewerOrderEndsTheUnpaidOnesPoll() throws Exception {
        PaytmPayment payment = new PaytmPayment(probe);
        payment.createQRCode("2.00", 1);
        String first = ((String) probe.next(10000).obj).replaceAll(".*tr=(\\d+)&.*", "$1");
        Thread.sleep(5);
        payment.createQRCode("3.00", 2);
        assertEquals(51, probe.next(10000).what);

        // Paying the older order must bring no message within 12 s, so any shipment of it fails
        // the test.
        server.pay(first);
        assertNull(probe.next(12000));
    }
}

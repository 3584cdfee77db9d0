/*
 * Runs YsPayServer against a new local server for each test; replies are signed with an app
 * secret, and settings hold machine id M0042 and the server's base URL. Each test calls
 * generateQRCode, reads the order number from the QR message, and then pays, closes or refunds the
 * order on the server. The tests check four cases: a paid order ships and can be refunded; a
 * closed order neither ships nor is refunded; an order paid just as it is closed is refunded and
 * not shipped; a reply signed with another secret is reported as a failure.
 */
package com.tallanor.pays.qrpay.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.HandlerRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import payserver.YsPayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YsPayServerTest {
    private YsPayStandIn server;
    private HandlerRecorder probe;
    private YsPayServer ys;

    @Before
    public void start() throws Exception {
        // Created before each test and closed after it, so no order carries over from one test to
        // the next.
        server = new YsPayStandIn("YOUR_APP_ID", "YOUR_APP_SECRET");
        probe = new HandlerRecorder();
        Application app = RuntimeEnvironment.getApplication();
        TcnShareUseData.getInstance().init(app);
        TcnShareUseData.getInstance().setMachineID("M0042");
        TcnShareUseData.getInstance().setOtherData("YsServerBaseUrl", server.baseUrl());
        ys = new YsPayServer();
        ys.initPay(probe, app, null);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void aPaidOrderShipsAndIsRefunded() throws Exception {
        ys.generateQRCode("1.5", 3, "G01", 50, 90, "Cola", null);
        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        // arg1 and arg2 echo the second and fourth arguments of generateQRCode.
        assertEquals(3, qr.arg1);
        assertEquals(50, qr.arg2);
        // The order number is everything after "pr=" in the QR text.
        String orderNo = ((String) qr.obj).substring(((String) qr.obj).indexOf("pr=") + 3);
        // The number must start with the machine id set in start and end in 003 after twelve
        // digits.
        assertTrue(orderNo, orderNo.matches("M004200\\d{12}003"));
        // The amount "1.5" reaches the server as 150, a hundred times the given value, but the
        // shipment below reports it as "1.5".
        assertEquals("150", server.order(orderNo).amount);
        assertEquals("G01", server.order(orderNo).productId);

        server.pay(orderNo);
        Message ship = probe.next(20000);
        assertEquals(56, ship.what);
        assertEquals(3, ship.arg1);
        JsonObject shipped = (JsonObject) ship.obj;
        assertEquals("255", shipped.get("shipMethod").getAsString());
        assertEquals("1.5", shipped.get("amount").getAsString());
        assertEquals(orderNo, shipped.get("tradeNo").getAsString());

        ys.reqRefund("1.5", orderNo);
        for (int i = 0; i < 50 && !server.order(orderNo).refunded; i++) {
            Thread.sleep(100);
        }
        assertTrue("the refund did not reach the server", server.order(orderNo).refunded);
    }

    @Test
    public void aClosedUnpaidOrderEndsWithoutShipping() throws Exception {
        ys.generateQRCode("2", 12, "G02", 52, 5, "Tea", null);
        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        String orderNo = ((String) qr.obj).substring(((String) qr.obj).indexOf("pr=") + 3);

        Thread.sleep(300);
        ys.closePayment();
        // No message may arrive within 12 s of the close, so polling ended without a shipment.
        assertNull(probe.next(12000));
        assertEquals(YsPayStandIn.CLOSED, server.order(orderNo).status);
        // A refund for a closed, unpaid order must not reach the server; the 500 ms pause gives a
        // refund time to arrive if one were sent.
        ys.reqRefund("2", orderNo);
        Thread.sleep(500);
        assertFalse(server.order(orderNo).refunded);
    }

    @Test
    public void anOrderPaidAsItIsClosedIsRefundedAndNotShipped() throws Exception {
        ys.generateQRCode("2", 12, "G02", 52, 90, "Tea", null);
        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        String orderNo = ((String) qr.obj).substring(((String) qr.obj).indexOf("pr=") + 3);

        // The payer pays just before the close; /close leaves a paid order as it is.
        server.pay(orderNo);
        ys.closePayment();
        // The first query goes out after 8 s.
        assertTrue("the order paid as it was closed was not refunded",
                HandlerRecorder.idleUntil(() -> server.order(orderNo).refunded, 15000));
        // find(56) searches all recorded messages, so a shipment at any point during the wait
        // fails the test.
        assertNull(probe.find(56));
    }

    @Test
    public void aReplySignedWithAnotherSecretIsRefused() throws Exception {
        YsPayStandIn other = new YsPayStandIn("YOUR_APP_ID", "another secret");
        // Points the client at a second server whose replies are signed with another secret; the
        // finally block closes it because stop closes only the first server.
        TcnShareUseData.getInstance().setOtherData("YsServerBaseUrl", other.baseUrl());
        try {
            ys.generateQRCode("1", 2, "G03", 53, 90, "Milk", null);
            Message refused = probe.next(10000);
            assertEquals(52, refused.what);
            assertEquals(2, refused.arg1);
            assertEquals(53, refused.arg2);
            // Even on failure, arg1 and arg2 echo the call's 2 and 53.
            assertEquals("sign fail", refused.obj);
        } finally {
            other.close();
        }
    }
}

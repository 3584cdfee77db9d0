/*
 * Runs TngdPay against a new local gateway for each test, keyed with tng-key. Five TNGPayKey
 * settings are written: the gateway URL, MID01, T9, V2 and the key. A paid order must ship, be
 * acknowledged to the gateway and then be refunded. A closed unpaid order must end without
 * shipping, and the four-digit count at the end of the reference must continue into the next
 * order.
 */
package com.tallanor.pays.qrpay.tngd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

import payserver.GrabStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TngdPayTest {
    private GrabStandIn server;
    private HandlerRecorder probe;
    private TngdPay grab;

    @Before
    public void start() throws Exception {
        server = new GrabStandIn("tng-key", true);
        probe = new HandlerRecorder();
        Application app = RuntimeEnvironment.getApplication();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(app);
        String[] values = {server.url(), "MID01", "T9", "V2", "tng-key"};
        for (int i = 0; i < values.length; i++) {
            data.setOtherData(TcnSavaData.TNGPayKey[i], values[i]);
        }
        grab = new TngdPay();
        grab.initPay(probe, app, null);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void aPaidOrderShipsIsAckedAndRefunded() throws Exception {
        grab.generateQRCode("1.50", 6, "A12", 508, 90, "Cola", null);
        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        // The QR message reports arg2 1510 and arg1 2, not the 508 and 6 passed to generateQRCode.
        assertEquals(1510, qr.arg2);
        assertEquals(2, qr.arg1);
        String text = (String) qr.obj;
        // The QR text must end in "~~tcn~~TngdPay", and the gateway finds its order from that
        // text.
        assertTrue(text, text.endsWith("~~tcn~~TngdPay"));
        GrabStandIn.Order order = server.orderOfQr(text);
        // The amount "1.50" reaches the gateway as "150.00", a hundred times the given value with
        // two decimals.
        assertEquals("150.00", order.txnAmt);
        assertEquals("A12", order.pCode);
        // The reference starts with V2, MID01 and T9 from settings, then has a dash, two digits,
        // one of 0-9 or A-C, six hex digits, a dash and four digits.
        assertTrue(order.refNum, order.refNum.matches("V2MID01T9-\\d\\d[0-9A-C][0-9A-F]{6}-\\d{4}"));

        server.pay(order.refNum);
        Message ship = probe.next(10000);
        assertEquals(56, ship.what);
        assertEquals(6, ship.arg1);
        JsonObject shipped = (JsonObject) ship.obj;
        assertEquals("255", shipped.get("shipMethod").getAsString());
        assertEquals("1.50", shipped.get("amount").getAsString());
        assertEquals(order.refNum, shipped.get("tradeNo").getAsString());
        // the poller keeps the paid reply for the refund only once the ack has come back
        for (int i = 0; i < 50 && !TngdPay.shipJson.containsKey(order.refNum); i++) {
            Thread.sleep(100);
        }
        // By the time the shipment is kept for the refund, the gateway must have received the ack.
        assertTrue(order.acked);

        grab.reqRefund("1.50", order.refNum);
        // Waits up to 5 s for the refund; each round calls probe.next with no wait before
        // sleeping.
        for (int i = 0; i < 50 && !order.refunded; i++) {
            probe.next(0);
            Thread.sleep(100);
        }
        assertTrue("the refund did not reach the gateway", order.refunded);
    }

    @Test
    public void aClosedUnpaidOrderEndsWithoutShippingAndTheDailyCountGoesOn() throws Exception {
        grab.generateQRCode("2", 1, "B1", 508, 90, "Tea", null);
        GrabStandIn.Order first = server.orderOfQr((String) probe.next(10000).obj);
        Thread.sleep(300);
        grab.closePayment();
        // No message may arrive within 14 s of the close, and the gateway must still see the first
        // order as unpaid.
        assertNull(probe.next(14000));
        assertFalse(first.paid);

        grab.generateQRCode("2", 1, "B1", 508, 90, "Tea", null);
        GrabStandIn.Order second = server.orderOfQr((String) probe.next(10000).obj);
        // Reads the last four digits of the first reference: if it ends in 0007, the second must
        // end in 0008, so closing does not reset the count.
        int n = Integer.parseInt(first.refNum.substring(first.refNum.length() - 4));
        assertTrue(second.refNum, second.refNum.endsWith(String.format("%04d", n + 1)));
    }
}

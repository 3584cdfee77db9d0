/*
 * Tests OffPaytmPayment against a local OffPaytmStandIn. The cases cover a paid order that ships
 * and is refunded, an order signed with the wrong merchant key that is refused with the server's
 * reason, and a closed gateway whose failure arrives as text. Each case saves the machine ID,
 * host, key and merchant id before creating a payment with its own recorder. The query thread's
 * delays are shortened first.
 */
package com.tallanor.pays.qrpay.offlinepaytm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

import payserver.OffPaytmStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OffPaytmPaymentTest {
    private OffPaytmStandIn server;
    private HandlerRecorder probe;

    @Before
    public void start() throws Exception {
        // The merchant id and key passed here must match the values saved below for signing to
        // pass.
        server = new OffPaytmStandIn("MERCH01", "0123456789abcdef");
        probe = new HandlerRecorder();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setMachineID("POS-9");
        data.setOtherData("OffPaytmHost", server.host());
        data.setOtherData("OffPaytmMerchantKey", "0123456789abcdef");
        data.setOtherData(TcnSavaData.OFFPAYTMKey[0], "MERCH01");
        // firstDelay and interval are static, so the shorter 200 ms and 300 ms polling delays stay
        // set for every later case too.
        OffQueryStateThread.firstDelay = 200;
        OffQueryStateThread.interval = 300;
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void aPaidOrderShipsAndIsRefunded() throws Exception {
        OffPaytmPayment payment = new OffPaytmPayment(probe);
        // Amount 10.00 for slot 5; 51 returns slot 5 as arg1 and 511 as arg2.
        payment.createQRCode("10.00", 5);
        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        assertEquals(5, qr.arg1);
        assertEquals(511, qr.arg2);
        // The order id is read from the digits between tr= and the next & in the QR text; the
        // order records machine ID POS-9 as posId.
        String orderId = ((String) qr.obj).replaceAll(".*tr=(\\d+)&.*", "$1");
        assertEquals("POS-9", server.order(orderId).posId);

        server.pay(orderId);
        Message ship = probe.next(10000);
        assertEquals(56, ship.what);
        assertEquals(5, ship.arg1);
        JsonObject shipped = (JsonObject) ship.obj;
        assertEquals("10.00", shipped.get("amount").getAsString());
        assertEquals(orderId, shipped.get("tradeNo").getAsString());

        // The refund is sent in the background; each round drains any message and waits 100 ms,
        // for up to 5 s, until the server records 10.00.
        payment.refund(orderId);
        for (int i = 0; i < 50 && server.order(orderId).refundAmount == null; i++) {
            probe.next(0);
            Thread.sleep(100);
        }
        assertEquals("10.00", server.order(orderId).refundAmount);
    }

    @Test
    public void aWronglySignedOrderIsRefusedWithItsReason() throws Exception {
        // Changing only the saved key makes the checksum wrong. Message 52 carries the server's
        // reason, and no other message follows within 1 s.
        TcnShareUseData.getInstance().setOtherData("OffPaytmMerchantKey", "fedcba9876543210");
        new OffPaytmPayment(probe).createQRCode("4.00", 2);
        Message refused = probe.next(10000);
        assertEquals(52, refused.what);
        assertEquals(511, refused.arg2);
        assertEquals("Checksum provided is invalid", refused.obj);
        assertNull(probe.next(1000));
    }

    @Test
    public void anUnreachableGatewayIsReportedAsText() throws Exception {
        // The server is closed before the request, so the connection fails and 52 carries a
        // message of class String rather than a QR.
        server.close();
        new OffPaytmPayment(probe).createQRCode("4.00", 2);
        Message refused = probe.next(10000);
        assertEquals(52, refused.what);
        assertEquals(String.class, refused.obj.getClass());
    }
}

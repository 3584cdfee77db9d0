/*
 * Tests BaLinPayControl against a local BenefitPay server reached over a websocket. setUp starts
 * the server, stores its URL, merchant, app id and token, calls initPay, and waits up to 5 s for
 * MyWsManager to connect. tearDown disconnects that shared manager so the next test connects
 * afresh. The tests check that a QR request returns message 51 with a URL built from the order
 * reference and amount, that paying the reference posts message 56 with the amount, and that
 * closePayment makes a later payment go unshipped.
 */
package com.tallanor.pays.qrpay.balinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.MyWsManager;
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
public class BaLinPayControlTest {
    private final BenefitPayServerStandIn server = new BenefitPayServerStandIn("MER1", "TOK1");
    private final HandlerRecorder handler = new HandlerRecorder();
    /**
     * The control is a shared instance, so each setUp calls initPay on it again.
     */
    private final BaLinPayControl control = BaLinPayControl.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        // The order of these values matches BaLinPAYKEY indexes 0 to 3.
        String[] values = {server.wsUrl(), "MER1", "APP1", "TOK1"};
        for (int i = 0; i < values.length; i++) {
            data.setOtherData(TcnSavaData.BaLinPAYKEY[i], values[i]);
        }
        control.initPay(handler, RuntimeEnvironment.getApplication());
        assertTrue(HandlerRecorder.idleUntil(() -> MyWsManager.getInstance().isConnect(), 5000));
    }

    @After
    public void tearDown() throws Exception {
        MyWsManager.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void qrFromTheSocketReachesTheHandlerAndTheTransactionShipsWithItsAmount() {
        control.generateQRCode("0.750", 12);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String reference = server.lastOrder();
        // The server-side reference ends with slot 12 padded to six digits.
        assertTrue(reference.endsWith("000012"));
        // The amount comes back with all three decimals as given, and the currency is BHD.
        assertEquals("benefit://pay?ref=" + reference + "&amount=0.750&cur=BHD", qr.obj);
        assertEquals(12, qr.arg1);
        assertEquals(500, qr.arg2);
        // The QR request the server recorded carries the stored app id.
        assertEquals("APP1", server.qrRequests.get(reference).get("appId").getAsString());

        server.setPaid(reference);
        Message ship = handler.await(56, 5000);
        assertNotNull(ship);
        assertEquals(12, ship.arg1);
        JsonObject shipData = (JsonObject) ship.obj;
        assertEquals("0.750", shipData.get("amount").getAsString());
        assertEquals(reference, shipData.get("tradeNo").getAsString());
    }

    @Test
    public void unpaidOrderNeverShipsAndACancelledOneIsForgotten() {
        control.generateQRCode("1", 3);
        assertNotNull(handler.await(51, 5000));
        // The condition never holds, so this is a fixed 500 ms of looper running. It gives an
        // unpaid order time to ship wrongly.
        HandlerRecorder.idleUntil(() -> false, 500);
        assertNull(handler.find(56));
        String reference = server.lastOrder();
        control.closePayment();
        // The order is paid only after closePayment. A second fixed second of running shows that
        // no message 56 follows.
        server.setPaid(reference);
        HandlerRecorder.idleUntil(() -> false, 1000);
        assertNull(handler.find(56));
    }
}

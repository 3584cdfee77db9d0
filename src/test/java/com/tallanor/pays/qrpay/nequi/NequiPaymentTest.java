/*
 * Tests NequiPayment against one local NequiStandIn shared by the whole class. The cases cover a
 * paid code that ships and whose reversal reaches the gateway, and an unpaid code that is
 * cancelled with no message and no reversal. Before each case the keys, ids, channels and both
 * server URLs are saved again. The single recorder is kept across cases but emptied each time.
 */
package com.tallanor.pays.qrpay.nequi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.google.gson.JsonObject;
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

import payserver.NequiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NequiPaymentTest {
    /**
     * Both are static: the server lives for the class, and the recorder must outlive each case for
     * the reason given below.
     */
    private static NequiStandIn server;
    private static HandlerRecorder probe;

    @BeforeClass
    public static void startServer() throws Exception {
        // The access key, secret key and API key must equal those saved in settings.
        server = new NequiStandIn("access-1", "secret-1", "api-key-1");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void settings() {
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setNeQuiAccessKey("access-1");
        data.setNeQuiSecretKey("secret-1");
        data.setNeQuiApiKey("api-key-1");
        data.setNeQuiMainId("3001234567");
        data.setNeQuiApiCode("NIT-900");
        data.setNeQuiApiChannel("PQR03-C001");
        data.setNeQuiApiChannelCancel("MF-001");
        data.setOtherData("NequiApiUrl", server.apiUrl());
        data.setOtherData("NequiAuthUrl", server.authUrl());
        // one recorder for the class: the provider keeps the handler of its first call
        if (probe == null) {
            probe = new HandlerRecorder();
        }
        // Messages left from an earlier case are cleared so next reads only this case's messages.
        probe.messages.clear();
    }

    @Test
    public void aPaidCodeShipsAndItsReversalReachesTheGateway() throws Exception {
        NequiPayment payment = new NequiPayment(probe);
        // Amount 1500 for slot 7; 51 must carry the QR text in obj and 500 in arg2.
        payment.generateQRCode("1500", 7);

        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        assertEquals(500, qr.arg2);
        // The QR text is bancadigital- followed by the code; the code ends with the saved API code
        // NIT-900 and maps to the order the server holds.
        String code = ((String) qr.obj).substring("bancadigital-".length());
        assertEquals("1500", server.order(code).value);
        assertTrue(code.endsWith("NIT-900"));

        server.pay(code, "3109876543");
        Message ship = probe.next(10000);
        assertEquals(56, ship.what);
        assertEquals(7, ship.arg1);
        JsonObject shipped = (JsonObject) ship.obj;
        assertEquals("255", shipped.get("shipMethod").getAsString());
        assertEquals("1500", shipped.get("amount").getAsString());
        String tradeNo = shipped.get("tradeNo").getAsString();
        // The tradeNo joins fields with a tilde: slot 7, amount 1500 and the code come first, and
        // the payer's phone 3109876543 comes last.
        assertTrue(tradeNo, tradeNo.startsWith("7~1500~" + code + "~") && tradeNo.endsWith("~3109876543"));

        payment.reqRefund("1500", tradeNo);
        // The reversal is sent in the background, so the loop gives it up to 5 s to be marked at
        // the gateway.
        for (int i = 0; i < 50 && !server.order(code).reversed; i++) {
            Thread.sleep(100);
        }
        assertTrue("the reversal did not reach the gateway", server.order(code).reversed);
    }

    @Test
    public void anUnpaidCodeIsCancelledWithoutShipping() throws Exception {
        NequiPayment payment = new NequiPayment(probe);
        payment.generateQRCode("800", 2);
        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        String code = ((String) qr.obj).substring("bancadigital-".length());

        Thread.sleep(300);
        payment.cancelDelayPayment();
        // After a 300 ms pause the payment is cancelled; up to 15 s are allowed for the server's
        // status to become CANCELLED.
        for (int i = 0; i < 150 && !NequiStandIn.CANCELLED.equals(server.order(code).status); i++) {
            Thread.sleep(100);
        }
        assertEquals(NequiStandIn.CANCELLED, server.order(code).status);
        // Once cancelled, no message may arrive within 1 s and the order must not be reversed.
        assertNull(probe.next(1000));
        assertFalse(server.order(code).reversed);
    }
}

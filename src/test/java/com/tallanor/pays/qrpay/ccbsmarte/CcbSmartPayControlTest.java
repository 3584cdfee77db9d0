/*
 * Tests how CcbSmartPayControl handles its key against a local CCB MIS server. start() gives the
 * server a key, or none, stores the seven CcbSmartPAYKEY settings with the device's key at index
 * 5, and calls initPay. It then advances the main looper clock 30 s so the key exchange runs. With
 * "null" stored, a key is downloaded and then serves a QR order that ships. With the server's key
 * stored, one AU013 and one AU012 request replace the key. With an unknown key, message 20 reports
 * the failure and no order is placed.
 */
package com.tallanor.pays.qrpay.ccbsmarte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.HandlerRecorder;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CcbSmartPayControlTest {
    private CcbMisServerStandIn server;
    private final HandlerRecorder handler = new HandlerRecorder();
    private final CcbSmartPayControl control = CcbSmartPayControl.getInstance();
    private final TcnShareUseData data = TcnShareUseData.getInstance();

    /** Starts the platform and the provider with the stored key; the key exchange runs 30 s after initPay. */
    private void start(String serverKey, String storedKey) throws Exception {
        // A null serverKey starts the server with no key, so it has one to hand out only after the
        // download.
        server = new CcbMisServerStandIn("MC", "T1", "AUTH", serverKey);
        server.start();
        data.init(RuntimeEnvironment.getApplication());
        String[] values = {server.url("/mis"), "MC", "T1", "POS1", "AUTH", storedKey, "0,0"};
        for (int i = 0; i < values.length; i++) {
            data.setOtherData(TcnSavaData.CcbSmartPAYKEY[i], values[i]);
        }
        control.initPay(handler, RuntimeEnvironment.getApplication());
        // idleFor moves the simulated clock instead of sleeping through the 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void downloadedKeyServesQrAndPaidOrderShips() throws Exception {
        // The stored key is the literal text "null", not a Java null.
        start(null, "null");
        // Waits until the server holds a key and index 5 stores the same key.
        assertTrue(HandlerRecorder.idleUntil(() -> server.key != null
                && server.key.equals(data.getOtherData(TcnSavaData.CcbSmartPAYKEY[5], "")), 10000));
        HandlerRecorder.idleUntil(() -> false, 300); // the key is saved just before it is put in use

        control.generateQRCode("0.01", 5);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String orderNo = server.lastOrder();
        // The URL carries the order number and amount 0.01, followed by an expiry whose value
        // varies, so only the prefix is compared.
        assertTrue(((String) qr.obj).startsWith("https://pay.ccb.local/qr/" + orderNo + "?amt=0.01&expires="));
        assertEquals(5, qr.arg1);

        server.setPaid(orderNo);
        Message ship = handler.await(56, 5000);
        assertNotNull(ship);
        assertEquals(5, ship.arg1);
        assertEquals(orderNo, ((JsonObject) ship.obj).get("tradeNo").getAsString());
    }

    @Test
    public void storedKeyIsReplacedOnlyThroughSignedUpdateAndConfirm() throws Exception {
        String old = CcbMisServerStandIn.newKey();
        start(old, old);
        // Exactly one AU013 request must reach the server.
        assertTrue(HandlerRecorder.idleUntil(() -> server.requestsTo("AU013").size() == 1, 10000));
        // The stored key must move off the old one, end equal to the server's current key, and
        // take exactly one AU012 request.
        assertTrue(HandlerRecorder.idleUntil(() -> !old.equals(data.getOtherData(TcnSavaData.CcbSmartPAYKEY[5], "")), 5000));
        assertEquals(server.key, data.getOtherData(TcnSavaData.CcbSmartPAYKEY[5], ""));
        assertEquals(1, server.requestsTo("AU012").size());
    }

    @Test
    public void keyTheBankDoesNotKnowGetsNoNewKey() throws Exception {
        // Two separately generated keys, so the stored key is not the server's.
        start(CcbMisServerStandIn.newKey(), CcbMisServerStandIn.newKey());
        Message tip = handler.await(20, 10000);
        assertNotNull(tip);
        // The text ends with the reason the server gave.
        assertEquals("更新失败--> bad signature", tip.obj);
        // No order reached the server.
        assertNull(server.lastOrder());
    }
}

/*
 * Checks ShoppePayControl, a singleton, against a local server that knows client id CID and secret
 * s3cret. Each test calls init itself so it can choose the secret; init writes seven ShoppePAYKEY
 * settings and then calls initPay. A QR from a signed create must ship once paid. Closing must
 * invalidate the QR on the server so that a later payment never ships, and a wrong secret must be
 * refused.
 */
package com.tallanor.pays.qrpay.shopee;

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
public class ShoppePayControlTest {
    private final ShopeeServerStandIn server = new ShopeeServerStandIn("CID", "s3cret");
    private final HandlerRecorder handler = new HandlerRecorder();
    private final ShoppePayControl control = ShoppePayControl.getInstance();

    private void init(String secret) {
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        // One trailing slash is removed from the base URL, so ".../sp/" becomes ".../sp". The
        // third value is the secret, and the last is the currency shown in the QR text.
        String[] values = {server.url("/sp").replaceAll("/$", ""), "CID", secret, "MEXT", "SEXT", "", "MYR"};
        for (int i = 0; i < values.length; i++) {
            data.setOtherData(TcnSavaData.ShoppePAYKEY[i], values[i]);
        }
        control.initPay(handler, RuntimeEnvironment.getApplication());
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
    public void signedCreateGivesQrAndPaidCheckShips() {
        init("s3cret");
        control.generateQRCode("1.20", 9);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String ref = server.lastOrder();
        assertTrue(ref.startsWith("TCN"));
        // The amount "1.20" appears in the QR text as 120, a hundred times the given value, and
        // the reference starts with "TCN".
        assertEquals("shopee://pay/" + ref + "?amount=120&currency=MYR", qr.obj);
        assertEquals(9, qr.arg1);

        server.setPaid(ref);
        Message ship = handler.await(56, 5000);
        assertNotNull(ship);
        assertEquals(9, ship.arg1);
        assertEquals(ref, ((JsonObject) ship.obj).get("tradeNo").getAsString());
        assertEquals("1.20", ((JsonObject) ship.obj).get("amount").getAsString());
    }

    @Test
    public void cancelInvalidatesTheQrSoItNeverShips() {
        init("s3cret");
        control.generateQRCode("1", 2);
        assertNotNull(handler.await(51, 5000));
        String ref = server.lastOrder();
        control.closePayment();
        // Waits up to 5 s for exactly one invalidate request, whose body must name the order's
        // payment_reference_id.
        assertTrue(HandlerRecorder.idleUntil(() -> server.requestsTo("qr/invalidate").size() == 1, 5000));
        assertTrue(server.requestsTo("qr/invalidate").get(0).contains("\"payment_reference_id\":\"" + ref + "\""));
        server.setPaid(ref);
        // Idles the full 3.5 s; no shipment may be recorded by then.
        HandlerRecorder.idleUntil(() -> false, 3500);
        assertNull(handler.find(56));
    }

    @Test
    public void wrongSecretIsRefused() {
        init("other");
        control.generateQRCode("1", 2);
        Message fail = handler.await(52, 5000);
        assertNotNull(fail);
        // The failure text begins with a space.
        assertEquals(" errCode = 1 signature mismatch", fail.obj);
    }
}

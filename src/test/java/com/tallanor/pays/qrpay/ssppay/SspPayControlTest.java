/*
 * Checks SspPayControl, a singleton, against a local server that knows channel CH9 and PASSWORD.
 * setUp writes six SSPPAYKEY settings: the base URL, channel, password, mall code, store number
 * and an IP address. It then sets machine id M1 and calls initPay. The tests follow a preorder
 * from QR to shipment, check that closing voids the order on the server so it never ships, that a
 * wrong password is refused before any order exists, and that polling an unpaid order never holds
 * the main looper for long.
 */
package com.tallanor.pays.qrpay.ssppay;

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
public class SspPayControlTest {
    /**
     * The server and the settings use the same value, so requests signed with it are accepted.
     */
    private static final String PASSWORD = "0123456789abcdefABCDEF01";
    private final SspServerStandIn server = new SspServerStandIn("CH9", PASSWORD);
    private final HandlerRecorder handler = new HandlerRecorder();
    private final SspPayControl control = SspPayControl.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        String[] keys = TcnSavaData.SSPPAYKEY;
        // Removes one trailing slash from the base URL.
        data.setOtherData(keys[0], server.url("/ssp").replaceAll("/$", ""));
        data.setOtherData(keys[1], "CH9");
        data.setOtherData(keys[2], PASSWORD);
        data.setOtherData(keys[3], "MALL1");
        data.setOtherData(keys[4], "STORE1");
        data.setOtherData(keys[5], "127.0.0.1");
        data.setMachineID("M1");
        control.initPay(handler, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void preorderGivesQrAndPaidOrderShips() {
        control.generateQRCodes("2.5", 7, "G1", "Cola");
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String orderNo = server.lastOrder();
        // The order number must start with machine id M1, followed by 007 for the second argument
        // 7.
        assertTrue(orderNo.startsWith("M1007"));
        // The amount "2.5" appears in the QR text as 250, a hundred times the given value.
        assertEquals("https://pay.ssp.local/order/" + orderNo + "?amount=250", qr.obj);
        assertEquals(7, qr.arg1);
        assertEquals(514, qr.arg2);
        JsonObject biz = server.preorders.get(orderNo);
        assertEquals("MALL1", biz.get("channelMallCode").getAsString());
        assertEquals("STORE1", biz.get("merStoreNo").getAsString());
        // The goods line carries the same 250 under the key "pirce"; the mall and store codes come
        // from settings keys 3 and 4.
        assertEquals(250, biz.getAsJsonArray("goodsDetails").get(0).getAsJsonObject().get("pirce").getAsInt());

        server.setPaid(orderNo);
        Message ship = handler.await(56, 6000);
        assertNotNull(ship);
        assertEquals(7, ship.arg1);
        assertEquals(orderNo, ((JsonObject) ship.obj).get("tradeNo").getAsString());
        assertEquals("2.5", ((JsonObject) ship.obj).get("amount").getAsString());
    }

    @Test
    public void closedOrderIsVoidedAndNeverShips() {
        control.generateQRCodes("1", 2, "G2", "Tea");
        assertNotNull(handler.await(51, 5000));
        String orderNo = server.lastOrder();
        control.closePayment();
        // Idles the full 4 s after the close before paying, then 3.5 s more. By then no shipment
        // may appear, and exactly one /order/close request may have reached the server.
        HandlerRecorder.idleUntil(() -> false, 4000);
        server.setPaid(orderNo);
        HandlerRecorder.idleUntil(() -> false, 3500);
        assertNull(handler.find(56));
        assertEquals(1, server.requestsTo("/order/close").size());
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        TcnShareUseData.getInstance().setOtherData(TcnSavaData.SSPPAYKEY[2], "ffffffffffffffffffffffff");
        // initPay runs again so the singleton picks up the password changed just above.
        control.initPay(handler, RuntimeEnvironment.getApplication());
        control.generateQRCodes("1", 2, "G2", "Tea");
        Message fail = handler.await(52, 5000);
        assertNotNull(fail);
        assertEquals("sign error", fail.obj);
        // The server kept no order, so the refusal came at creation.
        assertNull(server.lastOrder());
    }

    @Test
    public void anUnpaidOrderLeavesTheMainLooperFreeWhileItIsPolledAndStillShips() {
        control.generateQRCodes("1", 2, "G3", "Tea");
        // Two "not paid" replies are handled before the third query; none may hold the main looper for the 3 s pause.
        long held = HandlerRecorder.longestIdleUntil(() -> server.requestsTo("/order/detail").size() >= 3, 12000);
        assertNotNull(handler.find(51));
        assertTrue("the main looper was held " + held + " ms", held < 500);
        server.setPaid(server.lastOrder());
        assertNotNull(handler.await(56, 6000));
    }
}

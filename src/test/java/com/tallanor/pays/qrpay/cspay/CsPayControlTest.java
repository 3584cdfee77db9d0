/*
 * Tests CsPayControl against a local CS pay server that checks RSA signatures. The server holds
 * the merchant's public key, and the device stores the private key, both Base64, with the URL,
 * merchant and cashier. The tests follow the order record from getSaveOrder: a "~"-separated list
 * whose field 2 is the server's pay order id and field 3 the device's trade number. That record
 * ends in "~1" once shipped and is empty after a refund. The tests also cover closing at the
 * server, refusal of a wrongly signed order, and status polling that keeps the main looper free.
 */
package com.tallanor.pays.qrpay.cspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CsPayControlTest {
    /**
     * Static, so the 2048-bit key pair is generated once for the whole class rather than in each
     * test's new instance.
     */
    private static KeyPair merchantKeys;
    private CsPayServerStandIn server;
    private final HandlerRecorder handler = new HandlerRecorder();
    private final CsPayControl control = CsPayControl.getInstance();

    @Before
    public void setUp() throws Exception {
        if (merchantKeys == null) {
            merchantKeys = newKeys();
        }
        // getEncoded gives the X.509 form of the public key; the private key below is given in
        // PKCS#8 form.
        server = new CsPayServerStandIn("M88", Base64.getEncoder().encodeToString(merchantKeys.getPublic().getEncoded()));
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setCsPayUrl(server.url("/cs"));
        data.setMerchanId("M88");
        data.setCashierId("C1");
        data.setCsPrivateKey(Base64.getEncoder().encodeToString(merchantKeys.getPrivate().getEncoded()));
        // initPay runs after every setting is stored.
        control.initPay(handler, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    @Test
    public void aPaidOrderShipsAndItsRefundNamesTheServersPayOrder() {
        control.generateQRCode("0.50", 3);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        assertEquals(500, qr.arg2);
        String outTradeNo = server.lastOrder();
        String[] saved = TcnShareUseData.getInstance().getSaveOrder().split("~");
        String payOrderId = saved[2];
        // The server maps its pay order id back to the trade number the device sent. This shows
        // saved[2] belongs to this order.
        assertEquals(outTradeNo, server.payOrders.get(payOrderId));
        // The QR URL uses the server's pay order id, not the device's trade number.
        assertEquals("https://pay.chase.local/qr/" + payOrderId + "?amount=0.50", qr.obj);
        assertEquals(outTradeNo, saved[3]);

        server.setPaid(outTradeNo);
        Message ship = handler.await(56, 8000);
        assertNotNull(ship);
        assertEquals(3, ship.arg1);
        JsonObject shipData = (JsonObject) ship.obj;
        assertEquals("0.50", shipData.get("amount").getAsString());
        // The ship tradeNo joins both ids as payOrderId~outTradeNo, for example "P1~T1".
        assertEquals(payOrderId + "~" + outTradeNo, shipData.get("tradeNo").getAsString());
        // After shipping, the saved record ends in the paid flag "~1".
        assertTrue(TcnShareUseData.getInstance().getSaveOrder().endsWith("~1"));

        // The refund is given the combined tradeNo. The request the server receives names only its
        // pay order id.
        control.reqRefund("0.50", shipData.get("tradeNo").getAsString());
        assertTrue(HandlerRecorder.idleUntil(() -> !server.requestsTo("/refund").isEmpty(), 5000));
        assertTrue(server.requestsTo("/refund").get(0).contains("\"pay_order_id\":\"" + payOrderId + "\""));
        // A finished refund empties the saved order.
        assertTrue(HandlerRecorder.idleUntil(() -> TcnShareUseData.getInstance().getSaveOrder().isEmpty(), 5000));
    }

    @Test
    public void aClosedUnpaidOrderIsClosedAtTheServerAndNeverShips() {
        control.generateQRCode("1", 2);
        assertNotNull(handler.await(51, 5000));
        String payOrderId = TcnShareUseData.getInstance().getSaveOrder().split("~")[2];
        control.closePayment();
        // Waits up to 12 s for the close request, which must name the same pay order id.
        assertTrue(HandlerRecorder.idleUntil(() -> !server.requestsTo("/close").isEmpty(), 12000));
        assertTrue(server.requestsTo("/close").get(0).contains("\"pay_order_id\":\"" + payOrderId + "\""));
        assertNull(handler.find(56));
    }

    @Test
    public void anOrderSignedWithAnotherKeyIsRefused() throws Exception {
        // This private key belongs to a new pair that the server's public key does not match.
        // initPay runs again so it is used.
        TcnShareUseData.getInstance().setCsPrivateKey(Base64.getEncoder().encodeToString(newKeys().getPrivate().getEncoded()));
        control.initPay(handler, RuntimeEnvironment.getApplication());
        control.generateQRCode("1", 2);
        Message refused = handler.await(52, 5000);
        assertNotNull(refused);
        // The refusal carries "401", and the server recorded no order.
        assertEquals("401", refused.obj);
        assertNull(server.lastOrder());
    }

    @Test
    public void unreadableAndUnpaidStatusRepliesLeaveTheMainLooperFreeAndThePaidOrderStillShips() throws Exception {
        // The first status reply is empty and the second not JSON; later ones say "not paid" until the order is paid.
        server.stop();
        // This server answers the first status query with an empty body and the second with HTML.
        // From the third query on it answers normally, saying "not paid" until setPaid.
        server = new CsPayServerStandIn("M88", Base64.getEncoder().encodeToString(merchantKeys.getPublic().getEncoded())) {
            @Override
            protected MockResponse answer(RecordedRequest request, String body) throws Exception {
                int queries = requestsTo("/pay/query").size();
                if (request.getPath().endsWith("/pay/query") && queries <= 2) {
                    return new MockResponse().setBody(queries == 1 ? "" : "<html>502 Bad Gateway</html>");
                }
                return super.answer(request, body);
            }
        };
        server.start();
        // The replacement server has its own URL, so the URL is stored again and initPay rereads
        // it.
        TcnShareUseData.getInstance().setCsPayUrl(server.url("/cs"));
        control.initPay(handler, RuntimeEnvironment.getApplication());

        control.generateQRCode("0.50", 3);
        // Three replies are handled before the fourth query; none may hold the main looper for the 1 s pause.
        long held = HandlerRecorder.longestIdleUntil(() -> server.requestsTo("/pay/query").size() >= 4, 8000);
        assertNotNull(handler.find(51));
        // Every single idle() must stay under 500 ms. Holding the looper through the 1 s pause
        // would break this.
        assertTrue("the main looper was held " + held + " ms", held < 500);
        // Once the bad replies are past, paying the order must still post message 56.
        server.setPaid(server.lastOrder());
        assertNotNull(handler.await(56, 5000));
    }
}

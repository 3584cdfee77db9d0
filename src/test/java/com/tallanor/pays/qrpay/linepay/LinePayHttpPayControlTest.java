package com.tallanor.pays.qrpay.linepay;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinePayHttpPayControlTest {
    private final LinePayServerStandIn server = new LinePayServerStandIn("1650000000", "line-secret");
    private final HandlerRecorder handler = new HandlerRecorder();
    private final LinePayHttpPayControl control = new LinePayHttpPayControl();

    @Before
    public void setUp() throws Exception {
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setOtherData("TcnPay_LinePay", "[{\"name\":\"Host\",\"value\":\"" + server.url("/line") + "\"},"
                + "{\"name\":\"ChannelId\",\"value\":\"1650000000\"},{\"name\":\"SecretKey\",\"value\":\"line-secret\"},"
                + "{\"name\":\"Currency\",\"value\":\"TWD\"}]");
        control.initPay(handler, RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The transaction of the payment URL that 51 carried, once the signed request reached the server. */
    private String requestQr(String amount, int slot) {
        control.generateQRCode(amount, slot, "", 627, 0, "Cola", null);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        assertEquals(slot, qr.arg1);
        assertEquals(500, qr.arg2);
        String id = server.lastOrder();
        assertEquals("line://pay/payment/" + id + "?amount=" + server.payments.get(id).get("amount").getAsString(), qr.obj);
        return id;
    }

    @Test
    public void aPaidPaymentIsConfirmedShipsAndIsRefunded() {
        String id = requestQr("12.9", 4);
        JsonObject request = server.payments.get(id);
        assertEquals("12", request.get("amount").getAsString());
        assertTrue(request.get("orderId").getAsString().matches("\\d{14}4"));
        assertEquals("4", request.getAsJsonArray("packages").get(0).getAsJsonObject().get("id").getAsString());

        server.setPaid(id);
        Message ship = handler.await(56, 8000);
        assertNotNull(ship);
        assertEquals(4, ship.arg1);
        JsonObject shipData = (JsonObject) ship.obj;
        assertEquals("12", shipData.get("amount").getAsString());
        assertEquals(id, shipData.get("tradeNo").getAsString());
        assertEquals(1, server.requestsTo(id + "/confirm").size());

        control.reqRefund("12", id);
        assertTrue(HandlerRecorder.idleUntil(() -> !server.requestsTo(id + "/refund").isEmpty(), 5000));
        assertTrue(server.requestsTo(id + "/refund").get(0).endsWith("{\"refundAmount\":\"12\"}"));
    }

    @Test
    public void aRefundGoesToTheGivenTransactionNotTheLatest() {
        String first = requestQr("10", 1);
        control.closePayment();
        handler.messages.clear();
        requestQr("20", 2);
        control.closePayment();
        control.reqRefund("10", first);
        assertTrue(HandlerRecorder.idleUntil(() -> !server.requestsTo(first + "/refund").isEmpty(), 5000));
        assertTrue(server.requestsTo(first + "/refund").get(0).endsWith("{\"refundAmount\":\"10\"}"));
    }

    @Test
    public void aClosedUnpaidPaymentNeverShips() {
        requestQr("0.5", 1);
        control.closePayment();
        HandlerRecorder.idleUntil(() -> false, 7000);
        assertNull(handler.find(56));
        assertNull(handler.find(57));
        assertTrue(server.requestsTo("/check").size() <= 3);
    }

    @Test
    public void aRefusedConfirmReportsThePayFailureAsJson() {
        String id = requestQr("20", 2);
        server.lapse(id);
        server.setPaid(id);
        Message failed = handler.await(57, 8000);
        assertNotNull(failed);
        assertEquals(500, failed.arg2);
        JsonObject failData = (JsonObject) failed.obj;
        assertEquals(id, failData.get("tradeNo").getAsString());
        assertEquals("query error = not authorized", failData.get("errMsg").getAsString());
        assertNull(handler.find(56));
    }
}

/*
 * Tests LinePayHttpPayControl against ScriptedServer, a LinePayServerStandIn that can answer the
 * next checks or confirms from queued replies. setUp saves the host, channel, secret and currency
 * as a JSON list of name and value pairs under TcnPay_LinePay, then initialises the controller.
 * The requestQr helper makes each case's QR and returns its transaction id. From there the cases
 * follow a payment through confirm, ship and refund, and through closing and a refused confirm.
 * They also run a LinePayQueryStateThread directly to its last check, and check that failed
 * replies only make polling retry.
 */
package com.tallanor.pays.qrpay.linepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinePayHttpPayControlTest {
    /**
     * The channel id and secret here must equal those saved in setUp, since the server is built
     * with them.
     */
    private final ScriptedServer server = new ScriptedServer("1650000000", "line-secret");
    private final HandlerRecorder handler = new HandlerRecorder();
    private final LinePayHttpPayControl control = new LinePayHttpPayControl();

    /** The stand-in, with replies a case may queue to answer the next checks or confirms instead of it. */
    private static class ScriptedServer extends LinePayServerStandIn {
        /**
         * Each queue is polled once per matching request; when it is empty, poll gives null and
         * the normal answer is used.
         */
        final Queue<MockResponse> checks = new ConcurrentLinkedQueue<>();
        final Queue<MockResponse> confirms = new ConcurrentLinkedQueue<>();

        ScriptedServer(String channelId, String secret) {
            super(channelId, secret);
        }

        /** An unpaid transaction that no payment request made. */
        String unpaid(String id) {
            // The order goes straight to the server's records through newOrder, so a thread can
            // poll it without any payment request.
            return newOrder(id);
        }

        @Override
        protected MockResponse answer(RecordedRequest request, String body) throws Exception {
            String path = request.getPath();
            // Paths ending in /check take from checks, paths ending in /confirm take from
            // confirms, and all other paths always get the normal answer.
            MockResponse queued = path.endsWith("/check") ? checks.poll() : path.endsWith("/confirm") ? confirms.poll() : null;
            return queued != null ? queued : super.answer(request, body);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        // Each setting is a name and value object; Host points at the server's /line path and
        // Currency is TWD.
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
        // Slot, amount and 627 are passed here; the QR message must return the slot as arg1 and
        // 500 as arg2.
        control.generateQRCode(amount, slot, "", 627, 0, "Cola", null);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        assertEquals(slot, qr.arg1);
        assertEquals(500, qr.arg2);
        String id = server.lastOrder();
        // The amount in the payment URL is the one the server received, which can differ from the
        // amount passed in, as 12.9 becoming 12 shows below.
        assertEquals("line://pay/payment/" + id + "?amount=" + server.payments.get(id).get("amount").getAsString(), qr.obj);
        return id;
    }

    @Test
    public void aPaidPaymentIsConfirmedShipsAndIsRefunded() {
        String id = requestQr("12.9", 4);
        JsonObject request = server.payments.get(id);
        // Worked number: 12.9 reaches the server as 12, so the fraction is dropped and the shipped
        // amount and refund below use 12.
        assertEquals("12", request.get("amount").getAsString());
        // The orderId is fourteen digits followed by the slot, here 4; the slot also becomes the
        // first package's id.
        assertTrue(request.get("orderId").getAsString().matches("\\d{14}4"));
        assertEquals("4", request.getAsJsonArray("packages").get(0).getAsJsonObject().get("id").getAsString());

        server.setPaid(id);
        Message ship = handler.await(56, 8000);
        assertNotNull(ship);
        assertEquals(4, ship.arg1);
        JsonObject shipData = (JsonObject) ship.obj;
        assertEquals("12", shipData.get("amount").getAsString());
        assertEquals(id, shipData.get("tradeNo").getAsString());
        // Exactly one confirm is sent for the paid transaction before it ships.
        assertEquals(1, server.requestsTo(id + "/confirm").size());

        control.reqRefund("12", id);
        assertTrue(HandlerRecorder.idleUntil(() -> !server.requestsTo(id + "/refund").isEmpty(), 5000));
        // The refund request is found by the transaction's path, and its body must end with the
        // refund amount as a JSON string.
        assertTrue(server.requestsTo(id + "/refund").get(0).endsWith("{\"refundAmount\":\"12\"}"));
    }

    @Test
    public void aRefundGoesToTheGivenTransactionNotTheLatest() {
        String first = requestQr("10", 1);
        control.closePayment();
        // The first case's message 51 is cleared so the second requestQr waits for the new QR and
        // not the old one.
        handler.messages.clear();
        requestQr("20", 2);
        control.closePayment();
        // Two transactions exist by now, so a refund posted to the first id proves the given id is
        // used and not the latest.
        control.reqRefund("10", first);
        assertTrue(HandlerRecorder.idleUntil(() -> !server.requestsTo(first + "/refund").isEmpty(), 5000));
        assertTrue(server.requestsTo(first + "/refund").get(0).endsWith("{\"refundAmount\":\"10\"}"));
    }

    @Test
    public void aClosedUnpaidPaymentNeverShips() {
        requestQr("0.5", 1);
        control.closePayment();
        // Seven idle seconds after closing must bring neither message 56 nor 57, and at most three
        // checks.
        HandlerRecorder.idleUntil(() -> false, 7000);
        assertNull(handler.find(56));
        assertNull(handler.find(57));
        assertTrue(server.requestsTo("/check").size() <= 3);
    }

    @Test
    public void aRefusedConfirmReportsThePayFailureAsJson() {
        String id = requestQr("20", 2);
        // lapse and then setPaid make the server refuse the confirm. Message 57 then carries JSON
        // with the tradeNo and the server's reason after "query error = ".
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

    @Test
    public void pollingThatRunsOutOfChecksReportsItsEndOnceAfterTheLastCheck() {
        String id = server.unpaid("2026000000777");
        // The thread is built directly for amount 10, the unpaid id and slot 3, with the recorder
        // and the server's /line URL.
        LinePayQueryStateThread thread = new LinePayQueryStateThread("10", id, 3, handler, server.url("/line"));
        AtomicInteger ends = new AtomicInteger();
        AtomicInteger checksAtEnd = new AtomicInteger(-1);
        // The listener records the check count at the moment polling reports its end and counts
        // how often it is called.
        thread.m_listener = transactionId -> {
            checksAtEnd.set(server.requestsTo(id + "/check").size());
            ends.incrementAndGet();
        };
        // Checks for counts 98, 99 and 100 remain; each finds the payment pending.
        thread.setQueryCount(98);
        thread.start();
        // Up to 12 s for the end to be reported; the later asserts require it exactly once and
        // after the third check.
        assertTrue(HandlerRecorder.idleUntil(() -> ends.get() > 0, 12000));
        // A little over the 3 s retry, for any check still to come.
        HandlerRecorder.idleUntil(() -> false, 3500);
        assertEquals(1, ends.get());
        assertEquals(3, checksAtEnd.get());
        assertEquals(3, server.requestsTo(id + "/check").size());
    }

    @Test
    public void aFailedCheckAndAFailedOrUnreadableConfirmResumePollingUntilThePaymentShips() {
        String id = requestQr("15", 6);
        // The next check fails with HTTP 500, the first confirm too, and the second gets a page that is
        // not JSON; only the third confirm is answered by the stand-in.
        server.checks.add(new MockResponse().setResponseCode(500));
        server.confirms.add(new MockResponse().setResponseCode(500));
        server.confirms.add(new MockResponse().setBody("<html>busy</html>"));
        server.setPaid(id);
        long end = System.currentTimeMillis() + 20000;
        // This loop drives the main looper itself for at most 20 s until message 56 appears. Each
        // idle call must return within 1 s, and a 10 ms sleep between rounds lets the polling
        // thread run.
        while (handler.find(56) == null && System.currentTimeMillis() < end) {
            // The retry after a failed check waits off the main looper.
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            long took = System.currentTimeMillis() - start;
            assertTrue("idle() took " + took + " ms", took < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Message ship = handler.find(56);
        assertNotNull(ship);
        assertEquals(6, ship.arg1);
        assertEquals(id, ((JsonObject) ship.obj).get("tradeNo").getAsString());
        // Three confirms reach the server: the 500, the page that is not JSON and the one the
        // server answers itself.
        assertEquals(3, server.requestsTo(id + "/confirm").size());
        // An empty queue shows the queued 500 was used by a check before the payment shipped.
        assertTrue(server.checks.isEmpty());
    }
}

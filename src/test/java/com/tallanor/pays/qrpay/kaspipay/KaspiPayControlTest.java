/*
 * Tests KaspiPayControl against a local KaspiServerStandIn under the /kaspi path. setUp saves the
 * URL, user U7 and machine ID M1, then waits until the device has registered once before any case
 * asks for a QR. The cases cover a paid order that ships, and a closed order that stops polling.
 * They also cover a dropped device that fails with the server's text and registers again, and an
 * empty status reply that neither holds the main looper nor stops the paid order from shipping.
 * The controller is a singleton shared by all cases, and setUp initialises it again each time.
 */
package com.tallanor.pays.qrpay.kaspipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.HandlerRecorder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KaspiPayControlTest {
    /** When set, the first status query is answered with an empty body. */
    private volatile boolean firstStatusEmpty;
    /**
     * The subclass replaces only the first status reply, found by a recorded count of exactly one,
     * with a MockResponse that has no body. Later status queries get the normal answer.
     */
    private final KaspiServerStandIn server = new KaspiServerStandIn() {
        @Override
        protected MockResponse answer(RecordedRequest request, String body) {
            if (firstStatusEmpty && request.getPath().contains("/payment/status") && requestsTo("/payment/status").size() == 1) {
                return new MockResponse();
            }
            return super.answer(request, body);
        }
    };
    private final HandlerRecorder handler = new HandlerRecorder();
    private final KaspiPayControl control = KaspiPayControl.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setOtherData(TcnSavaData.KaspiPAYKEY[0], server.url("/kaspi"));
        data.setOtherData(TcnSavaData.KaspiPAYKEY[1], "U7");
        data.setMachineID("M1");
        control.initPay(handler, RuntimeEnvironment.getApplication());
        // Exactly one register request must reach the server within 5 s. The 200 ms idle after it
        // has a never-true condition, so it always waits the full time.
        assertTrue(HandlerRecorder.idleUntil(() -> server.requestsTo("/device/register").size() == 1, 5000));
        HandlerRecorder.idleUntil(() -> false, 200);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void registeredDeviceGetsQrAndShipsOncePaid() {
        control.generateQRCodes("1.5", 3, "G1");
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String id = server.lastOrder();
        // Amount 1.5 is passed to the QR text and the shipped amount unchanged; slot 3 returns as
        // arg1 and 513 as arg2.
        assertEquals("https://pay.kaspi.local/pay/" + id + "?amount=1.5", qr.obj);
        assertEquals(3, qr.arg1);
        assertEquals(513, qr.arg2);

        server.setPaid(id);
        Message ship = handler.await(56, 8000);
        assertNotNull(ship);
        assertEquals(3, ship.arg1);
        JsonObject shipData = (JsonObject) ship.obj;
        assertEquals("255", shipData.get("shipMethod").getAsString());
        assertEquals("1.5", shipData.get("amount").getAsString());
        assertEquals(id, shipData.get("tradeNo").getAsString());
    }

    @Test
    public void cancelledUnpaidOrderStopsPollingWithoutShipping() {
        control.generateQRCodes("2", 1, "G2");
        assertNotNull(handler.await(51, 5000));
        // Closing right after the QR arrives leaves 16 s of idling with no ship message 56 and at
        // most three status queries.
        control.closePayment();
        HandlerRecorder.idleUntil(() -> false, 16000);
        assertNull(handler.find(56));
        assertTrue(server.requestsTo("/payment/status").size() <= 3);
    }

    @Test
    public void expiredDeviceTokenRegistersAgainAndReportsTheFailure() {
        // dropDevices makes the server forget the registered device. The next QR request then
        // fails with message 52, whose obj is the server's text and whose arg1 is slot 4.
        server.dropDevices();
        control.generateQRCodes("2", 4, "G3");
        Message fail = handler.await(52, 5000);
        assertNotNull(fail);
        assertEquals("device not registered", fail.obj);
        assertEquals(4, fail.arg1);
        // Within 5 s a second register request must follow the failure, bringing the total since
        // setUp to two.
        assertTrue(HandlerRecorder.idleUntil(() -> server.requestsTo("/device/register").size() == 2, 5000));
    }

    @Test
    public void anEmptyOrUnpaidStatusLeavesTheMainLooperFreeAndThePaidOrderStillShips() {
        firstStatusEmpty = true;
        control.generateQRCodes("2", 1, "G4");
        // An empty and a "not paid" reply are handled before the third query; none may hold the main looper for the 5 s pause.
        long held = HandlerRecorder.longestIdleUntil(() -> server.requestsTo("/payment/status").size() >= 3, 16000);
        assertNotNull(handler.find(51));
        assertTrue("the main looper was held " + held + " ms", held < 500);
        // The order is paid only after the third query, so shipping proves polling went on past
        // the empty and unpaid replies.
        server.setPaid(server.lastOrder());
        assertNotNull(handler.await(56, 8000));
    }
}

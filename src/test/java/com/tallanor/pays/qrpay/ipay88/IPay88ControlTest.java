/*
 * Tests IPay88Control against a local IPay88ServerStandIn that checks signatures with merchant
 * code MC01 and key KEY01. The cases cover a signed entry whose QR ships once the inquiry reports
 * it paid, and a wrong key that is refused with no order made. They also cover a refund for an
 * unknown order that posts no message 20, and a failed inquiry that neither blocks the main looper
 * nor stops the later paid order from shipping. The controller is a singleton shared by all cases,
 * so each case calls init again with the same recorder before it starts.
 */
package com.tallanor.pays.qrpay.ipay88;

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
public class IPay88ControlTest {
    /** When set, the first inquiry fails with HTTP 500. */
    private volatile boolean firstInquiryFails;
    /**
     * The subclass answers HTTP 500 only while firstInquiryFails is set and the recorded inquiry
     * count is exactly one, so every later inquiry gets the normal answer.
     */
    private final IPay88ServerStandIn server = new IPay88ServerStandIn("MC01", "KEY01") {
        @Override
        protected MockResponse answer(RecordedRequest request, String body) throws Exception {
            if (firstInquiryFails && body.contains("TxDetailsInquiryCardInfo") && requestsTo("TxDetailsInquiryCardInfo").size() == 1) {
                return new MockResponse().setResponseCode(500);
            }
            return super.answer(request, body);
        }
    };
    private final HandlerRecorder handler = new HandlerRecorder();
    private final IPay88Control control = IPay88Control.getInstance();

    /**
     * Saves the given key as merchant key, the merchant code, both server URLs and machine ID VM9,
     * then initialises the controller with the recorder. Passing a key other than KEY01 makes the
     * server's signature check fail.
     */
    private void init(String merchantKey) {
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setOtherData(TcnSavaData.IPay88PAYKEY[0], merchantKey);
        data.setOtherData(TcnSavaData.IPay88PAYKEY[1], "MC01");
        data.setOtherData("IPay88GatewayUrl", server.url("/GatewayService.svc"));
        data.setOtherData("IPay88InquiryUrl", server.url("/TxDetailsInquiry.asmx"));
        data.setMachineID("VM9");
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
    public void signedEntryGivesQrAndPaidInquiryShips() {
        init("KEY01");
        // Worked number: 3.456 appears as 3.45 in both the QR text and the shipped amount, so the
        // third decimal is dropped rather than rounded to 3.46.
        control.generateQRCodes("3.456", 8, "G1", "Chips");
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        String refNo = server.lastOrder();
        // The reference number starts with machine ID VM9 and then 008 for slot 8.
        assertTrue(refNo.startsWith("VM9008"));
        assertEquals("https://pay.ipay88.local/qr/" + refNo + "?amount=3.45", qr.obj);
        assertEquals(8, qr.arg1);
        assertEquals(512, qr.arg2);

        server.setPaid(refNo);
        Message ship = handler.await(56, 5000);
        assertNotNull(ship);
        assertEquals(8, ship.arg1);
        assertEquals(refNo, ((JsonObject) ship.obj).get("tradeNo").getAsString());
        assertEquals("3.45", ((JsonObject) ship.obj).get("amount").getAsString());
    }

    @Test
    public void wrongMerchantKeyIsRefusedAndRefundOnlyTipsForItsOwnOrder() {
        init("OTHER");
        // With the key OTHER the server refuses the entry, and message 52 carries the server's
        // text "Invalid signature" instead of a QR.
        control.generateQRCodes("1", 2, "G1", "");
        Message fail = handler.await(52, 5000);
        assertNotNull(fail);
        assertEquals("Invalid signature", fail.obj);
        assertNull(server.lastOrder());

        // The trade number matches no order of this controller, so after 100 ms of idling no
        // message 20 may have been posted.
        control.reqRefund("1", "someone-else");
        HandlerRecorder.idleUntil(() -> false, 100);
        assertNull(handler.find(20));
    }

    @Test
    public void aFailedOrUnpaidInquiryLeavesTheMainLooperFreeAndThePaidOrderStillShips() {
        firstInquiryFails = true;
        init("KEY01");
        control.generateQRCodes("1", 2, "G1", "Tea");
        // A failed and a "not paid" inquiry are handled before the third; none may hold the main looper for the 3 s pause.
        long held = HandlerRecorder.longestIdleUntil(() -> server.requestsTo("TxDetailsInquiryCardInfo").size() >= 3, 12000);
        assertNotNull(handler.find(51));
        assertTrue("the main looper was held " + held + " ms", held < 500);
        // Marking the last order paid only after three inquiries shows that polling went on past
        // the 500 reply.
        server.setPaid(server.lastOrder());
        assertNotNull(handler.await(56, 6000));
    }
}

/*
 * Exercises QPayPayment, and in one test PayControl, against a local QPay server that expects the
 * terminal name and password stored in settings. The server and the recorder live for the whole
 * class, so invoices from all tests pile up and only the recorder is cleared before each test. The
 * tests cover a paid invoice that ships and is refunded, an unpaid one that is cancelled after a
 * stale access token has to be replaced, and cancellation through PayControl when Paytm was
 * switched on last. invoiceOf links a QR message to the server's invoice by its text.
 */
package com.tallanor.pays.qrpay.qpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.PayControl;
import com.tallanor.pays.qrpay.HandlerRecorder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import payserver.QPayStandIn;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QPayPaymentTest {
    private static QPayStandIn server;
    private static HandlerRecorder probe;

    @BeforeClass
    public static void startServer() throws Exception {
        // These credentials must match the ones written in settings, or the server refuses the
        // client's token request.
        server = new QPayStandIn("TERMINAL_1", "pw-1");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void settings() {
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setQPayUserName("TERMINAL_1");
        data.setQPayPassword("pw-1");
        // The client finds the server through this setting, not through a constant.
        data.setOtherData("QPayBaseUrl", server.baseUrl());
        // one recorder for the class: the provider keeps the handler of its first call
        if (probe == null) {
            probe = new HandlerRecorder();
        }
        probe.messages.clear();
    }

    @Test
    public void aPaidInvoiceShowsItsQrTextShipsAndIsRefunded() throws Exception {
        QPayPayment payment = new QPayPayment(probe);
        payment.generateQRCode("1000", 4);

        Message qr = probe.next(10000);
        assertEquals(51, qr.what);
        assertEquals(501, qr.arg2);
        QPayStandIn.Invoice invoice = invoiceOf(qr);
        assertEquals("1000", invoice.amount);

        server.pay(invoice.id);
        Message ship = probe.next(10000);
        assertEquals(56, ship.what);
        assertEquals(4, ship.arg1);
        JsonObject shipped = (JsonObject) ship.obj;
        assertEquals("255", shipped.get("shipMethod").getAsString());
        // The amount goes out as the string "1000" and comes back in the shipment as the number
        // 1000.
        assertEquals(1000, shipped.get("amount").getAsInt());
        assertEquals(invoice.id, shipped.get("tradeNo").getAsString());

        // reqRefund takes no id, so the payment object must refund the invoice it created last;
        // the loop below checks the server for up to 5 s.
        payment.reqRefund();
        for (int i = 0; i < 50 && !invoice.refunded; i++) {
            Thread.sleep(100);
        }
        assertTrue("the refund did not reach the server", invoice.refunded);
    }

    @Test
    public void anUnpaidInvoiceIsCancelledWithoutShippingAfterAStaleTokenIsRenewed() throws Exception {
        // The server does not accept this token, so the client must get a new one before it can
        // create the invoice.
        TcnShareUseData.getInstance().setQPayAccessToken("expired");
        QPayPayment payment = new QPayPayment(probe);
        payment.generateQRCode("2500", 1);
        Message qr = probe.next(10000);
        // The message text is used as the failure message, so a refusal shows its reason.
        assertEquals(String.valueOf(qr.obj), 51, qr.what);
        QPayStandIn.Invoice invoice = invoiceOf(qr);

        Thread.sleep(300);
        payment.cancelDelayPayment();
        // Waits up to 150 × 100 ms = 15 s for the cancellation to reach the server.
        for (int i = 0; i < 150 && !invoice.cancelled; i++) {
            Thread.sleep(100);
        }
        assertTrue("the invoice was not cancelled", invoice.cancelled);
        // After the cancel, no shipment or other message may follow, and the invoice must not be
        // refunded.
        assertNull(probe.next(1000));
        assertFalse(invoice.refunded);
    }

    @Test
    public void aQPayQrIsCancelledAlsoWithPaytmOn() throws Exception {
        TcnShareUseData.getInstance().setQPay(true);
        TcnShareUseData.getInstance().setPaytmPay(true); // the last one switched on: payType 502
        // Clears the PayControl singleton by reflection, so getInstance builds a new controller
        // that reads the QPay and Paytm switches just set.
        Field instance = PayControl.class.getDeclaredField("m_Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PayControl.getInstance().initialize(probe, RuntimeEnvironment.getApplication());
        // Asks for pay type 501 explicitly, so QPay creates the QR even though Paytm's type is the
        // default.
        PayControl.getInstance().reqQrCode(2, 501, 60, "1500", "G1", "tea");
        QPayStandIn.Invoice invoice = invoiceOf(probe.next(10000));

        PayControl.getInstance().reqCancelPay();
        for (int i = 0; i < 150 && !invoice.cancelled; i++) {
            Thread.sleep(100);
        }
        assertTrue("the invoice was not cancelled", invoice.cancelled);
    }

    /** The invoice whose QR text the message shows. */
    private static QPayStandIn.Invoice invoiceOf(Message qr) {
        // Looks up the ids INV1 to INV9, so only the first nine invoices the shared server creates
        // can be found.
        for (int i = 1; i < 10; i++) {
            QPayStandIn.Invoice invoice = server.invoice("INV" + i);
            if (invoice != null && invoice.qrText.equals(qr.obj)) {
                return invoice;
            }
        }
        // Reached when no looked-up invoice's QR text equals the message object.
        throw new AssertionError("no invoice shows " + qr.obj);
    }
}

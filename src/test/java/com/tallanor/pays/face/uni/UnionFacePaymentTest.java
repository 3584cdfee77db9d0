/*
 * Drives UnionFacePayment's face pay and refund against UmsFaceServiceStandIn and checks both the
 * handler messages and the requests the service records. setUp clears the UnpayFce and
 * UnionFaceControll singletons and initialises the controller with a handler that copies every
 * message into sent. It then builds the payment on that same handler. Each call runs on its own
 * thread through onPayThread while the test thread idles the main looper, and messages are
 * inspected only after that thread ends. The department code stored in setUp must appear in the
 * first service request.
 */
package com.tallanor.pays.face.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinaums.umsips.face.UmsFaceServiceStandIn;
import com.google.gson.JsonObject;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.R;

import face.chinaums.com.umsface.sdk.UnpayFce;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnionFacePaymentTest {

    private Application app;
    private UmsFaceServiceStandIn service;
    private UnionFacePayment payment;
    private final List<Message> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TcnShareUseData.getInstance().init(app);
        TcnShareUseData.getInstance().setUnionFaceDepCode("D01");
        service = new UmsFaceServiceStandIn().bindUnder(app);
        // The SDK and its controller are process-wide singletons holding the context of their
        // first use; each test starts them afresh on its own application.
        clearSingleton(UnpayFce.class, "unpayFce");
        clearSingleton(UnionFaceControll.class, "unionFaceControll");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original after
                // handleMessage returns.
                sent.add(Message.obtain(msg));
            }
        };
        // The controller is initialised with the handler before the payment that uses it is
        // created.
        UnionFaceControll.getInstall().init(app, handler);
        payment = new UnionFacePayment(handler);
    }

    @Test
    public void aRecognisedFacePaysShipsTheSlotAndItsRefundReversesTheTrade() throws Exception {
        service.showFace("6222000011112222");
        onPayThread(() -> payment.reqOpenFace("3", "1.50"));

        Message ship = only(56);
        // arg1 carries the slot that was passed as "3".
        assertEquals(3, ship.arg1);
        JsonObject order = (JsonObject) ship.obj;
        assertEquals("255", order.get("shipMethod").getAsString());
        assertEquals("1.50", order.get("amount").getAsString());
        // The trade number from this message is reused as the refund reference below.
        String traceNo = order.get("tradeNo").getAsString();
        assertEquals("D01", service.requests().get(0).getString("depcode"));

        // Cleared so that only() counts just the refund's messages.
        sent.clear();
        onPayThread(() -> payment.reqRefund(3, "1.50", traceNo));
        Message refund = only(58);
        assertEquals(traceNo, ((JsonObject) refund.obj).get("tradeNo").getAsString());
        // The second recorded request is the refund: transType "11" with the paid trade as its
        // reference.
        assertEquals("11", service.requests().get(1).getString("transType"));
        assertEquals(traceNo, service.requests().get(1).getString("transRefNo"));
    }

    @Test
    public void noFaceIsAFailedPayResultAndNothingShips() throws Exception {
        // A null id means no face is recognised.
        service.showFace(null);
        onPayThread(() -> payment.reqOpenFace("4", "2.00"));

        Message result = only(57);
        assertEquals(4, result.arg1);
        assertTrue(result.obj instanceof JsonObject);
        assertNull(find(56));
    }

    @Test
    public void onlyTheLastPaidTradeIsRefunded() throws Exception {
        service.showFace("6222000011112222");
        onPayThread(() -> payment.reqOpenFace("3", "1.50"));
        sent.clear();

        // "999999" differs from the trade just paid, so the refund is refused with message 20, and
        // the service keeps its single request.
        onPayThread(() -> payment.reqRefund(3, "1.50", "999999"));
        Message tip = only(20);
        assertEquals(app.getString(R.string.board_notify_union_refund_fail_transrefno), tip.obj);
        assertEquals(1, service.requests().size());
    }

    /** The SDK waits for its bind on the calling thread, as on the VendControl thread. */
    private void onPayThread(Runnable call) throws Exception {
        // Waits up to ten seconds, idling every 10 ms; after a timeout it returns anyway and the
        // assertions decide, and the last idle runs posts made just before the thread ended.
        Thread thread = new Thread(call);
        thread.start();
        long end = System.currentTimeMillis() + 10000;
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Message find(int what) {
        for (Message m : sent) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    private Message only(int what) {
        // The list's text is the failure message, so a failure shows everything that was sent.
        assertEquals(sent.toString(), 1, sent.size());
        Message m = find(what);
        assertNotNull(sent.toString(), m);
        return m;
    }

    private static void clearSingleton(Class<?> type, String name) throws Exception {
        // Writes null into the named static field; getDeclaredField throws if the class has no
        // such field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

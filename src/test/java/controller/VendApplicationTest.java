package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tallanor.controller.TcnVendIF;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.shopee.ShopeeServerStandIn;
import com.tallanor.update.UpdateServerStandIn;
import com.tallanor.vending.VendingAppStandIn;
import com.tallanor.vending.aidl.TcnVendingService;
import com.tallanor.vending.control.BinderPool;
import com.tallanor.vending.control.TcnVendingAidlControl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as Android starts it: the Application from the manifest, its service and work thread. */
@RunWith(RobolectricTestRunner.class)
public class VendApplicationTest {
    /**
     * The client id and key passed here must match entries 1 and 2 of the Shopee settings written
     * in start(), or the app signs with keys the server does not expect.
     */
    private final ShopeeServerStandIn pay = new ShopeeServerStandIn("CID", "s3cret");
    private UpdateServerStandIn update;
    private VendingAppStandIn host;

    @Before
    public void start() throws Exception {
        // the link is bound once per process: a new Application in the same test JVM binds anew
        forget(TcnVendingAidlControl.class, "m_Instance");
        forget(BinderPool.class, "sInstance");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VendApplication);
        pay.start();
        update = new UpdateServerStandIn("/Pay", "9.9", 99, true, "");
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.isNewPay(false);
        data.setShoppePay(true);
        // Entries go in the order of TcnSavaData.ShoppePAYKEY, which therefore needs at least
        // seven keys. The regex strips one trailing slash, so ".../sp/" becomes ".../sp". The last
        // entry, "MYR", is the currency that later shows up in the QR text.
        String[] shopee = {pay.url("/sp").replaceAll("/$", ""), "CID", "s3cret", "MEXT", "SEXT", "", "MYR"};
        for (int i = 0; i < shopee.length; i++) {
            data.setOtherData(TcnSavaData.ShoppePAYKEY[i], shopee[i]);
        }
        data.setApkUrl(update.url());
        host = new VendingAppStandIn().bindUnder(app);
        // Robolectric records startService intents but never creates the service. The intent the
        // Application started is taken here and the service is built from it.
        Robolectric.buildService(TcnVendingService.class, shadowOf(app).getNextStartedService()).create();
        // The first setConfigJsonData call shows that the link to the host is up. Without it,
        // every test would race the service start.
        assertTrue(runUntil(() -> host.last("setConfigJsonData") != null, 5000));
    }

    @After
    public void stop() throws Exception {
        // Stopping the work thread keeps it from running into the next test, where a fresh
        // Application is built.
        TcnVendIF.getInstance().stopWorkThread();
        // pay stays up: the cancelled order's poller asks it until its count runs out, and each
        // failed ask would wait 1 s on the main looper of a later test
        update.stop();
    }

    @Test
    public void theLinkComesUpAndTheUpdateListIsFetched() throws Exception {
        assertNotNull(host.last("registerListener"));
        assertNotNull(host.last("reqAllInfo"));
        // the machine info goes on to the server pay, which sends the vending app its part of the configuration
        host.sendMachineInfo(1, "1.0", "{\"MachineID\":\"M1\",\"PAYPARMS\":[]}");
        assertTrue(runUntil(() -> host.last("setConfigJsonData").args.get(0).toString().contains("CUSTOMUSEKEY"), 5000));
        // The update list is fetched before the apk it names, so the apk wait only starts once
        // update.json was asked for.
        assertTrue(runUntil(() -> update.requests.contains("/Pay/update.json"), 8000));
        assertTrue(runUntil(() -> update.requests.contains("/Pay/9.9.apk"), 5000));
    }

    @Test
    public void aPaidQrOrderShipsAFailedShipIsRefundedAndACancelledOneIsClosed() throws Exception {
        host.sendSlotChosen(3, "3", "{\"amount_pay\":\"1.5\",\"GoodsCode\":\"G1\",\"PayType1\":500}");
        assertTrue(runUntil(() -> host.last("setQrCode") != null, 5000));
        String order = pay.lastOrder();
        // "1.5" becomes amount=150: the amount is sent in hundredths, with the currency from the
        // settings.
        assertEquals("shopee://pay/" + order + "?amount=150&currency=MYR", host.last("setQrCode").args.get(2));
        pay.setPaid(order);
        assertTrue(runUntil(() -> host.last("ship") != null, 8000));
        assertEquals(3, host.last("ship").args.get(0));
        assertEquals(order, host.last("ship").args.get(4));

        host.sendShipResult(3, 3, 0, "255", "1.5", order, "jam", "");
        // A ship result that carries a fault ("jam") must lead to a refund of the same order at
        // the pay server.
        assertTrue(runUntil(() -> !pay.requestsTo("refund/create-new").isEmpty(), 5000));
        assertTrue(pay.requestsTo("refund/create-new").get(0).contains("\"reference_id\":\"" + order + "\""));

        host.sendSlotChosen(4, "4", "{\"amount_pay\":\"2\",\"GoodsCode\":\"G2\",\"PayType1\":500}");
        // setQrCode is counted rather than taken as the last call, since the first order's call is
        // still recorded.
        assertTrue(runUntil(() -> count("setQrCode") == 2, 5000));
        String second = pay.lastOrder();
        host.sendCancel("timeout");
        assertTrue(runUntil(() -> !pay.requestsTo("qr/invalidate").isEmpty(), 5000));
        assertTrue(pay.requestsTo("qr/invalidate").get(0).contains("\"payment_reference_id\":\"" + second + "\""));
        pay.setPaid(second);
        int ships = count("ship");
        // The result is ignored: this only lets 3.5 s pass with the looper running, giving the
        // app's poller time to see the late payment.
        runUntil(() -> false, 3500);
        assertEquals("shipped after cancel", ships, count("ship"));
    }

    /**
     * Counts the host calls recorded so far whose method name matches exactly.
     */
    private int count(String method) {
        int n = 0;
        for (VendingAppStandIn.Call call : host.calls()) {
            n += call.method.equals(method) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns true as soon as the condition holds, even past the deadline. It returns false on
     * timeout or interrupt. The deadline is wall time, while each round advances looper time by 50
     * ms. Since each round sleeps at least 20 ms, 5000 ms gives at most about 250 rounds, or up to
     * about 12.5 s of looper time.
     */
    private static boolean runUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep lets the app's worker threads and the servers' threads progress
                // between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears a static field by reflection. An unknown name throws NoSuchFieldException. An
     * instance field would make set(null, ...) throw, and either way start() fails.
     */
    private static void forget(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}

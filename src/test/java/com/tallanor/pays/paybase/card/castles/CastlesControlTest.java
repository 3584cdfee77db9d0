package com.tallanor.pays.paybase.card.castles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.stand.castles.CastlesTerminalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastlesControlTest {
    private final List<Message> got = new ArrayList<>();
    private CastlesTerminalStandIn terminal;
    private final CastlesControl castles = new CastlesControl();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TcnShareUseData.getInstance().init(app);
        TcnPay.getInstance().init();
        terminal = new CastlesTerminalStandIn();
        // The settings are a JSON array of name/value pairs. They must be written before initPay,
        // which is where the provider picks up the address and port.
        TcnShareUseData.getInstance().setOtherData("TcnPay_Castles",
                "[{\"name\":\"ServerIP\",\"value\":\"127.0.0.1\"},{\"name\":\"Port\",\"value\":\"" + terminal.port() + "\"}]");
        castles.initPay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        }, app, null);
        // Polls for up to 300 × 10 ms = 3 s. If nothing arrived, get(0) below throws, and setUp
        // fails.
        for (int i = 0; i < 300 && terminal.received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("logon", terminal.received.get(0));
    }

    @After
    public void tearDown() throws Exception {
        terminal.stop();
    }

    /**
     * Each pass idles the Robolectric main looper so that posted messages reach the handler. It
     * removes the first match so a later await cannot return it again, and returns null once ms
     * has passed.
     */
    private Message await(int what, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got) {
                if (m.what == what) {
                    // Returning straight after remove ends the iteration, so the list is never
                    // iterated after it changes.
                    got.remove(m);
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void aCardPaysTheSaleWhichShipsAndAFailedVendIsRefunded() throws Exception {
        // Amount "3.00" for slot 7, which comes back as ship.arg1.
        castles.generateQRCode("3.00", 7, "", 628, 60, "Tea", "");
        // No card has been presented yet, so no message 56 may appear within 500 ms.
        assertNull(await(56, 500));
        terminal.presentCard("10.00");
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(7, ship.arg1);
        assertEquals("3.00", ((JsonObject) ship.obj).get("amount").getAsString());
        // A card holding 10.00 pays 3.00: 10.00 − 3.00 = 7.00.
        assertEquals("7.00", terminal.balance());

        // The refund names the tradeNo from the message 56 payload. The loop waits up to 3 s for
        // 7.00 + 3.00 = 10.00.
        castles.reqRefund("3.00", ((JsonObject) ship.obj).get("tradeNo").getAsString());
        for (int i = 0; i < 300 && !"10.00".equals(terminal.balance()); i++) {
            Thread.sleep(10);
        }
        assertEquals("10.00", terminal.balance());
    }

    @Test
    public void aCancelledSaleIsNotPaidByALaterCard() throws Exception {
        castles.generateQRCode("3.00", 7, "", 628, 60, "Tea", "");
        castles.closePayment();
        // Waiting for "cancel" to reach the terminal keeps the card presented next from racing the
        // cancel.
        for (int i = 0; i < 300 && !terminal.received.contains("cancel"); i++) {
            Thread.sleep(10);
        }
        terminal.presentCard("10.00");
        // No message 56 and an untouched balance show the cancelled sale took no money.
        assertNull(await(56, 1000));
        assertEquals("10.00", terminal.balance());
    }
}

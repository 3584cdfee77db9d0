/*
 * Runs LGHCardPay against a local card server whose URL, wallet, merchant and app credentials are
 * written to LGHCardPay.txt before the payer starts. One test charges a paid card and takes the
 * ship message. It then reports the vend failed through reqRefund and checks that the server got
 * one correction naming the trade and the charged serial. The other test checks that no charge or
 * ship happens without a card, or with a card never set paid. Messages reach sent through a
 * main-looper handler, and await alternates real sleeps with advancing the looper.
 */
package com.tallanor.pays.qrpay.custom.lgh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LGHCardPayTest {

    /**
     * Its card id is the one setCardPaid marks as paid in the first test.
     */
    private static final String CARD = "{\"cardId\":\"3A00C1\"}";

    private final List<Message> sent = new CopyOnWriteArrayList<>();
    private LghCardServerStandIn server;
    private LGHCardPay pay;

    @Before
    public void setUp() throws Exception {
        // Its appid and secret match those written to the key file below.
        server = new LghCardServerStandIn("app1", "secret1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TcnUtility.writeDataToFile(false, Environment.getExternalStorageDirectory() + "/key", "LGHCardPay.txt",
                "{\"url\":\"" + server.url() + "\",\"walletNo\":\"1\",\"merchantNo\":\"88\",\"appid\":\"app1\",\"appsecret\":\"secret1\"}");
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        TcnShareUseData.getInstance().setMachineID("M02");
        // started as PayControl starts the custom provider of BASE_PAY_TYPE[19]
        pay = new LGHCardPay();
        pay.initPay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        }, RuntimeEnvironment.getApplication(), "{\"ICCARDDEVICE\":\"\",\"ICCARDBAUDRATE\":\"9600\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Up to 100 rounds, each a 20 ms real sleep and a 100 ms main-looper advance; returns the
     * first message with that what, or null.
     */
    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Message m : sent) {
                if (m.what == what) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void aChargedCardShipsAndAFailedShipIsCorrectedOnTheServer() throws Exception {
        server.setCardPaid("3A00C1");
        pay.generateQRCode("2.5", 5, "G5", 1000, 60, "cola", CARD);

        Message ship = await(56);
        assertNotNull(ship);
        assertEquals(5, ship.arg1);
        String tradeNo = ((JsonObject) ship.obj).get("tradeNo").getAsString();
        assertEquals("2.5", ((JsonObject) ship.obj).get("amount").getAsString());

        // the vending app reports the ship failed: PayControl.reqRefund(slot, amount, tradeNo)
        pay.reqRefund("2.5", tradeNo);
        // Waits up to about 2 s of real time for the correction; this loop only sleeps and runs no
        // main-looper messages.
        for (int i = 0; i < 100 && server.corrections.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.corrections.size());
        // The correction ties the ship's tradeNo to the serial the server recorded when it charged
        // the card.
        assertEquals(tradeNo, server.corrections.get(0).get("tradeOrderNo"));
        assertEquals(server.charged.get(0), server.corrections.get(0).get("correctTradeSerial"));
    }

    @Test
    public void anUnpaidChargeOrAPayWithNoCardShipsNothing() throws Exception {
        pay.generateQRCode("2.5", 5, "G5", 1000, 60, "cola", null);
        // The first call passes no card; the second passes CARD, which was never set paid on the
        // server.
        pay.generateQRCode("2.5", 5, "G5", 1000, 60, "cola", CARD);

        Message tip = await(20);
        assertNotNull(tip);
        // The tip's text must contain 30001; await(56) then polls all 100 rounds before returning
        // null.
        assertTrue(String.valueOf(tip.obj).contains("30001"));
        assertNull(await(56));
        assertTrue(server.charged.isEmpty());
    }
}

/*
 * Runs three HTTP card payers end to end against local card servers. Each test stores the server
 * URL and key in key files or shared data, marks a card as paid on the server, starts a pay and
 * waits for the ship message the payer posts. Messages reach the test through a main-looper
 * handler that copies each one into sent. awaitShip alternates real sleeps, so background work can
 * progress, with advancing the main looper. The second test reaches the JiaXiang server only
 * through PayControl, and every test closes its server in a finally block.
 */
package com.tallanor.pays.qrpay.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.constants.TcnConstant;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.PayControl;
import com.tallanor.pays.qrpay.custom.jiaxiangxw.JiaXiangCardServerStandIn;
import com.tallanor.pays.qrpay.custom.jiaxiangxw.JiaXiangXiongWCard;
import com.tallanor.pays.qrpay.custom.qinyangcard.QinYangAccountServerStandIn;
import com.tallanor.pays.qrpay.custom.qinyangcard.QinYangCard;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The HTTP card payers of the custom pay types, each charging a card against its server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomCardHttpPayersTest {

    /**
     * Copy-on-write, so the loops in awaitShip can walk the list without a
     * ConcurrentModificationException even if a message is added while they iterate.
     */
    private final List<Message> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The mounted state is set before any test writes its key files under the external storage
        // directory with keyFile.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        TcnShareUseData.getInstance().setMachineID("M03");
    }

    /**
     * Writes text into a file called name in the key folder of external storage; each test calls
     * it before starting its payer.
     */
    private static void keyFile(String name, String text) {
        TcnUtility.writeDataToFile(false, Environment.getExternalStorageDirectory() + "/key", name, text);
    }

    private <T extends YsPayCustomBase> T start(T pay) {
        // Message.obtain(msg) keeps a copy, because the looper recycles a message once
        // handleMessage returns and its fields would then be cleared.
        pay.initPay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        }, RuntimeEnvironment.getApplication(), "{\"ICCARDDEVICE\":\"\",\"ICCARDBAUDRATE\":\"9600\"}");
        return pay;
    }

    /**
     * Polls up to 100 rounds. Each round sleeps 20 ms of real time so the payer's HTTP work can
     * progress, then advances the main looper by 100 ms so posted and delayed messages run. The
     * first message with what 56 is the ship: its arg1 must equal the slot and its obj is
     * returned, or null once all rounds pass.
     */
    private JsonObject awaitShip(int slot) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Message m : sent) {
                if (m.what == 56) {
                    assertEquals(slot, m.arg1);
                    return (JsonObject) m.obj;
                }
            }
        }
        return null;
    }

    @Test
    public void jiaXiangShipsACardTheServerCharged() throws Exception {
        JiaXiangCardServerStandIn server = new JiaXiangCardServerStandIn("K3Y-secret");
        try {
            keyFile("YaSaiPayUrl.txt", server.url());
            keyFile("JiaXiangKey.txt", "K3Y-secret");
            server.setCardPaid("88001");
            JiaXiangXiongWCard pay = start(new JiaXiangXiongWCard());
            pay.generateQRCode("2.5", 6, "G6", 1000, 60, "cola", "{\"cardId\":\"88001\"}");
            JsonObject obj = awaitShip(6);
            assertNotNull(obj);
            assertEquals("2.5", obj.get("amount").getAsString());
            // The ship's tradeNo must be the first serial the server recorded as charged.
            assertEquals(server.charged.get(0), obj.get("tradeNo").getAsString());
        } finally {
            server.close();
        }
    }

    @Test
    public void yaSaiFollowsJiaXiangThroughPayControl() throws Exception {
        JiaXiangCardServerStandIn server = new JiaXiangCardServerStandIn("ABCDEF123456");
        try {
            TcnShareUseData.getInstance().setOtherData("YaSaiPayUrl", server.url());
            TcnShareUseData.getInstance().setOtherData("BasePayType", TcnConstant.BASE_PAY_TYPE[2]);
            server.setCardPaid("88001");
            // started as VendControl starts the pay side, with the custom pay type YaSai
            Field instance = PayControl.class.getDeclaredField("m_Instance");
            instance.setAccessible(true);
            // m_Instance is cleared by reflection so that getInstance builds a fresh PayControl
            // after the URL and BasePayType above are stored, rather than returning an existing
            // one.
            instance.set(null, null);
            PayControl.getInstance().initialize(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    sent.add(Message.obtain(msg));
                }
            }, RuntimeEnvironment.getApplication());
            JsonObject card = JsonParser.parseString("{\"cardId\":\"88001\"}").getAsJsonObject();
            // The argument order differs from generateQRCode: slot 4 comes first, the amount "1.5"
            // fourth, and the card is passed as a parsed JsonObject.
            PayControl.getInstance().reqQrCode(4, 1000, 60, "1.5", card, "G4", "tea");
            JsonObject obj = awaitShip(4);
            assertNotNull(obj);
            assertEquals(server.charged.get(0), obj.get("tradeNo").getAsString());
        } finally {
            server.close();
        }
    }

    @Test
    public void qinYangShipsACardTheServerCharged() throws Exception {
        QinYangAccountServerStandIn server = new QinYangAccountServerStandIn("T9");
        try {
            keyFile("QinYangUrl.txt", server.url());
            keyFile("QinYangTerminalNo.txt", "T9");
            // the reader's id 0x12345678 reaches the server with its bytes turned round: 0x78563412
            server.setCardPaid("2018915346");
            QinYangCard pay = start(new QinYangCard());
            // The cardId 305419896 is 0x12345678, and 2018915346, set paid above, is 0x78563412,
            // the same four bytes in reverse order.
            pay.generateQRCode("2.5", 8, "G8", 1000, 60, "cola", "{\"cardId\":\"305419896\"}");
            JsonObject obj = awaitShip(8);
            assertNotNull(obj);
            assertEquals(server.charged.get(0), obj.get("tradeNo").getAsString());
        } finally {
            server.close();
        }
    }
}

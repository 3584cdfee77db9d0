/*
 * Runs YsXinKaiPuCard against a reader object on a file in a temporary folder, whose path becomes
 * the IC card port. The reader object plays answer frames that the card reads from that port. The
 * config passed to initPay is built from the stored port and baud rate, and messages reach sent
 * through a main-looper handler that await polls. The tests check that a charged answer ships the
 * slot, that a declined answer or one with a broken checksum ships nothing, and what the bytes of
 * the pay frame are.
 */
package com.tallanor.pays.qrpay.custom.xinkaipu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YsXinKaiPuCardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Message> sent = new CopyOnWriteArrayList<>();
    private XinKaiPuReaderStandIn reader;
    private YsXinKaiPuCard card;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary folder for each test, so no port file is shared between tests.
        reader = new XinKaiPuReaderStandIn(tmp.newFolder().toPath().resolve("ttyS1").toFile());
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        TcnShareUseData.getInstance().setMachineID("M01");
        TcnShareUseData.getInstance().setICCardComPath(reader.path());
        // started as PayControl starts the custom provider of BASE_PAY_TYPE[4]
        JsonObject config = new JsonObject();
        // The config is read back from TcnShareUseData, so the card gets the path and baud rate
        // stored there.
        config.addProperty("ICCARDDEVICE", TcnShareUseData.getInstance().getICCardComPath());
        config.addProperty("ICCARDBAUDRATE", TcnShareUseData.getInstance().getICCardBaudrate());
        card = new YsXinKaiPuCard();
        card.initPay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        }, RuntimeEnvironment.getApplication(), config.toString());
    }

    @After
    public void tearDown() {
        // SerialPortController is a singleton, so the port opened on the reader file is closed
        // before the next test.
        SerialPortController.getInstance().closeSerialPort();
    }

    /**
     * Up to 60 rounds, each a 20 ms real sleep, giving the port time to be read, and a 200 ms
     * main-looper advance.
     */
    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Message m : sent) {
                if (m.what == what) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void aCardChargedByThePosShipsTheSlot() throws Exception {
        // The answer played next has frame number 0, status 0x00, card 0123456789 and the amounts
        // 150 and 850.
        card.generateQRCode("1.5", 12, "G7", 1000, 60, "water", null);
        // the first order carries frame number 0; the pay frame the app wrote is read back first and skipped
        reader.play(XinKaiPuReaderStandIn.payAnswer(0, 0x00, "0123456789", 150, 850));

        Message ship = await(56);
        assertNotNull(ship);
        assertEquals(12, ship.arg1);
        JsonObject obj = (JsonObject) ship.obj;
        assertEquals("1.5", obj.get("amount").getAsString());
        assertEquals("255", obj.get("shipMethod").getAsString());
        // machine ID, "00", yyMMddHHmmss, slot in 3 digits
        assertTrue(obj.get("tradeNo").getAsString().matches("M0100\\d{12}012"));
    }

    @Test
    public void aDeclinedCardOrAnAnswerWithABadChecksumShipsNothing() throws Exception {
        card.generateQRCode("2", 3, "G1", 1000, 60, "tea", null);
        byte[] good = XinKaiPuReaderStandIn.payAnswer(0, 0x00, "0123456789", 200, 0);
        byte[] bad = good.clone();
        // Flipping the lowest bit of the last byte breaks the checksum, so that answer must lead
        // to no ship.
        bad[bad.length - 1] ^= 0x01;
        reader.play(bad);
        // Status 0x02 with an empty card is the declined answer.
        reader.play(XinKaiPuReaderStandIn.payAnswer(0, 0x02, "", 0, 0));

        assertNotNull(await(20)); // the decline is shown as a tip
        // Once the tip arrives, await(56) polls all 60 rounds and must find no ship.
        assertNull(await(56));
    }

    @Test
    public void thePayFrameCarriesTheFeeInCentsBigEndianAndAnXorOfAllButTheHeader() {
        card.generateQRCode("3.00", 1, "G1", 1000, 60, "tea", null);
        // The expected check byte works out as 01 ^ A2 = A3, ^ 04 = A7, ^ 01 = A6, ^ 2C = 8A, the
        // zero bytes changing nothing.
        byte[] frame = card.getPayCmd(1, "o", "g", "3.00", "n");
        // frame number 0, address 01, command A2, length 4, 300 = 0x12C, XOR of bytes 1..10
        assertArrayEquals(TcnUtility.hexString2Bytes("5A000001A20004" + "0000012C" + "8A"), frame);
    }
}

/*
 * Checks that DianKeYuanCard waits for a whole reader frame before shipping. A charge answer is
 * fed in two reads, and a ship message may appear only after the second. The card is started with
 * a main-looper handler whose message copies go to sent, and find() idles the looper before
 * searching them.
 */
package com.tallanor.pays.qrpay.custom.diankeyuancard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.utils.TcnUtility;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DianKeYuanCardTest {

    private final List<Message> sent = new ArrayList<>();

    /** One read of the serial port as SerialPortController hands it on: a 512-byte buffer and its count. */
    private static void read(DianKeYuanCard card, String hex) {
        byte[] bytes = TcnUtility.hexStringToBytes(hex);
        byte[] buffer = new byte[512];
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        card.OnAnalyseProtocolData(bytes.length, buffer);
    }

    /**
     * Runs the queued main-looper messages, then returns the first one with the given what, or
     * null.
     */
    private Message find(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Message m : sent) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void aChargeAnswerSplitOverTwoReadsShipsTheOrder() {
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        TcnShareUseData.getInstance().setMachineID("M01");
        DianKeYuanCard card = new DianKeYuanCard();
        card.initPay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        }, RuntimeEnvironment.getApplication(), "{}");
        // Slot 12 comes back as the ship's arg1 and as the last three digits of tradeNo.
        card.generateQRCode("1.5", 12, "G7", 1000, 60, "water", null);

        // 5A3C, length 0x16, type 02, Sn 00, status 00, card, charged 150 and balance 850 low byte first, checksum, DB
        String body = "020000" + "0000000000000000123456" + "96000000" + "52030000";
        // The body is 22 bytes: type, Sn and status 3, card 11, and two amounts of 4 each,
        // matching the 0x16 length.
        String frame = "5A3C16" + body + DianKeYuanCard.getChecksumHex(body) + "DB";
        // The first ten hex digits are five bytes, 5A 3C 16 02 00, which stop mid-frame, so no
        // ship may be sent yet.
        read(card, frame.substring(0, 10));
        assertNull(find(56));
        read(card, frame.substring(10));

        Message ship = find(56);
        assertNotNull(ship);
        assertEquals(12, ship.arg1);
        JsonObject obj = (JsonObject) ship.obj;
        assertEquals("1.5", obj.get("amount").getAsString());
        // M01, then 00, twelve digits, and slot 12 padded to 012.
        assertTrue(obj.get("tradeNo").getAsString().matches("M0100\\d{12}012"));
    }
}

/*
 * Feeds each serial card payer hand-built reader frames and checks that it posts a ship message
 * (what 56) for its pending order, or a failure, or nothing. A payer is started with a main-looper
 * handler that records copies of its messages and given an order through generateQRCode. It is
 * then fed frames through OnAnalyseProtocolData as the port's handler would pass a read. Helpers
 * build each protocol's frame, with its length and its byte sum, XOR or CRC-Modbus, from fields
 * the test picks. Where a frame must name the pending order, order() reads the order's key from
 * paramsPay.
 */
package com.tallanor.pays.qrpay.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.tallanor.pays.qrpay.custom.cjxinzhongxin.CJXinZhXinZhiCard;
import com.tallanor.pays.qrpay.custom.fenghuanghu.HHCardPay;
import com.tallanor.pays.qrpay.custom.huangshichantou.HuangShiChanTouCard;
import com.tallanor.pays.qrpay.custom.kalian.YsKaLianCard;
import com.tallanor.pays.qrpay.custom.xidu.XiDuCard;
import com.tallanor.pays.qrpay.custom.xinzhongxin.XinZhongXinCard;
import com.tallanor.pays.qrpay.custom.xinzhxinzhipan.XinZhXinZhiPanCard;
import com.tallanor.pays.qrpay.custom.yikeshi.YsKeShiCard;
import com.tallanor.pays.qrpay.custom.youyuanshangmao.YouYuanShangMaoFace;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The serial card readers of the custom pay types, each fed its reader's answer as SerialPortController hands it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomCardReadersTest {

    private final List<Message> sent = new ArrayList<>();

    @Before
    public void setUp() {
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        TcnShareUseData.getInstance().setMachineID("12345678");
        // The card port path names no existing device, so no reader answers on the port and every
        // answer comes from read().
        TcnShareUseData.getInstance().setICCardComPath("/nonexistent/ttyCard");
    }

    @After
    public void tearDown() {
        // SerialPortController is a singleton, so any port left open is closed here before the
        // next test starts.
        SerialPortController.getInstance().closeSerialPort();
    }

    private <T extends YsPayCustomCardBase> T start(T card) {
        card.initPay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        }, RuntimeEnvironment.getApplication(), "{}");
        return card;
    }

    /** One read of the port: a 512-byte buffer and its count, as the port's handler receives it. */
    private static void read(YsPayCustomCardBase card, String hex) {
        byte[] bytes = TcnUtility.hexStringToBytes(hex);
        byte[] buffer = new byte[512];
        // Only the first bytes.length bytes are filled and that count is passed, while the rest of
        // the buffer stays zero; a frame over 512 bytes would throw ArrayIndexOutOfBoundsException
        // here.
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        card.OnAnalyseProtocolData(bytes.length, buffer);
    }

    /**
     * Asserts exactly one pending pay in paramsPay and returns its key, which the tests reuse as
     * the Sn or order number the reader's answer must carry.
     */
    private static String order(YsPayCustomCardBase card) {
        assertEquals(1, card.paramsPay.size());
        return card.paramsPay.keySet().iterator().next();
    }

    /**
     * Runs all queued main-looper messages once, then returns the obj of the first what-56 message
     * after checking that its arg1 is the slot; returns null if none was sent.
     */
    private JsonObject ship(int slot) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Message m : sent) {
            if (m.what == 56) {
                assertEquals(slot, m.arg1);
                return (JsonObject) m.obj;
            }
        }
        return null;
    }

    private static String hex(String text, String charset) {
        return TcnUtility.bytesToHexString(text.getBytes(Charset.forName(charset)));
    }

    /**
     * XORs every byte of the hex string into one byte; for example "0102" gives "03".
     */
    private static String xor(String hex) {
        byte x = 0;
        for (byte b : TcnUtility.hexStringToBytes(hex)) {
            x ^= b;
        }
        return TcnUtility.bytesToHexString(new byte[]{x});
    }

    /** 5A3C, length 16, type, Sn, status, 11-byte card, 8 more bytes, byte sum from the type on, DB. */
    private static String frame5A3C(String type, int sn, String status, String rest) {
        // The 0x16 length equals the body's 22 bytes: type 1, Sn 1, status 1, card 11 and rest 8,
        // so rest must be 16 hex digits. %02X yields two digits only for an Sn from 0 to 255.
        String body = type + String.format("%02X", sn) + status + "0000000000000000123456" + rest;
        return "5A3C16" + body + TcnUtility.getChecksumHex(body) + "DB";
    }

    @Test
    public void xinZhXinZhiPanShipsOnTheConfirmOfItsSn() {
        XinZhXinZhiPanCard card = start(new XinZhXinZhiPanCard());
        card.generateQRCode("1.5", 21, "G21", 1000, 60, "juice", null);
        // The type 01 answer with Sn 0 comes first, then the 03 answer with the same Sn; the 03
        // rest holds 0x96, that is 150, low byte first in its second four bytes.
        read(card, frame5A3C("01", 0, "00", "0000000000000000"));
        read(card, frame5A3C("03", 0, "00", "0000000096000000"));
        JsonObject obj = ship(21);
        assertNotNull(obj);
        assertEquals("1.5", obj.get("amount").getAsString());
    }

    @Test
    public void cjXinZhXinZhiShipsOnTheConfirmOfItsSn() {
        CJXinZhXinZhiCard card = start(new CJXinZhXinZhiCard());
        card.generateQRCode("1.5", 22, "G22", 1000, 60, "juice", null);
        read(card, frame5A3C("01", 0, "00", "0000000000000000"));
        read(card, frame5A3C("03", 0, "00", "0000000096000000"));
        JsonObject obj = ship(22);
        assertNotNull(obj);
        assertEquals("1.5", obj.get("amount").getAsString());
    }

    @Test
    public void cjXinZhXinZhiChargesNoCardReadAfterClose() {
        CJXinZhXinZhiCard card = start(new CJXinZhXinZhiCard());
        card.generateQRCode("1.5", 22, "G22", 1000, 60, "juice", null);
        // closePayment comes before any answer, and the card read after it must leave no pending
        // pay in paramsPay.
        card.closePayment();
        read(card, frame5A3C("01", 0, "00", "0000000000000000"));
        assertTrue(card.paramsPay.isEmpty());
    }

    @Test
    public void huangShiChanTouPaysWhenTheBalanceCoversThePrice() {
        HuangShiChanTouCard card = start(new HuangShiChanTouCard());
        card.generateQRCode("1.5", 9, "G9", 1000, 60, "bread", null);
        // query answer of Sn 0: ok, card 11223344, balance 1000 low byte first; byte sum of all before it
        String query = "010A0000" + "11223344" + "E8030000";
        // The 0A after type 01 counts the ten bytes before the checksum: 0000, four card bytes and
        // four balance bytes. E8030000 read low byte first is 0x3E8, that is 1000.
        read(card, query + TcnUtility.getChecksumHex(query));
        // the pay went out as Sn 1; its answer: ok
        String pay = "02020100";
        // Type 02 and length 02, then the two bytes 01 and 00: the Sn and the ok status.
        read(card, pay + TcnUtility.getChecksumHex(pay));
        JsonObject obj = ship(9);
        assertNotNull(obj);
        assertEquals("1.5", obj.get("amount").getAsString());
    }

    @Test
    public void huangShiChanTouChargesNoCardReadAfterClose() {
        HuangShiChanTouCard card = start(new HuangShiChanTouCard());
        card.generateQRCode("1.5", 9, "G9", 1000, 60, "bread", null);
        card.closePayment();
        String query = "010A0000" + "11223344" + "E8030000";
        read(card, query + TcnUtility.getChecksumHex(query));
        assertTrue(card.paramsPay.isEmpty());
    }

    @Test
    public void xinZhongXinShipsWhenTheBalanceDrops() {
        XinZhongXinCard card = start(new XinZhongXinCard());
        card.generateQRCode("1.5", 4, "G4", 1000, 60, "milk", null);
        // Here the pending order's key is numeric and serves as the Sn the charge answer must
        // echo, written as six hex digits.
        int sn = Integer.parseInt(order(card));
        String cardNo = hex("0000123456", "US-ASCII");
        // type, E3E6E9, length (status and data), status 00, data, byte sum of all before it
        String info = "19E3E6E9" + "10" + "00" + cardNo + "000003E8" + "01";
        // Length 10 hex is 16 bytes: status 1, card 10, 000003E8 (1000) 4 and the final 01.
        read(card, info + TcnUtility.getChecksumHex(info));
        // Length 17 hex is 23 bytes: status 1, Sn 3, card 10, 000003E8 and 00000352 at 4 each, and
        // 01. The balance drops from 1000 to 850, a charge of 150.
        String paid = "1AE3E6E9" + "17" + "00" + String.format("%06X", sn) + cardNo + "000003E8" + "00000352" + "01";
        read(card, paid + TcnUtility.getChecksumHex(paid));
        JsonObject obj = ship(4);
        assertNotNull(obj);
        assertEquals("1.5", obj.get("amount").getAsString());
    }

    @Test
    public void xinZhongXinReportsAChargeRefusedForTooLowABalance() {
        XinZhongXinCard card = start(new XinZhongXinCard());
        card.generateQRCode("1.5", 4, "G4", 1000, 60, "milk", null);
        int sn = Integer.parseInt(order(card));
        // the charge answer: status 4A (balance too low), its data only the Sn
        String refused = "1AE3E6E9" + "04" + "4A" + String.format("%06X", sn);
        // Length 04 covers the status byte and the three Sn bytes.
        read(card, refused + TcnUtility.getChecksumHex(refused));
        shadowOf(Looper.getMainLooper()).idle();
        Message failed = null;
        // The loop keeps the last what-61 message, not the first; its obj is the failure text
        // checked below.
        for (Message m : sent) {
            if (m.what == 61) {
                failed = m;
            }
        }
        assertNotNull(failed);
        assertEquals("卡余额不足", failed.obj);
    }

    /** EE, length from the Sn on, Sn, type, 0001, answer code, data, CRC-Modbus high byte first. */
    private static String keShi(String type, String rsp, String data) {
        // The length counts 11, the type and 0001 as four bytes, plus the answer code and the
        // data. With "9000" and a two-byte Sn it is 8, written "08". getCRCModbusData's two bytes
        // are written in reverse order to put the high byte first.
        String frame = "EE" + String.format("%02X", (4 + rsp.length() / 2 + data.length() / 2))
                + "11" + type + "0001" + rsp + data;
        byte[] crc = TcnUtility.getCRCModbusData(TcnUtility.hexStringToBytes(frame));
        return frame + TcnUtility.bytesToHexString(new byte[]{crc[1], crc[0]});
    }

    @Test
    public void keShiShipsWhenTheQueriedTradeWasCharged() {
        YsKeShiCard card = start(new YsKeShiCard());
        card.generateQRCode("1.5", 11, "G11", 1000, 60, "soda", null);
        // The pending order's key as four hex digits, the two-byte trade Sn.
        String sn = String.format("%04X", Integer.parseInt(order(card)));
        read(card, keShi("03", "9000", sn));
        // trade Sn, card, charged 150, balance 850, station, holder's name
        read(card, keShi("06", "9000", sn + "00001234" + "00000096" + "00000352" + "0001" + hex("Li", "UTF-8")));
        // The 06 answer's amounts are big-endian: 00000096 is 150 charged and 00000352 is 850
        // left.
        JsonObject obj = ship(11);
        assertNotNull(obj);
        assertEquals("1.5", obj.get("amount").getAsString());
    }

    /** BF, data length (BE2), command, UTF-8 JSON, CRC-Modbus high byte first. */
    private static String hh(String cmd, String json) {
        // The length is the JSON's byte count in four hex digits; for example, 30 bytes gives
        // "001E". The CRC bytes are reversed as in keShi.
        String data = hex(json, "UTF-8");
        String frame = "BF" + String.format("%04X", data.length() / 2) + cmd + data;
        byte[] crc = TcnUtility.getCRCModbusData(TcnUtility.hexStringToBytes(frame));
        return frame + TcnUtility.bytesToHexString(new byte[]{crc[1], crc[0]});
    }

    @Test
    public void fengHuangHuShipsWhenTheQueriedOrderIsPaid() {
        HHCardPay card = start(new HHCardPay());
        card.generateQRCode("1.5", 5, "G5", 1000, 60, "snack", null);
        String orderNo = order(card);
        // B6 reports the device ready, B1 accepts the pending order by its number, and B3 reports
        // that order with orderStatus 200, after which the ship must appear.
        read(card, hh("B6", "{\"code\":200,\"mes\":\"device ready for a new order\"}"));
        read(card, hh("B1", "{\"code\":200,\"mes\":\"ok\",\"orderNo\":\"" + orderNo + "\"}"));
        read(card, hh("B3", "{\"code\":200,\"mes\":\"ok\",\"orderNo\":\"" + orderNo + "\",\"orderStatus\":200}"));
        JsonObject obj = ship(5);
        assertNotNull(obj);
        assertEquals(orderNo, obj.get("tradeNo").getAsString());
    }

    @Test
    public void xiDuShipsOnDeductionOk() {
        XiDuCard card = start(new XiDuCard());
        card.generateQRCode("1.5", 7, "G7", 1000, 60, "water", null);
        String orderNo = order(card);
        // AA5A, length 000B, type 0001, the order as BCD, status 01, XOR from the length on
        String body = "000B0001" + orderNo + "01";
        // xor covers only body, so the AA5A header is left out of the check byte.
        read(card, "AA5A" + body + xor(body));
        JsonObject obj = ship(7);
        assertNotNull(obj);
        assertEquals(orderNo, obj.get("tradeNo").getAsString());
        assertEquals("1.5", obj.get("amount").getAsString());
    }

    @Test
    public void kaLianShipsOnCode10000WithAConsumption() {
        YsKaLianCard card = start(new YsKaLianCard());
        card.generateQRCode("2", 15, "G15", 1000, 60, "tea", null);
        String orderNo = order(card);
        String json = hex("{\"Code\":\"10000\",\"Message\":\"成功\",\"OrderNo\":\"" + orderNo
                + "\",\"Data\":{\"balance\":\"8\",\"consumption_Mone\":\"2\",\"full_name\":\"张三\"}}", "GB2312");
        // The length is the JSON's byte count plus two, for the 11 and 00 bytes written before it.
        int len = json.length() / 2 + 2;
        String head = "FE" + String.format("%04X", len) + "11" + "00" + json;
        int sum = 0;
        // Java bytes are signed, but sum & 0xFF below still gives the low byte of the unsigned
        // sum. For example, FE (-2) and 11 (17) add to 15, 0x0F, just as 254 + 17 = 271 = 0x10F
        // does.
        for (byte b : TcnUtility.hexStringToBytes(head)) {
            sum += b;
        }
        read(card, head + String.format("%02X", sum & 0xFF) + "0D0A");
        JsonObject obj = ship(15);
        assertNotNull(obj);
        assertEquals(orderNo, obj.get("tradeNo").getAsString());
        assertEquals("8", obj.get("balance").getAsString());
        assertEquals("张三", obj.get("name").getAsString());
    }

    @Test
    public void youYuanShangMaoFaceShipsTheOrderOfTheAnsweredTime() {
        YouYuanShangMaoFace face = start(new YouYuanShangMaoFace());
        face.generateQRCode("1.5", 3, "G3", 1000, 60, "cola", null);
        String orderNo = order(face);
        // The twelve characters that end three before the last one of the order number are taken
        // as the order time.
        String time = orderNo.substring(orderNo.length() - 15, orderNo.length() - 3);
        StringBuilder timeHex = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            // Each two-digit pair becomes one byte holding its decimal value, not BCD; for example
            // "231015" becomes 17 0A 0F.
            timeHex.append(String.format("%02X", Integer.parseInt(time.substring(i, i + 2))));
        }
        // B1B2, command 0001, status 00, merchant 56 78, order time, amount in ASCII, F1F2
        read(face, "B1B2" + "0001" + "00" + "3852" + timeHex + hex("000150", "US-ASCII") + "F1F2");
        JsonObject obj = ship(3);
        assertNotNull(obj);
        assertEquals(orderNo, obj.get("tradeNo").getAsString());
    }
}

package com.tallanor.pays.paybase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android_serialport_api.SerialPortController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.paybase.Coil_info;
import com.tallanor.cpt_base.paybase.OnHttpResult;
import com.tallanor.cpt_base.paybase.OrderInfo;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.paybase.card.XZXcard.CrcUtilXZX;
import com.tallanor.pays.paybase.card.YouKaTe.YouKaTeHttpPayControl;
import com.tallanor.pays.paybase.card.lanjingxiaoniu.NJXiaoNiuCardHttpPayRequest;
import com.tallanor.pays.paybase.card.wuhanTongCard.CRC16;
import com.tallanor.pays.paybase.card.zhengYuanCard.CrcUtilZy;
import com.tallanor.stand.serial.SerialReaderLineStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The serial card readers, each from HttpPayControlAll, with the test playing the reader on a pty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerialCardReadersTest {
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };
    /** SerialPortController hands a frame written within 300 ms of the last to the provider's handler, which drops it. */
    private static final long WRITE_GAP = 400;
    private Application app;
    private TcnShareUseData data;
    private SerialReaderLineStandIn line;
    private HttpPayControlAll all;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = TcnShareUseData.getInstance();
        data.init(app);
        data.setMachineID("TCN01");
        // the port is a process-wide singleton: a custom card reader tested before may have left it in raw-bytes mode
        SerialPortController.getInstance().setGetOrigData(false);
        line = new SerialReaderLineStandIn();
        all = HttpPayControlAll.getInstall();
        pause(); // the last test's frames: the port takes no frame within 300 ms of another
    }

    @After
    public void tearDown() {
        all.httpMap.clear();
        all.shipOrder = null;
        line.stop();
    }

    private void start(int type) {
        all.init(app, handler, JsonParser.parseString("{\"PAYPARMS\":[{\"PAYTYPEMSG\":" + type + ",\"SERIALMSG\":\""
                + line.path + "\"}]}").getAsJsonObject());
    }

    private Message await(int what, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Message m : got) {
                if (m.what == what) {
                    got.remove(m);
                    return m;
                }
            }
        }
        return null;
    }

    /** Lets WRITE_GAP pass with the main looper running, so each answer reaches the provider on its own. */
    private static void pause() throws InterruptedException {
        for (long end = System.currentTimeMillis() + WRITE_GAP; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean awaitWritten(String hex, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (line.written().contains(hex.toUpperCase())) return true;
        }
        return false;
    }

    private static String xor(String hex) {
        int x = 0;
        for (int i = 0; i < hex.length(); i += 2) x ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        return String.format("%02X", x);
    }

    @Test
    public void jYuReaderPaysAndShips() throws Exception {
        data.setICCardComPathCustom(line.path);
        start(513);
        all.httpCode("1.20", 3, 60, handler, new JsonObject());
        // pay: 020202 01 06, the fee in fen as 8 decimal digits, 0000, XOR of all before
        String pay = "0202020106" + "00000120" + "0000";
        assertTrue(awaitWritten(pay + xor(pay), 3000));

        line.send("0100");
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(3, ship.arg1);
        assertEquals("1.20", ((JsonObject) ship.obj).get("amount").getAsString());
    }

    private static String sum(String hex) {
        int x = 0;
        for (int i = 0; i < hex.length(); i += 2) x += Integer.parseInt(hex.substring(i, i + 2), 16);
        return String.format("%02X", x & 0xFF);
    }

    @Test
    public void hhTanHuangReaderPaysConfirmsAndShips() throws Exception {
        data.setICCardComPathCustom(line.path);
        start(626);
        all.httpCode("1.20", 4, 60, handler, new JsonObject());
        // pay: AA0018, a 32-hex trade number, the fee in fen (8 hex), 0000001E, the byte sum
        assertTrue(awaitWritten("000000780000001E", 3000));
        String w = line.written();
        String pay = w.substring(w.indexOf("AA0018"), w.indexOf("AA0018") + 56);
        assertEquals(sum(pay.substring(0, 54)), pay.substring(54));

        // paid: AA80, the reader's order in [6,36), result 00 at [46,48)
        String order = pay.substring(8, 38);
        String reply = "AA8000" + order + "0000000000" + "00";
        pause(); // the customer takes a moment to present the card
        line.send(reply + sum(reply));
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(4, ship.arg1);
        assertEquals(order, ((JsonObject) ship.obj).get("tradeNo").getAsString());
        assertTrue(awaitWritten("AAE001008B", 3000));
    }

    @Test
    public void youKaTeReaderAcceptsPaysAndShips() throws Exception {
        start(609);
        all.httpCode("1.20", 5, 60, handler, new JsonObject());
        // pay: 7E 01, the fee in fen as 4 bytes low first, the byte sum
        assertTrue(awaitWritten("7E0178000000" + sum("7E0178000000"), 3000));

        pause();
        line.send("7E010180" + sum("7E010180")); // card accepted
        pause();
        line.send("7E020000" + sum("7E020000")); // paid
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(5, ship.arg1);
        assertTrue(awaitWritten("7E020181", 3000));
    }

    @Test
    public void youKaTePaidAnswerSplitOverTwoReadsShips() throws Exception {
        start(609);
        all.httpCode("1.20", 5, 60, handler, new JsonObject());
        YouKaTeHttpPayControl control = YouKaTeHttpPayControl.getInstall();
        control.payHandler = handler; // the provider keeps the first handler that it was given
        // the reads as the port hands them to the provider, one message each
        Handler port = control.mMasterHandler;
        port.obtainMessage(50, "7E010180" + sum("7E010180")).sendToTarget(); // card accepted
        String paid = "7E020000" + sum("7E020000");
        port.obtainMessage(50, paid.substring(0, 4)).sendToTarget();
        port.obtainMessage(50, paid.substring(4)).sendToTarget();
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(5, ship.arg1);
    }

    @Test
    public void njXiaoNiuReaderPaysAndShipsTheOrderOfItsWater() throws Exception {
        start(611);
        all.httpCode("1.20", 6, 60, handler, new JsonObject());
        // pay: 02, 0007 <water, 2 bytes> 01 <fee, 2 bytes>, XOR of the body, 03
        assertTrue(awaitWritten("010078", 3000));
        String w = line.written();
        String body = w.substring(2, 16);
        assertEquals("0007", body.substring(0, 4));
        assertEquals(xor(body) + "03", w.substring(16, 20));

        pause();
        String reply = "0005" + body.substring(4, 8) + "01" + "0000";
        line.send("02" + reply + xor(reply) + "03");
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(6, ship.arg1);
        assertTrue(((JsonObject) ship.obj).get("tradeNo").getAsString().startsWith("TCN01006"));
    }

    /**
     * The reader's request on its own, on this test's line: its control is a process-wide singleton
     * that keeps the port and handler of the case above.
     */
    @Test
    public void njXiaoNiuReaderIsSentNoChargeForAPriceBeyondItsFourDigitAmount() throws Exception {
        SerialPortController.getInstance().openSerialPort(line.path, 115200);
        OrderInfo order = new OrderInfo();
        order.setCardWater("0001");
        order.setFeePrice(70000); // 700.00: 11170 in hex, one digit more than the frame's fee field
        new NJXiaoNiuCardHttpPayRequest().httpCode(order, new OnHttpResult<OrderInfo>() {
            @Override
            public void onSuccess(int resultCode, String payCode, OrderInfo data) {
            }

            @Override
            public void onFail(int resultCode, String payCode) {
            }
        });
        boolean charged = awaitWritten("020007", 1000);
        assertFalse("a charge went out: " + line.written(), charged);
    }

    @Test
    public void dianKeYuanReaderFindsTheCardPaysAndShips() throws Exception {
        data.setICCardComPath(line.path);
        start(623);
        all.httpCode("1.20", 7, 60, handler, new JsonObject());
        // read card, once a second: 5A3C 12, data 01 <water> and zeros, the data's byte sum, DB
        assertTrue(awaitWritten("5A3C1201", 3000));

        pause();
        // card found: 01 and the card number at [26,34)
        String found = "5A3C1201" + "000000000000000000" + "12345678";
        line.send(found + sum(found.substring(6)) + "DB");
        // pay: data 02 <water> 0000 x4 <card> <fee, 4 bytes low first>
        assertTrue(awaitWritten("0000000012345678" + "78000000", 3000));
        String w = line.written();
        String pay = w.substring(w.indexOf("5A3C1202"), w.indexOf("5A3C1202") + 46);
        assertEquals(sum(pay.substring(6, 42)) + "DB", pay.substring(42));

        pause();
        // paid: 02 result 00; balance and cost (4 bytes low first) at [34,50)
        String paid = "5A3C120200" + "000000000000000000000000" + "E8030000" + "78000000" + "0000";
        line.send(paid);
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(7, ship.arg1);
    }

    @Test
    public void pengYuanReaderSeesTheCardPaysAndShips() throws Exception {
        data.setICCardComPath(line.path);
        start(622);
        all.httpCode("1.20", 8, 60, handler, new JsonObject());
        assertTrue(awaitWritten("0243520312", 3000)); // the balance query, once a second

        pause();
        // a card is on the reader: 026372, status 00400000, balance in tenths as reversed decimal pairs
        line.send("026372" + "00400000" + "005000" + "0000");
        // pay: 02, 4357 <fee/10 as reversed decimal pairs> 3030 03, XOR of all after 02; resent each second
        String body = "4357" + "120000" + "3030" + "03";
        assertTrue(awaitWritten("02" + body + xor(body), 4000));

        pause();
        String paid = "4357" + "00000000000000000000" + "120000" + "00";
        line.send("02" + paid + xor(paid));
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(8, ship.arg1);
    }

    /** XZX frame: 02 <length, 2 bytes low first> <CRC of flag..data> <flag> 00 <water> <cmd, low first> <data> 03. */
    private static String xzx(String flag, String cmd, String data) {
        String body = flag + "00" + "0000" + cmd + data;
        String len = String.format("%04X", data.length() / 2 + 8);
        return "02" + len.substring(2) + len.substring(0, 2) + CrcUtilXZX.calcCRC16(body) + body + "03";
    }

    @Test
    public void xzxReaderReadsTheCardPaysAndShips() throws Exception {
        start(508);
        all.httpCode("1.20", 9, 60, handler, new JsonObject());
        pause();
        // the reader reports a card (cmd 103): state 00, card number at [26,34)
        line.send(xzx("02", "0301", "0000" + "12345678"));
        // pay (cmd 105): the card and the fee, 4 bytes low first; resent each second
        assertTrue(awaitWritten("0501" + "12345678" + "78000000", 4000));

        pause();
        // paid (cmd 106): code 0000, card, order, money, reply code
        line.send(xzx("02", "0601", "0000" + "12345678" + "01" + "78000000" + "00000000"));
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(9, ship.arg1);
    }

    /** ZY frame: 02 <water, 2 bytes> <type> <length> <payload> <CRC of water..payload> 03. */
    private static String zy(String type, String payload) {
        String body = "0001" + type + String.format("%02X", payload.length() / 2) + payload;
        return "02" + body + CrcUtilZy.calcCRC16(body) + "03";
    }

    @Test
    public void zyReaderSignsInPaysAndShipsOnTheQueryAnswer() throws Exception {
        data.setICCardComPathCustom(line.path);
        start(504);
        all.httpCode("1.20", 10, 60, handler, new JsonObject());
        assertTrue(awaitWritten("A009" + "030000000000000000", 3000)); // sign-in

        pause();
        line.send(zy("A0", "000000000000"));
        // pay (C1, 12 bytes): the order (yyMMddHHmmss as bytes, 01 00) and the fee, 4 bytes low first
        assertTrue(awaitWritten("C10C", 3000));
        String w = line.written();
        assertEquals("010078000000", w.substring(w.indexOf("C10C") + 16, w.indexOf("C10C") + 28));

        pause();
        line.send(zy("C1", "00")); // 01 00: the pay is taken, the app polls with C2
        pause();
        line.send(zy("C2", "00")); // result 00: paid
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(10, ship.arg1);
    }

    /** WuHanTong frame: 59B1, then 00 <length> <cmd> <body> and the CRC-16/XMODEM of those. */
    private static String wht(String cmd, String body) {
        String data = "00" + String.format("%02X", 1 + body.length() / 2) + cmd + body;
        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        return "59B1" + data + String.format("%04X", CRC16.crc16_ccitt_xmodem(bytes) & 0xFFFF);
    }

    @Test
    public void wuHanTongReaderFindsTheCardDeductsAndShips() throws Exception {
        start(505);
        all.httpCode("1.20", 11, 60, handler, new JsonObject());
        assertTrue(awaitWritten(wht("A1", ""), 3000)); // status
        pause();
        line.send(wht("A1", "00"));
        assertTrue(awaitWritten(wht("A2", ""), 3000)); // card search
        pause();
        line.send(wht("A2", "00")); // a card is there
        // deduction (A3): water (3 bytes), fee (4 bytes), yyyyMMddHHmmss, 02; sent 3 s later
        assertTrue(awaitWritten("59B10010A3", 5000));
        String w = line.written();
        assertEquals("00000078", w.substring(w.indexOf("59B10010A3") + 16, w.indexOf("59B10010A3") + 24));

        pause();
        line.send(wht("A3", "00" + "0000000000000000000000000000000000" + "000003E8" + "000000"));
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(11, ship.arg1);
    }

    @Test
    public void ljmReaderAnswerOnItsFixedPortShips() throws Exception {
        start(620);
        all.httpCode("1.20", 12, 60, handler, new JsonObject());
        // the reader sits on the fixed /dev/ttyS3, which no setting moves: its answer is handed to
        // the provider's handler as SerialPortController hands a read (what 50, the hex text)
        Field f = SerialPortController.class.getDeclaredField("m_ReceiveHandler");
        f.setAccessible(true);
        Handler port = (Handler) f.get(SerialPortController.getInstance());
        // 02 <length> <order id, ASCII> .. op 01 at [20,22), result 00 at [24,26), 03, XOR
        String body = "000A" + "303030303031" + "00" + "01" + "00" + "00" + "03";
        port.obtainMessage(50, "02" + body + xor(body)).sendToTarget();
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(12, ship.arg1);
    }

    @Test
    public void xinKaiPuCartIsPaidOnceAndShipsEachSlotInTurn() throws Exception {
        start(507);
        List<Coil_info> cart = new ArrayList<>();
        for (int slot : new int[]{13, 14}) {
            Coil_info coil = new Coil_info();
            coil.setCoil_id(slot);
            coil.setPar_price("0.60");
            cart.add(coil);
        }
        all.httpCode(cart, handler);
        // pay: 5A <seq, 2 bytes> 01 A2 00 04 <the cart's fee, 4 bytes high first> <XOR of bytes 1..10>
        assertTrue(awaitWritten("01A20004" + "00000078", 3000));
        String w = line.written();
        String pay = w.substring(w.indexOf("01A20004") - 6, w.indexOf("01A20004") + 18);
        assertEquals(xor(pay.substring(2, 22)), pay.substring(22));

        pause();
        line.send("5A" + pay.substring(2, 6) + "01" + "52" + "0000" + "00" + "000000"); // seq's answer, code 00
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(13, ship.arg1);
        all.httpShipResult(true, 13, "0.60", ((JsonObject) ship.obj).get("tradeNo").getAsString(), "5");
        ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(14, ship.arg1);
    }

    @Test
    public void yiKeShiReaderTakesThePayIsPolledAndShips() throws Exception {
        start(606);
        all.httpCode("1.20", 15, 60, handler, new JsonObject());
        // pay (03): BB <len> <seq> 03 <var> <water> <fee, 8 hex> <time-out 0090> <CRC>
        assertTrue(awaitWritten("000000780090", 3000));
        String w = line.written();
        String water = w.substring(w.indexOf("000000780090") - 4, w.indexOf("000000780090"));

        pause();
        line.send("BB08" + "00" + "03" + "0001" + "9000" + water + "0000"); // pay taken: the app polls with 06
        pause();
        // paid (06, 9000): water, card, cost and balance
        line.send("BB10" + "00" + "06" + "0001" + "9000" + water + "00000001" + "00000078" + "000003E8" + "0000");
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(15, ship.arg1);
    }

    @Test
    public void xinZhongXinReaderConnectsFindsTheCardDeductsAndShips() throws Exception {
        start(604);
        all.httpCode("1.20", 16, 60, handler, new JsonObject());
        // each frame ends in the byte sum of the rest
        assertTrue(awaitWritten("18E3E6E900" + sum("18E3E6E900"), 3000)); // state query
        pause();
        String state = "18E3E6E9" + "00" + "00" + "00000000";
        line.send(state + sum(state));
        assertTrue(awaitWritten("19E3E6E900", 3000)); // card query
        pause();
        String card = "19E3E6E9" + "00" + "00" + "0000000000000000" + "00000000000000000000000000";
        line.send(card + sum(card));
        // deduction: 1AE3E6E9 0F <water, 3 bytes> <fee, 4 bytes> yyyyMMddHHmmss 03
        assertTrue(awaitWritten("00000078" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), 3000));

        pause();
        // paid: result 00, card at [18,38), balance before and after at [38,54)
        String paid = "1AE3E6E9" + "00" + "00" + "000000" + "00000000000000000001" + "000003E8" + "00000370" + "00";
        line.send(paid + sum(paid));
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(16, ship.arg1);
    }

    /** TwGeZi frame: FF50 <length, 2 bytes> <the JSON's ASCII bytes> <sum of length and JSON, mod FF> F0. */
    private static String tw(String json) {
        StringBuilder hex = new StringBuilder();
        for (byte b : json.getBytes(java.nio.charset.StandardCharsets.US_ASCII)) hex.append(String.format("%02X", b));
        String body = String.format("%04X", hex.length() / 2 + 1) + hex;
        int x = 0;
        for (int i = 0; i < body.length(); i += 2) x += Integer.parseInt(body.substring(i, i + 2), 16);
        return "FF50" + body + String.format("%02X", x % 0xFF) + "F0";
    }

    @Test
    public void twGeZiReaderReportsReadyTakesThePayAndShips() throws Exception {
        start(603);
        all.httpCode("1.20", 17, 60, handler, new JsonObject());
        assertTrue(awaitWritten(tw("{\"Command_id\":\"R11\"").substring(0, 4), 3000)); // status query (R11)
        pause();
        line.send(tw("{\"Command_id\":\"R11\",\"Status\":\"0\"}")); // ready
        // pay (R21), 1.5 s later, the order in IVM_serno
        String serno = null;
        for (int i = 0; i < 250 && serno == null; i++) {
            pause();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"IVM_serno\":\"([^\"]+)\"")
                    .matcher(new String(new java.math.BigInteger("01" + line.written(), 16).toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1));
            if (m.find()) serno = m.group(1);
        }
        assertNotNull(serno);

        line.send(tw("{\"Command_id\":\"R21\",\"Status\":\"0\",\"IVM_serno\":\"" + serno + "\"}"));
        Message ship = await(56, 3000);
        assertNotNull(ship);
        assertEquals(17, ship.arg1);
    }
}

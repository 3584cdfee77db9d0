package com.tallanor.pays.paybase.base;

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
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.stand.serial.SerialReaderLineStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
    }

    @After
    public void tearDown() {
        all.httpMap.clear();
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
}

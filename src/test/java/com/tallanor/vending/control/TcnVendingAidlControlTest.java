package com.tallanor.vending.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.vending.VendingAppStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcnVendingAidlControlTest {

    @Test
    public void bindsToTheVendingAppAndCarriesEventsBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TcnShareUseData.getInstance().init(app);
        VendingAppStandIn host = new VendingAppStandIn().bindUnder(app);
        List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };

        TcnVendingAidlControl control = TcnVendingAidlControl.getInstance();
        control.init(handler, handler, app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(control.isServiceConnected());
        assertNotNull(host.listener());
        assertNotNull(host.last("reqAllInfo"));
        JsonObject config = JsonParser.parseString((String) host.last("setConfigJsonData").args.get(0)).getAsJsonObject();
        assertEquals(TcnShareUseData.getInstance().getBasePayType(), config.get("BasePayType").getAsString());

        // the vending app reports its machine, then a customer chooses slot 12
        host.sendMachineInfo(3, "3.0", "{\"canUse\":true,\"MachineID\":\"M-77\"}");
        host.sendSlotChosen(2, "12", "{\"price\":\"1.50\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.isCanUse());
        assertEquals("M-77", TcnShareUseData.getInstance().getMachineID());
        Message chosen = received.get(received.size() - 1);
        assertEquals(33, chosen.what);
        assertEquals(2, chosen.arg1);
        assertEquals("{\"price\":\"1.50\"}", chosen.obj);

        // calls back to the vending app; the QR screen takes its logo and tips from the storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logos = new File(Environment.getExternalStorageDirectory(), "TcnFolder/PayLogo");
        logos.mkdirs();
        Files.write(new File(logos, "PayLogo1000.png").toPath(), new byte[] {1});
        Files.write(new File(logos, "PayLogoTips1000.json").toPath(), "Scan to pay".getBytes(StandardCharsets.UTF_8));
        control.setQrCode(12, 1000, "qr-data", "T-1");
        VendingAppStandIn.Call qr = host.last("setQrCode");
        assertEquals(12, qr.args.get(0));
        assertEquals("qr-data", qr.args.get(2));
        assertEquals("T-1", qr.args.get(3));
        JsonObject shown = JsonParser.parseString((String) qr.args.get(4)).getAsJsonObject();
        assertEquals(new File(logos, "PayLogo1000.png").getPath(), shown.get("PayLogoUrl").getAsString());
        assertEquals("Scan to pay", shown.get("PayLogoTips").getAsString());
        // VendControl hands on (tradeNo, errMsg, cardId): each reaches its own AIDL parameter
        control.setRefundResult(12, 1, "T-1", "no stock", "card-9");
        VendingAppStandIn.Call refund = host.last("setRefundResult");
        assertEquals("T-1", refund.args.get(2));
        assertEquals("card-9", refund.args.get(3));
        assertEquals("no stock", refund.args.get(4));

        // the service is created again: the new work thread's handler gets the events
        List<Message> later = new ArrayList<>();
        Handler next = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                later.add(Message.obtain(msg));
            }
        };
        control.init(next, next, app);
        host.sendCancel("timeout");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, later.size());
        assertEquals(20, later.get(0).what);
    }
}

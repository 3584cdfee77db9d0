/*
 * Starts PayControl with the HuiOne switch on and checks three things against a local
 * KaspiServerStandIn. It registers the device once, creates a QR through the /huione path with the
 * uid from its own HuiOne settings, and ships slot 3 when that order is marked paid. The settings
 * are saved first. Then the singleton is cleared by reflection so getInstance builds a controller
 * for this case. The try/finally stops the server even when an assertion fails.
 */
package com.tallanor.pays.qrpay.huione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import com.google.gson.JsonObject;
import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.controller.PayControl;
import com.tallanor.pays.qrpay.HandlerRecorder;
import com.tallanor.pays.qrpay.kaspipay.KaspiServerStandIn;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuiOnePayControlTest {

    @Test
    public void aPaidQrOfItsOwnSettingsShipsUnder510() throws Exception {
        KaspiServerStandIn server = new KaspiServerStandIn();
        server.start();
        try {
            TcnShareUseData data = TcnShareUseData.getInstance();
            data.init(RuntimeEnvironment.getApplication());
            data.setMachineID("M1");
            data.setHuiOnePay(true);
            data.setOtherData(TcnSavaData.HUIONEPAYKEY[0], server.url("/huione"));
            data.setOtherData(TcnSavaData.HUIONEPAYKEY[1], "H5");
            // started as VendControl starts the pay side, with the HuiOne switch on
            Field instance = PayControl.class.getDeclaredField("m_Instance");
            instance.setAccessible(true);
            // The field is static, so the target is null; nulling it makes the next getInstance
            // call build a new PayControl.
            instance.set(null, null);
            HandlerRecorder handler = new HandlerRecorder();
            PayControl.getInstance().initialize(handler, RuntimeEnvironment.getApplication());
            // Exactly one register request must arrive within 5 s before any QR is asked for. The
            // never-true condition after it just idles for the full 200 ms.
            assertTrue(HandlerRecorder.idleUntil(() -> server.requestsTo("/device/register").size() == 1, 5000));
            HandlerRecorder.idleUntil(() -> false, 200);

            // Slot 3 and 510 come back later: 510 as the QR message's arg2 and 3 as the ship
            // message's arg1.
            PayControl.getInstance().reqQrCode(3, 510, 60, "1.5", "G1", "cola");
            Message qr = handler.await(51, 5000);
            assertNotNull(qr);
            assertEquals(510, qr.arg2);
            // The first create-link body must carry uid H5, the value saved under HUIONEPAYKEY[1].
            assertTrue(server.requestsTo("/huione/qr/create-link").get(0).contains("\"uid\":\"H5\""));

            server.setPaid(server.lastOrder());
            Message ship = handler.await(56, 8000);
            assertNotNull(ship);
            assertEquals(3, ship.arg1);
            // The shipped tradeNo is the order id the server last created.
            assertEquals(server.lastOrder(), ((JsonObject) ship.obj).get("tradeNo").getAsString());
        } finally {
            server.stop();
        }
    }
}

/*
 * Checks that SkmPayControl.generateQRCodeByDetail asks a local server for a QR and passes on the
 * result or the refusal. Only the first SKMPAYKEY setting, the server URL, is written. Each test
 * sets the machine id itself, because the settings singleton keeps it from one test to the next.
 */
package com.tallanor.pays.qrpay.skm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.qrpay.HandlerRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkmPayControlTest {
    private final SkmServerStandIn server = new SkmServerStandIn();
    private final HandlerRecorder handler = new HandlerRecorder();
    private final SkmPayControl control = SkmPayControl.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        data.setOtherData(TcnSavaData.SKMPAYKEY[0], server.url("/skm/qr"));
        control.initPay(handler, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void qrOfTheOrderReachesTheHandler() {
        TcnShareUseData.getInstance().setMachineID("M5");
        control.generateQRCodeByDetail("12", "P3", "Water", 4);
        Message qr = handler.await(51, 5000);
        assertNotNull(qr);
        // The QR path joins the machine id M5, the fourth argument 4 and the product code P3 with
        // dashes, and carries the amount 12.
        assertEquals("https://pay.skm.local/o/M5-4-P3?amount=12", qr.obj);
        assertEquals(4, qr.arg1);
        assertEquals(500, qr.arg2);
        // Idles 300 ms to show that creating the QR alone never brings a shipment.
        HandlerRecorder.idleUntil(() -> false, 300);
        assertNull(handler.find(56));
    }

    @Test
    public void refusedRequestReportsTheServerCode() {
        // With an empty machine id the server answers with code 400, and the failure text reports
        // that code.
        TcnShareUseData.getInstance().setMachineID("");
        control.generateQRCodeByDetail("12", "P3", "Water", 4);
        Message fail = handler.await(52, 5000);
        assertNotNull(fail);
        assertEquals("二维码生成失败，服务器返回   code = 400", fail.obj);
    }
}

package com.tallanor.cpt_base.ysConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tallanor.cpt_base.bean.TcnSavaData;
import com.tallanor.cpt_base.constants.TcnConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcnShareUseDataTest {

    private static TcnShareUseData fresh() {
        TcnShareUseData data = new TcnShareUseData();
        data.init(RuntimeEnvironment.getApplication());
        return data;
    }

    @Test
    public void settingsWrittenByOneInstanceAreReadByTheNext() {
        TcnShareUseData writer = fresh();
        writer.setMachineID("M0042");
        writer.setOtherData(TcnSavaData.GrabPayKey[0], "http://127.0.0.1:8080/grab");
        // the settings screen's switches write these names; the screen and the providers read others
        writer.setPayTypeWay(601, true);
        writer.setPayTypeWay("608", true);
        writer.setUttoPayIsOpen(true);

        TcnShareUseData reader = fresh();
        assertEquals("M0042", reader.getMachineID());
        assertEquals("http://127.0.0.1:8080/grab", reader.getOtherData(TcnSavaData.GrabPayKey[0], TcnSavaData.GrabPayValue[0]));
        assertTrue(reader.isGoPayOpen());
        assertTrue(reader.isGuiZHouZHongHe() && reader.getPayTypeWay(608));
        assertTrue(reader.getUttoIsOpen());
    }

    @Test
    public void defaultsTheJobsRestOn() {
        TcnShareUseData data = fresh();
        // with both at entry 0, PayControl.reqQrCodeBase hands the order to the card pay family
        assertEquals(TcnConstant.YS_SERVER_PAY_TYPE[0], data.getYsServerPayType());
        assertEquals(TcnConstant.BASE_PAY_TYPE[0], data.getBasePayType());
        // the card readers parse it; Grab's daily sequence calls equals on the day
        assertEquals(9600, Integer.parseInt(data.getICCardBaudrate()));
        assertEquals("", data.getGrabPayTime());
        // CCB downloads its working key while the stored key is the text "null"
        assertEquals("null", data.getOtherData(TcnSavaData.CcbSmartPAYKEY[5], TcnSavaData.CcbSmartPAYVALUE[5]));
    }
}

package com.tallanor.pays.qrpay.huione;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Message;

import com.tallanor.pays.qrpay.HandlerRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuiOnePayControlTest {

    @Test
    public void aQrRequestIsRefusedForItsSlot() throws Exception {
        HandlerRecorder probe = new HandlerRecorder();
        HuiOnePayControl.getInstance().initPay(probe, RuntimeEnvironment.getApplication());
        HuiOnePayControl.getInstance().generateQRCode("3.00", 9);
        Message refused = probe.next(5000);
        assertEquals(52, refused.what);
        assertEquals(9, refused.arg1);
        assertEquals(510, refused.arg2);
    }
}

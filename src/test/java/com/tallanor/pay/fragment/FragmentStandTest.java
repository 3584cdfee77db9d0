/*
 * Checks that the settings screen hosted in MainAct writes its switches to TcnShareUseData. Each
 * test initialises the store, builds MainAct, and posts a PayMessage with command type 30 on the
 * default EventBus. It then idles the main looper so the screen is shown, clicks one switch and
 * reads the stored flag back. The controller is destroyed at the end of each test.
 */
package com.tallanor.pay.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallanor.cpt_base.bean.PayMessage;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pay.MainAct;
import com.tallanor.pay.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentStandTest {

    /**
     * Shown in MainAct once the configuration is in (message 30), the settings screen stores a
     * switch as the user sets it: the offline face switch and the QPay switch.
     */
    @Test
    public void theSettingsScreenInItsHostSavesItsSwitches() {
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        PayMessage ready = new PayMessage();
        ready.setCmdType(30);
        EventBus.getDefault().post(ready);
        // Runs the main-thread work the posted message caused before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        MainAct host = controller.get();
        // The flag starts false, so reading true after one click shows that the click stored it.
        assertFalse(TcnShareUseData.getInstance().isWXFacePayOffLine());
        host.findViewById(R.id.info_wx_face).findViewById(R.id.button_switch_switch).performClick();
        assertTrue(TcnShareUseData.getInstance().isWXFacePayOffLine());
        host.findViewById(R.id.info_qpay_qrcode).findViewById(R.id.button_switch_switch).performClick();
        assertTrue(TcnShareUseData.getInstance().isQPay());
        controller.destroy();
    }

    /** With the TW locker card on, its pay block is shown, and switching that block off is stored. */
    @Test
    public void theTwLockerCardSwitchStoresItsStateWhenSwitchedOff() {
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        // Stored before MainAct is built, so the screen lays out the TW locker card block.
        TcnShareUseData.getInstance().setOtherDataBoolen("TwGeZiJiCard", true);
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        PayMessage ready = new PayMessage();
        ready.setCmdType(30);
        EventBus.getDefault().post(ready);
        shadowOf(Looper.getMainLooper()).idle();

        MainAct host = controller.get();
        // The block is found by its visible name, because every block uses the same child ids.
        String name = host.getString(R.string.background_pay_zlbdj_name);
        ViewGroup blocks = host.findViewById(R.id.custom_ll);
        View twSwitch = null;
        // Every block under custom_ll is checked, and the last one whose name matches is kept.
        for (int i = 0; i < blocks.getChildCount(); i++) {
            View row = blocks.getChildAt(i).findViewById(R.id.custom_pay_swith);
            if (name.contentEquals(((TextView) row.findViewById(R.id.button_switch_name)).getText())) {
                twSwitch = row.findViewById(R.id.button_switch_switch);
            }
        }
        // If no block carried the name, twSwitch is still null and this click throws.
        twSwitch.performClick();
        // A single click switches the card off from the on state stored above.
        assertFalse("switching the TW locker card off was not stored", TcnShareUseData.getInstance().isTwGeZiJiCard());
        controller.destroy();
    }
}

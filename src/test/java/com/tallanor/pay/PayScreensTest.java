/*
 * Drives the pay settings app under Robolectric from the launcher to the tabbed pay list, on to a
 * row's editor and its save, and through PayControl creating an order from PayTestActivity. The
 * tests share process-wide singletons (TcnShareUseData, TcnPay and PayControl), so setUp
 * re-initialises the settings store on the test application and tearDown resets the current pay
 * id. Screens post their work to the main looper, so settle idles it after each click and before
 * any assertion. A provider's saved parameters are stored in TcnShareUseData under keys such as
 * "TcnPay_Castles", and the tests read them back from there.
 */
package com.tallanor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.cpt_base.constants.TcnConstant;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pay.base.BaseAdapter;
import com.tallanor.pay.databinding.ItemPayBinding;
import com.tallanor.pay.databinding.ItemPayParamEditBinding;
import com.tallanor.pay.fragment.PayListFrag;
import com.tallanor.pays.controller.PayControl;
import com.tallanor.stand.castles.CastlesTerminalStandIn;
import com.ys.self_checker.SelfChecker;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import payserver.YsPayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayScreensTest {

    @Before
    public void setUp() {
        // init must come before any getter or setter, and every test reads and writes through this
        // instance.
        TcnShareUseData.getInstance().init(RuntimeEnvironment.getApplication());
        TcnShareUseData.getInstance().isNewPay(true);
        SelfChecker.getInstance().init(RuntimeEnvironment.getApplication());   // its log, as VendApplication does
    }

    /** The saved pay is USING only in this test's settings: a later start must not open Castles again. */
    @After
    public void tearDown() {
        TcnPay.getInstance().currentPayId = 0;
    }

    private static void settle() {
        // Advances the paused main looper's clock by 500 ms and runs whatever falls due, so
        // delayed posts run as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The launcher opens MainActNew; its tab for the card type lists Castles, and the row's Set opens the editor. */
    @Test
    public void theLauncherOpensThePayTypeTabsAndARowOpensItsEditor() {
        MainAct launcher = Robolectric.buildActivity(MainAct.class).setup().get();
        // MainAct only forwards: it starts MainActNew and finishes itself, as the next two checks
        // show.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActNew.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        MainActNew main = Robolectric.buildActivity(MainActNew.class, next).setup().get();
        RadioGroup tabs = main.findViewById(R.id.tabTypes);
        // Tab child index 2 carries type 1, so the fragment lookup below filters on title 1, not
        // 2.
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick();                      // type 1: IC card
        settle();

        RecyclerView list = null;
        // Fragments from other tabs may still be held; only the resumed PayListFrag whose "title"
        // argument is 1 belongs to the chosen tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayListFrag && f.isResumed() && f.getArguments().getInt("title") == 1) {
                list = f.getView().findViewById(R.id.rvPayList);
            }
        }
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Castles", ((TcnPay.PayBean) ((BaseAdapter<?, ?>) list.getAdapter()).getItem(0)).name);

        // The row's binding gives direct access to its Set view, tvSetting.
        ItemPayBinding row = DataBindingUtil.getBinding(list.getChildAt(0));
        row.tvSetting.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(PayDetailEditAct.class.getName(), edit.getComponent().getClassName());
        // The editor receives the provider's id, 628 for Castles, in the "id" extra.
        assertEquals(628, edit.getIntExtra("id", 0));
    }

    /** Saved values are what the provider reads: Castles then dials the address just entered. */
    @Test
    public void anEditedValueIsSavedAndTheProviderReadsItBack() throws Exception {
        // Port 0 lets the system pick a free port; the ten-second timeout makes accept fail rather
        // than hang if Castles never dials.
        try (ServerSocket reader = new ServerSocket(0)) {
            reader.setSoTimeout(10000);
            PayDetailEditAct act = openEditor(628);
            for (ItemPayParamEditBinding row : rows(act)) {
                row.etValue.setText("ServerIP".equals(row.getItem().name) ? "127.0.0.1" : String.valueOf(reader.getLocalPort()));
            }
            act.findViewById(R.id.tvSave).performClick();
            settle();

            assertEquals("Update successed", ShadowToast.getTextOfLatestToast());
            assertTrue(act.isFinishing());
            // The stored value is the provider's JSON text, so finding the address in it is enough
            // to show the edit reached storage.
            assertTrue(TcnShareUseData.getInstance().getOtherData("TcnPay_Castles", "").contains("127.0.0.1"));
            // Accepting a connection proves that the provider read the saved address and port and
            // dialled them.
            try (Socket s = reader.accept()) {
                assertTrue(s.isConnected());
            }
        }
    }

    /** LinePay's Host has no default: Save is refused with the code's message and nothing is stored. */
    @Test
    public void anEmptyRequiredFieldIsRefused() {
        PayDetailEditAct act = openEditor(627);
        act.findViewById(R.id.tvSave).performClick();
        settle();

        assertEquals("Host can not be null", ShadowToast.getTextOfLatestToast());
        // The refused save keeps the editor open, and the key still reads as the empty default
        // passed to getOtherData.
        assertFalse(act.isFinishing());
        assertEquals("", TcnShareUseData.getInstance().getOtherData("TcnPay_LinePay", ""));
    }

    /** Each shown field can be typed in: LinePay's Host (content) and its text fields alike. */
    @Test
    public void everyShownFieldOfTheEditorIsEnabled() {
        for (ItemPayParamEditBinding row : rows(openEditor(627))) {
            // Hidden rows are skipped; the row's name is the assertion message, so a failure names
            // the field.
            if (row.etValue.getVisibility() == View.VISIBLE) {
                assertTrue(row.getItem().name, row.etValue.isEnabled());
            }
        }
    }

    /** PayTestActivity's create goes through PayControl to the YS pay server and draws the QR code it returns. */
    @Test
    public void payTestCreateReachesThePayServer() throws Exception {
        try (YsPayStandIn server = new YsPayStandIn("YOUR_APP_ID", "YOUR_APP_SECRET")) {
            // These override setUp's new-pay setting: the YS server pay type at index 1, then the
            // server's base URL, all stored before PayControl is initialised.
            TcnShareUseData.getInstance().isNewPay(false);
            TcnShareUseData.getInstance().setYsServerPayType(TcnConstant.YS_SERVER_PAY_TYPE[1]);
            TcnShareUseData.getInstance().setOtherData("YsServerBaseUrl", server.baseUrl());
            PayControl.getInstance().initialize(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());

            PayTestActivity act = Robolectric.buildActivity(PayTestActivity.class).setup().get();
            ((EditText) act.findViewById(R.id.pay_creat_paytype_edit)).setText("50");
            // Called directly with a null view instead of through a click.
            act.creatOrder(null);

            // Polls up to 50 times at 100 ms, about five seconds, idling the looper so the reply
            // can draw the QR code.
            for (int i = 0; i < 50 && ((ImageView) act.findViewById(R.id.pay_creat_qrcode)).getDrawable() == null; i++) {
                Thread.sleep(100);
                settle();
            }
            String received = ((TextView) act.findViewById(R.id.pay_creat_rcv_text)).getText().toString();
            // Cuts the order number from the received text: the characters after "pr=" up to the
            // next double quote; for example, pr=A12" gives A12.
            String orderNo = received.substring(received.indexOf("pr=") + 3, received.indexOf('"', received.indexOf("pr=")));
            // The server's own record of that order confirms that the request reached it.
            assertEquals("1", server.order(orderNo).amount);
            assertNotNull(((ImageView) act.findViewById(R.id.pay_creat_qrcode)).getDrawable());
        }
    }

    /** With the Castles card on, PayControl holds Castles instead of the pay server; PayTestActivity's create still comes up. */
    @Test
    public void payTestCreateComesUpWithTheCastlesCardOn() throws Exception {
        CastlesTerminalStandIn terminal = new CastlesTerminalStandIn();
        // finally stops the terminal even when an assertion or the setup fails.
        try {
            TcnShareUseData.getInstance().isNewPay(false);
            TcnShareUseData.getInstance().setYsServerPayType(TcnConstant.YS_SERVER_PAY_TYPE[1]);
            // The flag is stored before TcnPay.init, then the Castles address, then
            // PayControl.initialize, in the order each reads them.
            TcnShareUseData.getInstance().setOtherDataBoolen("Cartles", true);
            TcnPay.getInstance().init();
            TcnShareUseData.getInstance().setOtherData("TcnPay_Castles",
                    "[{\"name\":\"ServerIP\",\"value\":\"127.0.0.1\"},{\"name\":\"Port\",\"value\":\"" + terminal.port() + "\"}]");
            PayControl.getInstance().initialize(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());

            PayTestActivity act = Robolectric.buildActivity(PayTestActivity.class).setup().get();
            // Only that the screen stays open and holds its QR view is checked.
            assertFalse(act.isFinishing());
            assertNotNull(act.findViewById(R.id.pay_creat_qrcode));
        } finally {
            terminal.stop();
        }
    }

    /**
     * Opens the editor for one pay id, as the list's Set does, and settles so its rows are laid
     * out.
     */
    private static PayDetailEditAct openEditor(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayDetailEditAct.class).putExtra("id", id);
        PayDetailEditAct act = Robolectric.buildActivity(PayDetailEditAct.class, intent).setup().get();
        settle();
        return act;
    }

    /**
     * Collects bindings only for rows laid out as children of the list, and fails the calling test
     * when none are shown.
     */
    private static java.util.List<ItemPayParamEditBinding> rows(PayDetailEditAct act) {
        RecyclerView list = act.findViewById(R.id.rlSetting);
        java.util.List<ItemPayParamEditBinding> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            rows.add(DataBindingUtil.getBinding(child));
        }
        assertFalse(rows.isEmpty());
        return rows;
    }
}

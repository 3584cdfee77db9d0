/*
 * Drives the APIManager singleton under Robolectric against IoTServiceStandIn, whose static state
 * is reset before each test. That state holds registered apps, sound banks, creations, materials
 * and a records list of the calls received. Most tests first register the service package with the
 * shadow package manager and then initialize with an ISV id, which starts the service app. Each
 * API taken from the manager then calls into that state, and the tests read records() to see what
 * arrived and in which order.
 */
package com.alipay.iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.iot.sdk.content.api.DisplayEvent;
import com.alipay.iot.sdk.content.creation.CreationManagerFactory;
import com.alipay.iot.sdk.content.log.ContentLoggerFactory;
import com.alipay.iot.sdk.content.material.MaterialManagerFactory;
import com.alipay.iot.sdk.coll.TradeDataConstants;
import com.alipay.iot.sdk.payment.PaymentAPI;
import com.alipay.iot.sdk.sound.SoundBank;
import com.alipay.iot.service.IoTServiceStandIn;
import com.alipay.iot.service.proto.IoTContentMeta;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APIManagerTest {
    /**
     * The Robolectric application, used as the context for initialize and for reading which
     * services were started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears what the previous test left on the service side. APIManager.getInstance() is
        // shared and is not reset here.
        IoTServiceStandIn.reset();
    }

    /**
     * initialize refuses with "sdk service not installed" unless a package with this name is known
     * to the package manager, as the third test shows. The ApplicationInfo carries the same
     * package name.
     */
    private void installServiceApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.alipay.iot.service";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private APIManager initialized() throws Exception {
        installServiceApp();
        APIManager.getInstance().initialize(app, "isv-2088");
        return APIManager.getInstance();
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void initializeStartsTheServiceAppAndPaymentCodesAreSignedThere() throws Exception {
        PaymentAPI payment = initialized().getPaymentAPI();
        // The intent of the started service names the service package both as its target package
        // and as its action.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.alipay.iot.service", started.getPackage());
        assertEquals("com.alipay.iot.service", started.getAction());

        // The QR code and the amount go to the service, which answers with JSON carrying a
        // signature. IoTServiceStandIn.signature(code, amount, mode) gives the expected value,
        // with mode 1 for a QR payment code.
        JsonObject signed = json(payment.signWithPaymentQrcode("281234567890", "1.50"));
        assertEquals(IoTServiceStandIn.signature("281234567890", "1.50", 1), signed.get("signature").getAsString());
        // the forms without an amount send "" and the mode 4 higher
        signed = json(payment.signWithFaceToken("ftoken-1"));
        assertEquals(IoTServiceStandIn.signature("ftoken-1", "", 6), signed.get("signature").getAsString());
    }

    @Test
    public void aRefusedOrUnansweredSigningGivesTheFailureJson() throws Exception {
        PaymentAPI payment = initialized().getPaymentAPI();
        // The service refuses a null code. The JSON then carries its error code as text and
        // terminalType "IOT", and has no signature.
        JsonObject refused = json(payment.signWithPaymentQrcode(null, "1.00"));
        assertEquals(String.valueOf(IoTServiceStandIn.SIGN_BAD_CODE), refused.get("errcode").getAsString());
        assertEquals("IOT", refused.get("terminalType").getAsString());
        assertNull(refused.get("signature"));

        IoTServiceStandIn.reset(); // the service has lost the SDK's set-up: no answer
        // With no answer from the service, the failure JSON has errcode -1001. The one-argument
        // call is the QR form without an amount.
        assertEquals("-1001", json(payment.signWithPaymentQrcode("28")).get("errcode").getAsString());
    }

    @Test
    public void initializeRefusesAnEmptyIsvIdAndAMissingServiceApp() throws Exception {
        // The empty id fails with its own message even though the service package is not
        // installed, so the id is checked before the package.
        try {
            APIManager.getInstance().initialize(app, "");
            fail();
        } catch (APIManager.APIInitException e) {
            assertEquals("isvId is null", e.getMessage());
        }
        try {
            APIManager.getInstance().initialize(app, "isv-2088");
            fail();
        } catch (APIManager.APIInitException e) {
            assertEquals("sdk service not installed", e.getMessage());
        }
        // Neither refused initialize starts a service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void appsAreRegisteredWithTheirExtrasAndUnregisteredOnce() throws Exception {
        APIManager sdk = initialized();
        Bundle extra = new Bundle();
        extra.putString("channel", "vending");
        // registerApp returns 0 on success, and the service stores the extras flattened as
        // key=value; entries after the name and version.
        assertEquals(0, sdk.getAppAPI().registerApp("2021001", "pay", "1.0", extra));
        assertEquals("pay 1.0 channel=vending;", IoTServiceStandIn.registeredApps().get("2021001"));

        assertEquals(0, sdk.getAppAPI().unregisterApp("2021001"));
        // A second unregister of the same id returns UNREGISTER_UNKNOWN_APP instead of 0.
        assertEquals(IoTServiceStandIn.UNREGISTER_UNKNOWN_APP, sdk.getAppAPI().unregisterApp("2021001"));
        assertTrue(IoTServiceStandIn.registeredApps().isEmpty());
    }

    /**
     * Returns whatever bank the callback received, which may be null. fetchSoundBank returns true
     * when it accepts the request.
     */
    private SoundBank fetch(APIManager sdk, String bankName) throws Exception {
        final List<SoundBank> result = new ArrayList<>();
        // Single-element holders let the lambda set values that a local variable could not be
        // reassigned to.
        final boolean[] finished = {false};
        assertTrue(sdk.getSoundAPI().fetchSoundBank("app1", bankName, bank -> {
            finished[0] = true;
            result.add(bank);
        }));
        // each poll asks the service on a thread of its own and posts the answer to the main looper
        for (int i = 0; i < 100 && !finished[0]; i++) {
            // At most 100 rounds, each advancing the main looper clock by 100 ms and giving the
            // worker thread 10 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(finished[0]);
        return result.get(0);
    }

    @Test
    public void aFetchedSoundBankPlaysItsEventsWithTheirParameters() throws Exception {
        APIManager sdk = initialized();
        Map<String, Integer> events = new LinkedHashMap<>();
        events.put("paid", 0);
        events.put("amount", 1);
        // Maps event names to their parameter counts in insertion order, and getEventList keeps
        // that order.
        IoTServiceStandIn.addSoundBank("app1", "voice", events);

        SoundBank bank = fetch(sdk, "voice");
        assertEquals(Arrays.asList("paid", "amount"), bank.getEventList());
        assertEquals(1, bank.getEventParamNumber("amount"));
        assertTrue(bank.play("paid"));
        assertTrue(bank.play("amount", "12.50"));
        // play checks the parameters. "amount" without its one parameter, or with "1,2", returns
        // false and sends nothing, so records holds only the two good plays and the stop.
        assertFalse(bank.play("amount"));
        assertFalse(bank.play("amount", "1,2"));
        bank.stop();
        assertEquals(Arrays.asList("play app1 voice paid", "play app1 voice amount 12.50", "stop app1 voice"),
                IoTServiceStandIn.records());

        // An unknown bank name still calls back, with null.
        assertNull(fetch(sdk, "unknown"));
    }

    /** What a business reports: its public fields. */
    public static class PrinterState {
        /**
         * The fields are reported as name=value pairs joined by ^, giving paper=1^state=ok.
         */
        public int paper = 1;
        public String state = "ok";
    }

    @Test
    public void reportsAndInspectionsGoThroughTheNativeLibrary() throws Exception {
        APIManager sdk = initialized();
        // The category, the action and each map entry as key=value reach the service in one
        // "pairs" record.
        sdk.getCollectionAPI().report("face", "verify", Collections.singletonMap("result", "ok"));
        // The fail type and the network type arrive in the record as numbers.
        sdk.getCollectionAPI().reportTradeData(true, TradeDataConstants.TradeFailType.TRADE_FAIL, "declined",
                TradeDataConstants.NetworkType._WIFI, 800);

        final List<String> asked = new ArrayList<>();
        sdk.getInspectAPI().registerCallback("printer", asked::add);
        // askInspection("all") calls each registered inspection callback with its name; here that
        // is only "printer".
        IoTServiceStandIn.askInspection("all");
        assertEquals(Collections.singletonList("printer"), asked);
        sdk.getInspectAPI().report("printer", new PrinterState());

        // subList(0, 3) checks the first three records in call order and ignores any later ones.
        assertEquals(Arrays.asList("pairs 7 face verify result=ok", "trade true 2 declined 2",
                "inspect printer paper=1^state=ok"), IoTServiceStandIn.records().subList(0, 3));
    }

    @Test
    public void creationsOfAnEventTheirMaterialsAndTheDisplayLog() throws Exception {
        initialized();
        // Creation 7 has one template listing materials 70 and 71, and only 70 gets a local file
        // below.
        IoTContentMeta.CreationProto creation = IoTContentMeta.CreationProto.newBuilder().setId(7)
                .addTemplate(IoTContentMeta.TemplateProto.newBuilder().addMaterialId(70).addMaterialId(71).build()).build();
        IoTServiceStandIn.addCreation("PAY_SUCCESS", creation);
        IoTServiceStandIn.addMaterial(70, "/sdcard/alipay/70.png");

        assertEquals(creation, CreationManagerFactory.getCreationManager().getCreationOfEvent(DisplayEvent.PAY_SUCCESS));
        // With one creation registered for the event, the creation and the default creation are
        // the same.
        assertEquals(creation, CreationManagerFactory.getCreationManager().getDefaultCreationOfEvent(DisplayEvent.PAY_SUCCESS));
        assertEquals("/sdcard/alipay/70.png", MaterialManagerFactory.getMaterialManager().getById(70).getLocalPath());
        // Material 71 is listed by the template but never added, so getById gives null.
        assertNull(MaterialManagerFactory.getMaterialManager().getById(71));

        ContentLoggerFactory.getContentLogger().reportDisplayResult(creation, "/sdcard/alipay/70.png", true);
        // The display record carries the path, the creation id, the template's material ids, and 1
        // for the true result.
        assertEquals("content /sdcard/alipay/70.png [7] [70, 71] 1", IoTServiceStandIn.records().get(0));
    }
}

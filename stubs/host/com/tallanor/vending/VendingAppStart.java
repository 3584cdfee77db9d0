/*
 * The start command (README "Start"), not a test: surefire runs it only when -Dtest names it. It runs the app
 * under Robolectric as Android starts it (the Application from the manifest, its start of TcnVendingService and
 * the work thread), binds the vending-app stand-in, points the update check at UpdateServerStandIn and, when
 * -Dvend.server names one (Class or Class(arg,...), its constructor's text, number or true/false arguments), starts a payment-server
 * stand-in (a class with start(), url(path), lastOrder(), setPaid(id), stop() and requests) whose url replaces
 * ${server} in the settings. Then it plays the vending app's part from
 * -Dvend.steps and prints each call that the app makes back on the vending app.
 * The WeChat and chinaums face-service stand-ins are bound, each for its own intent; -Dvend.face=ID:NAME:CLASS:FEN
 * starts the face server stand-in (setting FaceServerUrl) with that student, who has FEN fen to pay with.
 * Each screen that the app opens later is opened too, and a camera's SurfaceView gets its surface.
 *   vend.settings  key=value,...   true/false are stored as switches, int:N as numbers, others as text
 *   vend.steps     info:JSON ; slot:INDEX:SLOTNO:JSON ; paid ; cancel ; card:ID ; money:CARD:FEN ;
 *                  ship:SLOT:STATUS:AMOUNT:TRADENO ; face:SLOT:AMOUNT ; show:ID ; tap:VIEW_ID_NAME ; wait:MS
 *                  (TRADENO "last" is the trade number of the app's last ship call, else the payment server's last
 *                  order; face is the vending app's face request; show:ID puts the face of student ID (WeChat user
 *                  wx-ID) or of bank card ID before both face services' cameras, show: none; tap prints the screen
 *                  on top and clicks that view when it is shown; ${server} as in the settings)
 */
package com.tallanor.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.chinaums.umsips.face.UmsFaceServiceStandIn;
import com.tallanor.cpt_base.ysConfig.TcnShareUseData;
import com.tallanor.pays.face.FaceServerStandIn;
import com.tallanor.update.UpdateServerStandIn;
import com.tallanor.vending.aidl.TcnVendingService;
import com.tencent.wxpayface.WxFaceServiceStandIn;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VendingAppStart {

    private VendingAppStandIn host;
    private int printed;
    private Application app;
    private boolean tracking;
    private final List<ActivityController<? extends android.app.Activity>> screens = new ArrayList<>();
    private final Set<SurfaceHolder.Callback> surfaced = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Object server = null;
        String serverUrl = "";
        if (!System.getProperty("vend.server", "").isEmpty()) {
            String[] spec = System.getProperty("vend.server").split("[(),]");
            for (java.lang.reflect.Constructor<?> c : Class.forName(spec[0]).getConstructors()) {
                if (server == null && c.getParameterCount() == spec.length - 1) {
                    Object[] args = new Object[spec.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = c.getParameterTypes()[i];
                        args[i] = type == boolean.class ? Boolean.valueOf(spec[i + 1]) : type == int.class
                                ? Integer.valueOf(spec[i + 1]) : type == long.class ? Long.valueOf(spec[i + 1]) : spec[i + 1];
                    }
                    server = c.newInstance(args);
                }
            }
            call(server, "start");
            serverUrl = (String) call(server, "url", "");
            serverUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        }
        TcnShareUseData data = TcnShareUseData.getInstance();
        data.isNewPay(Boolean.getBoolean("vend.newPay"));
        FaceServerStandIn faceServer = null;
        if (!System.getProperty("vend.face", "").isEmpty()) {
            String[] f = System.getProperty("vend.face").split(":");
            long[] money = {Long.parseLong(f[3])};
            faceServer = new FaceServerStandIn();
            faceServer.addStudent(f[0], f[1], f[2]);
            faceServer.setBilling((tradeNo, user, total) -> {
                synchronized (money) {
                    long fen = new java.math.BigDecimal(total).movePointRight(2).longValueExact();
                    boolean paid = f[0].equals(user) && money[0] >= fen;
                    money[0] -= paid ? fen : 0;
                    return paid;
                }
            });
            data.setOtherData("FaceServerUrl", faceServer.url());
        }
        for (String kv : System.getProperty("vend.settings", "").split(",")) {
            if (!kv.contains("=")) {
                continue;
            }
            String key = kv.substring(0, kv.indexOf('=')).trim();
            String value = kv.substring(kv.indexOf('=') + 1).trim().replace("${server}", serverUrl);
            if (value.equals("true") || value.equals("false")) {
                data.setOtherDataBoolen(key, Boolean.parseBoolean(value));
            } else if (value.startsWith("int:")) {
                data.setOtherDataInt(key, Integer.parseInt(value.substring(4)));
            } else {
                data.setOtherData(key, value);
            }
        }
        UpdateServerStandIn update = new UpdateServerStandIn("/Pay", "0.0.1", 1, false, "");
        data.setApkUrl(update.url());
        host = new VendingAppStandIn().bindUnder(app);
        WxFaceServiceStandIn wxFace = new WxFaceServiceStandIn().bindUnder(app);
        UmsFaceServiceStandIn umsFace = new UmsFaceServiceStandIn().bindUnder(app);

        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("service started by the application: " + started);
        Robolectric.buildService(TcnVendingService.class, started).create().startCommand(0, 1);
        run(6000);
        System.out.println("update server asked for: " + update.requests);
        openScreen(app);
        tracking = true;

        for (String step : System.getProperty("vend.steps", "").replace("${server}", serverUrl).split(";")) {
            String[] a = step.trim().split(":", 2);
            String rest = a.length > 1 ? a[1] : "";
            System.out.println("vending app -> " + step.trim());
            switch (a[0]) {
                case "info":
                    host.sendMachineInfo(1, "1.0", rest);
                    break;
                case "slot": {
                    String[] s = rest.split(":", 3);
                    host.sendSlotChosen(Integer.parseInt(s[0]), s[1], s[2]);
                    break;
                }
                case "paid":
                    call(server, "setPaid", call(server, "lastOrder"));
                    break;
                case "cancel":
                    host.sendCancel("cancel");
                    break;
                case "card": {
                    // a card reader's broadcast of the card number, as the vending side sends it
                    Intent card = new Intent("com.ys.vending.send");
                    card.putExtra("CMD_KEY", 9);
                    card.putExtra("MESSAGE_KEY", "{\"cardID\":\"" + rest + "\"}");
                    app.sendBroadcast(card);
                    break;
                }
                case "money": {
                    // the card server's part: the card holds this many fen (a card server without amounts takes it as paid)
                    String[] s = rest.split(":", 2);
                    if (has(server, "setBalance")) {
                        call(server, "setBalance", s[0], Long.parseLong(s[1]));
                    } else {
                        call(server, "setCardPaid", s[0]);
                    }
                    break;
                }
                case "ship": {
                    String[] s = rest.split(":", 4);
                    VendingAppStandIn.Call shipped = host.last("ship");
                    String tradeNo = !"last".equals(s[3]) ? s[3] : shipped != null ? (String) shipped.args.get(4)
                            : server != null ? (String) call(server, "lastOrder") : s[3];
                    host.sendShipResult(Integer.parseInt(s[0]), Integer.parseInt(s[1]), 0, "255", s[2], tradeNo, "", "");
                    break;
                }
                case "face": {
                    String[] s = rest.split(":", 2);
                    host.sendFaceRequest(Integer.parseInt(s[0]), s[1]);
                    break;
                }
                case "show":
                    wxFace.showFace(rest.isEmpty() ? null : "wx-" + rest, rest.isEmpty() ? null : rest);
                    umsFace.showFace(rest.isEmpty() ? null : rest);
                    break;
                case "tap": {
                    android.app.Activity top = screens.get(screens.size() - 1).get();
                    android.view.View view = top.findViewById(
                            top.getResources().getIdentifier(rest, "id", top.getPackageName()));
                    System.out.println("screen " + top.getClass().getName() + ":");
                    printViews(top.getWindow().getDecorView());
                    if (view != null && view.isShown()) {
                        view.performClick();
                    } else {
                        System.out.println("  " + rest + " is not shown");
                    }
                    break;
                }
                case "wait":
                    run(Long.parseLong(rest));
                    break;
                default:
                    break;
            }
            run(Long.getLong("vend.wait", 3000L));
        }
        update.stop();
        if (server != null) {
            for (Object request : (List<?>) server.getClass().getField("requests").get(server)) {
                String[] r = request.toString().split(" ", 3);
                System.out.println("payment server <- " + r[0] + " " + r[1]);
            }
            call(server, "stop");
        }
        if (faceServer != null) {
            for (String request : faceServer.requests()) {
                System.out.println("face server <- " + request);
            }
            faceServer.shutdown();
        }
    }

    /**
     * Opens the launcher activity as Android does (or the activity that -Dvend.screen names, with the extras of
     * -Dvend.extras, name=value,..., int:N as a number), then each activity that one starts; prints the text of every
     * view shown on each screen that stays open (and on the named one, even when it finishes at once).
     */
    private void openScreen(Application app) throws Exception {
        String named = System.getProperty("vend.screen", "");
        Intent intent = named.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, named);
        for (String kv : System.getProperty("vend.extras", "").split(",")) {
            if (kv.contains("=")) {
                String key = kv.substring(0, kv.indexOf('=')).trim();
                String value = kv.substring(kv.indexOf('=') + 1).trim();
                if (value.startsWith("int:")) {
                    intent.putExtra(key, Integer.parseInt(value.substring(4)));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        for (int n = 0; intent != null && n < 5; n++) {
            Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class);
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> screen =
                    Robolectric.buildActivity(type, intent).setup();
            run(1000);
            boolean finishing = screen.get().isFinishing();
            System.out.println("screen " + type.getName() + (finishing ? ": finishes at once" : ":"));
            if (!finishing || type.getName().equals(named)) {
                printViews(screen.get().getWindow().getDecorView());
            }
            intent = shadowOf(screen.get()).getNextStartedActivity();
            if (finishing) {
                screen.pause().stop().destroy();
            } else {
                screens.add(screen);
            }
        }
    }

    private static void printViews(android.view.View view) {
        if (!view.isShown()) {
            return;
        }
        String id = "";
        try {
            id = view.getId() >>> 24 == 0 ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = "";
        }
        if (view instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (view instanceof android.widget.CompoundButton) {
                shown += ((android.widget.CompoundButton) view).isChecked() ? " [on]" : " [off]";
            }
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + shown.replace('\n', ' '));
            }
        } else if (view instanceof android.widget.ImageView && !id.isEmpty()
                && ((android.widget.ImageView) view).getDrawable() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": (image)");
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i));
            }
        }
    }

    /**
     * Runs the main looper and the clock for ms milliseconds, printing each new call on the vending app; once the
     * start's screens are open, it opens each screen that the app starts, closes those that finish, and gives each
     * SurfaceView callback a surface as the camera's preview comes up.
     */
    private void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<VendingAppStandIn.Call> calls = host.calls();
            for (; printed < calls.size(); printed++) {
                System.out.println("vending app <- " + calls.get(printed));
            }
            Intent started = tracking ? shadowOf(app).getNextStartedActivity() : null;
            if (started != null) {
                screens.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(android.app.Activity.class), started).setup());
                System.out.println("screen " + started.getComponent().getClassName() + " opens");
            }
            for (ActivityController<? extends android.app.Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    System.out.println("screen " + screen.get().getClass().getName() + " finishes");
                    screens.remove(screen);
                    screen.pause().stop().destroy();
                } else {
                    surface(screen.get().getWindow().getDecorView());
                }
            }
            Thread.sleep(50);
        }
    }

    /** Gives each callback on a SurfaceView its surface once, as when a camera's preview comes up. */
    private void surface(android.view.View view) {
        if (view instanceof android.view.SurfaceView) {
            android.view.SurfaceView camera = (android.view.SurfaceView) view;
            for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(camera).getFakeSurfaceHolder().getCallbacks())) {
                if (surfaced.add(cb)) {
                    Surface surface = new Surface(new SurfaceTexture(false));
                    SurfaceHolder holder = (SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(
                            getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                            (p, m, a) -> "getSurface".equals(m.getName()) ? surface : null);
                    cb.surfaceCreated(holder);
                    cb.surfaceChanged(holder, 0, 480, 640);
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                surface(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean has(Object target, String name) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}

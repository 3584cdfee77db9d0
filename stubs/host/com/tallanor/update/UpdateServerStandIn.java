/*
 * Stand-in for the update server that the self-update (TcnUpdateControl, UpdateApp) reads: on loopback it
 * serves <dir>/update.json with the version it is given, and beside it <dir>/<versionName>.apk, a small APK
 * (a zip holding a manifest entry) that the run makes. It records each path asked for; any other path is 404.
 */
package com.tallanor.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServerStandIn {

    private final HttpServer server;
    private final String dir;
    private final byte[] updateJson;
    private final String apkPath;
    private final byte[] apk;
    /** Each path asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public UpdateServerStandIn(String dir, String versionName, int versionCode, boolean forceUpdate, String updateMid)
            throws IOException {
        this.dir = dir;
        this.updateJson = ("{\"versionName\":\"" + versionName + "\",\"versionCode\":" + versionCode
                + ",\"forceUpdate\":\"" + forceUpdate + "\",\"updateMid\":\"" + updateMid
                + "\",\"describe\":\"stand-in\"}").getBytes(StandardCharsets.UTF_8);
        this.apkPath = dir + "/" + versionName + ".apk";
        this.apk = makeApk(versionName);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The update list's URL, for setApkUrl or the update settings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + dir + "/update.json";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body = path.equals(dir + "/update.json") ? updateJson : path.equals(apkPath) ? apk : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] makeApk(String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.tallanor.pay\" android:versionName=\"" + versionName + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}

package com.tallanor.cpt_base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//公共工具类
public class TcnUtility {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /************************************** 十六进制 **************************************/

    /**
     * Two upper-case digits per byte; the card readers' replies are matched against upper-case
     * text.
     */
    public static String bytesToHexString(byte[] src) {
        return bytesToHexString(src, src.length);
    }

    /**
     * The first len bytes only; len <= 0 (a read that got nothing) gives "".
     */
    public static String bytesToHexString(byte[] src, int len) {
        if (len <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(HEX[(src[i] >> 4) & 0x0F]).append(HEX[src[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String bytesToHexString(Byte[] src) {
        byte[] bytes = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            bytes[i] = src[i];
        }
        return bytesToHexString(bytes);
    }

    public static String bytesToHexString(byte src) {
        return bytesToHexString(new byte[]{src});
    }

    /**
     * Hex text of either case to bytes, two digits a byte ("0A1b" gives 0x0A 0x1B).
     */
    public static byte[] hexStringToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = hexStringToByte(hex.substring(i * 2, i * 2 + 2));
        }
        return data;
    }

    public static byte[] hexString2Bytes(String hex) {
        return hexStringToBytes(hex);
    }

    public static byte hexStringToByte(String hex) {
        return (byte) Integer.parseInt(hex, 16);
    }

    /**
     * "000000FA" gives 250. Up to 8 digits; a value above 0x7FFFFFFF wraps to a negative int.
     */
    public static int hexStringToDecimal(String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    /**
     * Sum of the bytes modulo 256, as two hex digits: "0201" gives "03".
     */
    public static String getChecksumHex(String hex) {
        int sum = 0;
        for (byte b : hexStringToBytes(hex)) {
            sum += b & 0xFF;
        }
        return bytesToHexString((byte) sum);
    }

    /**
     * CRC-16/MODBUS (poly 0xA001 reflected, init 0xFFFF) of data, high byte first:
     * "123456789" gives {0x4B, 0x37}. Modbus frames carry it low byte first.
     */
    public static byte[] getCRCModbusData(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    /************************************** JSON **************************************/

    /**
     * The member as text; "" when the element is not an object or has no such member.
     */
    public static String getJsonData(JsonElement element, String key) {
        JsonElement value = getMember(element, key);
        if (value == null) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static int getJsonDataAsInt(JsonElement element, String key) {
        return getJsonDataAsInt(element, key, 0);
    }

    /**
     * A number or a numeric string ("606"); def when it is missing or not a number.
     */
    public static int getJsonDataAsInt(JsonElement element, String key, int def) {
        JsonElement value = getMember(element, key);
        if (value == null || !value.isJsonPrimitive()) {
            return def;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The member when it is an object, else null.
     */
    public static JsonObject getJsonObject(JsonElement element, String key) {
        JsonElement value = getMember(element, key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static JsonElement getMember(JsonElement element, String key) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonElement value = element.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    /************************************** 文件 **************************************/

    /**
     * The external storage root without a trailing "/", or null when it is not mounted.
     */
    public static String getExternalStorageDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isFileExit(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean delAllFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delAllFile(child.getPath());
            }
        }
        return file.delete();
    }

    /**
     * The whole file as UTF-8 text; "" when it cannot be read.
     */
    public static String readFileData(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * dir null: name is the path itself. Otherwise dir is a folder under external storage, with
     * or without slashes ("key/", "/TcnFolder/TcnPayParm"), and name a file in it.
     */
    public static String readFile(String dir, String name) {
        if (dir == null) {
            return readFileData(name);
        }
        return readFileData(new File(getExternalStorageDirectory() + "/" + dir, name).getPath());
    }

    /**
     * Writes data as UTF-8 to dir/name, creating dir; append false replaces the file.
     */
    public static boolean writeDataToFile(boolean append, String dir, String name, String data) {
        File folder = new File(dir);
        folder.mkdirs();
        try (OutputStreamWriter out = new OutputStreamWriter(
                new FileOutputStream(new File(folder, name), append), StandardCharsets.UTF_8)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /************************************** 系统 **************************************/

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The first IPv4 address that is not a loopback one, or "" when there is none.
     */
    public static String getIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    /**
     * Silent install on a rooted machine: "pm install -r apkPath" in a su shell. False when su
     * cannot be run or pm fails.
     */
    public static boolean installSlientSu(Context context, String apkPath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream out = new DataOutputStream(process.getOutputStream());
            out.writeBytes("pm install -r \"" + apkPath + "\"\n");
            out.writeBytes("exit\n");
            out.flush();
            out.close();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /************************************** 文本 **************************************/

    /**
     * Current time, or the time offsetMs from now, in the given SimpleDateFormat pattern.
     */
    public static String getTime(String pattern) {
        return getTime(pattern, 0L);
    }

    public static String getTime(String pattern, long offsetMs) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(System.currentTimeMillis() + offsetMs));
    }

    public static boolean isDigital(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An http or https URL with a host.
     */
    public static boolean isURL(String text) {
        if (text == null) {
            return false;
        }
        try {
            URL url = new URL(text);
            return ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) && !url.getHost().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Two decimals, rounded half up: 1.5 gives "1.50".
     */
    public static String getBigDecimalTwo(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The text to sign: every pair but "sign", sorted by key, as k1=v1&k2=v2.
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        return joinSorted(params, keys, false);
    }

    /**
     * The form body: every pair, "sign" included, sorted by key, values URL-encoded.
     */
    public static String createLinkStringWithSign(Map<String, String> params) {
        return joinSorted(params, new ArrayList<>(params.keySet()), true);
    }

    private static String joinSorted(Map<String, String> params, List<String> keys, boolean encode) {
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (encode && value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    /**
     * MD5 of the UTF-8 text as 32 hex digits: upper-case for mode 2, lower-case otherwise.
     */
    public static String getMD5(String text, int mode) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = bytesToHexString(digest);
            return mode == 2 ? hex : hex.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Builds and signs payment service requests and formats their timestamps. MapToAsciiString joins a
 * map into a key-sorted "k=v&k=v" string, and sign256 signs those bytes with SHA256withRSA using a
 * Base64 PKCS#8 private key. verify256 checks a signature against the Base64 X.509 key held in
 * pubKeyStr. objectToMap copies an object's declared fields into a string map by reflection.
 */
package com.tallanor.pays.qrpay.cspay;

import com.google.gson.Gson;
import com.tallanor.pays.face.base.faceutils.Base64Utils;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CsPayUtil {
    /**
     * Base64 X.509 public key that verify256 decodes.
     */
    String pubKeyStr = "";

    /**
     * Returns null for a null object. With isGetAll, every field is added, and a null field makes
     * toString throw. Otherwise null fields, empty-string fields, serialVersionUID and sign are
     * skipped, and fields of interface type are written as JSON. Any exception ends the loop, and
     * the entries gathered so far are returned.
     */
    public static Map objectToMap(Object obj, boolean isGetAll) {
        if (obj == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            Field[] declaredFields = obj.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                if (isGetAll) {
                    map.put(field.getName(), field.get(obj).toString());
                } else if (field.get(obj) != null && !"".equals(field.get(obj).toString())
                        && !"serialVersionUID".equals(field.getName()) && !"sign".equals(field.getName())) {
                    if (field.getType().isInterface()) {
                        map.put(field.getName(), new Gson().toJson(field.get(obj)));
                    } else {
                        map.put(field.getName(), field.get(obj).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Keys are sorted by String order, so uppercase letters come before lowercase ones. For
     * example, {b=2, a=1} gives "a=1&b=2", and a null value is written as "null". An empty map
     * makes substring(0, -1) throw.
     */
    public static String MapToAsciiString(Map<String, String> map) {
        Set<String> objKeySet = map.keySet();
        List<String> keysLs = new ArrayList<>(objKeySet);
        Collections.sort(keysLs);
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = keysLs.size(); i < len; i++) {
            sb.append(keysLs.get(i)).append("=").append(map.get(keysLs.get(i))).append("&");
        }
        String stringA = sb.substring(0, sb.length() - 1);
        return stringA;
    }

    /**
     * Decodes the key, builds an RSA private key from PKCS#8 bytes, signs data with SHA256WithRSA
     * and returns the signature in Base64. A bad Base64 string, a wrong key format or any other
     * failure becomes an IllegalStateException that carries the cause.
     */
    public static String sign256(byte[] data, String privateKeyStr) {
        try {
            byte[] keyBytes = Base64Utils.decode(privateKeyStr);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(data);
            return Base64Utils.encode(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException("SHA256WithRSA signing failed", e);
        }
    }

    /**
     * Returns false both when the signature does not match and when any exception occurs.
     */
    public boolean verify256(String sign, byte[] data) {
        try {
            byte[] keyBytes = Base64Utils.decode(pubKeyStr);
            byte[] signBytes = Base64Utils.decode(sign);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(publicKey);
            signature.update(data);

            return signature.verify(signBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getFormat90Date() {
        // Adds 1000*60*5 = 300000 ms (five minutes), so 12:00:00 is formatted as "…12:05:00" in
        // the device's default time zone.
        Date date = new Timestamp(System.currentTimeMillis() + 1000 * 60 * 5);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String getFormatDate() {
        // Current time in the same "yyyy-MM-dd HH:mm:ss" form that is used as the request
        // timestamp.
        Date date = new Timestamp(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }


}

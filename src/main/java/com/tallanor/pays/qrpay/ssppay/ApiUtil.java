/*
 * Wraps request payloads for the payment gateway: encryptBy3DES turns JSON into Base64 text, and
 * generateSign orders the channel code, timestamp, encrypted data and API password by key, joins
 * their values and hashes them with MD5 into uppercase hex. Signing runs generateSign, then
 * map2SignString (which uses sortByKey), then getMD5 (which uses bytesToHex). No state is kept;
 * the crypto helpers report failure by printing the stack trace and returning null (3DES) or an
 * empty string (MD5).
 */
package com.tallanor.pays.qrpay.ssppay;

import com.tallanor.cpt_base.sign.Base64Utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class ApiUtil {
    /**
     * The 62 characters, digits then lowercase then uppercase, that generateStringByKey picks
     * from.
     */
    public static final String ALL_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Encrypts a sample JSON string with the key literal below, decrypts it with the same key and
     * prints both, so a round trip can be checked by eye.
     */
    public static void main(String[] args) {
        String  str = "{\"name\":\"张三\"}";
        String privatekey = "YOUR_3DES_KEY_PLACEHOLDER_32CHARS";
        String s = encryptBy3DES(str,privatekey);
        String s1 = decryptBy3DES(s,privatekey);
        System.out.println(s);
        System.out.println(s1);
    }

    /**
     * Key order is apiPassword, channelCode, data, timestamp, and only values are joined, with no
     * separators; e.g. password P, channel C, data D and timestamp 1700 hash the string PCD1700. A
     * null argument throws NullPointerException in map2SignString.
     */
    public static String generateSign (String channelCode, Long timestamp, String data, String apiPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("channelCode", channelCode);
        params.put("timestamp", timestamp);
        params.put("data", data);
        params.put("apiPassword", apiPassword);
        String s = getMD5(map2SignString(params));
        return s;
    }

    /**
     * 签名校验
     */
    public static boolean checkSign (String channelCode, Long timestamp, String data, String sign, String apiPassword) {
        // The recomputed sign is compared as an exact, case-sensitive string, so a lowercase hex
        // sign never matches; a null sign throws NullPointerException.
        String sigon = generateSign(channelCode, timestamp, data, apiPassword);

        return sign.equals(sigon);
    }

    /**
     * map 按照 key 升序排序后，进行sign签名拼接
     *
     * @param params
     * @return
     */
    public static String map2SignString(Map<String, Object> params) {
        String str = null;
        // A null or empty map yields null, which getMD5 turns into an empty string because its
        // getBytes call fails inside its try.
        if (null != params && !params.isEmpty()) {
            params = sortByKey(params);
            StringBuilder buf = new StringBuilder();
            for (String key : params.keySet()) {
                Object obj = params.get(key);
                buf.append(obj.toString());
            }
            str = buf.toString();
        }
        return str;
    }

    /**
     * 使用 Map按key进行排序
     *
     * @param map
     * @return
     */
    public static Map<String, Object> sortByKey(Map<String, Object> map) {
        // The TreeMap copy iterates in ascending String order of the keys; a null or empty map
        // gives null, not an empty map.
        Map<String, Object> result = null;
        if (null != map && !map.isEmpty()) {
            result = new TreeMap<String, Object>(map);
        }
        return result;
    }

    /**
     * 随机生成字符串
     *
     * @return
     */
    public static String generateStringByKey (int length) {
        // 生成随机字符串
        StringBuffer buffer = new StringBuffer();
        // Each position draws an independent index from 0 to 61, so a length of zero or less
        // returns an empty string.
        Random rand = new Random();
        for (int i = 0; i < length; i++) {
            buffer.append(ALL_CHAR.charAt(rand.nextInt(ALL_CHAR.length())));
        }
        return buffer.toString();
    }

    /**
     * 3DES加密
     *
     * @param encryptStr
     * @param key
     * @return
     */
    public static String encryptBy3DES (String encryptStr, String key) {
        String encryptedData = null;
        // DESedeKeySpec reads the first 24 bytes of the key in the platform default charset and
        // rejects a shorter key, which sends control to the catch and returns null; the plaintext
        // uses the same default charset.
        try {
            //1.根据密钥生成密钥
            SecureRandom secureRandom = new SecureRandom();
            //1.1从原始密钥数据创建DESedeKeySpec对象
            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(key.getBytes());
            //1.2获取密钥工厂
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            //1.3使用密钥创建一个SecretKey对象
            SecretKey secretKey = factory.generateSecret(deSedeKeySpec);
            //2.创建加密对象并初始化
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            //2.1 初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, secureRandom);
            //3.加密
            byte[] result = cipher.doFinal(encryptStr.getBytes());
            encryptedData = Base64Utils.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * 3DES解密
     *
     * @param decodeStr
     * @param key
     * @return
     */
    public static String decryptBy3DES (String decodeStr, String key) {
        String result = null;
        // Needs the key used by encryptBy3DES; a wrong key, malformed input or bad padding is
        // caught and the method returns null.
        try {
            //1.根据密钥生成密钥
            SecureRandom secureRandom = new SecureRandom();
            //1.1 从原始密钥数据（24个字节）创建DESedeKeySpec对象
            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(key.getBytes());
            //1.2 获取密钥工厂
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            //1.3 使用密钥创建一个SecretKey对象
            SecretKey secretKey = factory.generateSecret(deSedeKeySpec);
            //2.创建解密对象并初始化
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, secureRandom);
            // 3.解密
            byte[] byteData = cipher.doFinal(Base64Utils.decode(decodeStr));
            result = new String(byteData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 给字符串进行md5加密(不可解密)
     *
     * @param str
     * @return
     */
    public static String getMD5 (String str) {
        String result;
        // Any failure, a null str included, gives an empty string instead of an exception.
        try {
            // 创建 MessageDigest
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 将字符串转换成字节数组
            byte[] byteArray = str.getBytes("UTF-8");
            // 生成字节数组的MD5摘要
            byte[] md5Bytes = md.digest(byteArray);
            result = bytesToHex(md5Bytes);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Each byte becomes two hex digits and the whole string is uppercased at the end; e.g. bytes
     * -1 and 10 become ff and 0a, giving FF0A, so a 16-byte MD5 digest yields 32 characters.
     */
    public static String bytesToHex (byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255 before formatting.
            if (digital < 0) {
                digital += 256;
            }
            // The leading zero keeps every byte exactly two digits wide.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }
}

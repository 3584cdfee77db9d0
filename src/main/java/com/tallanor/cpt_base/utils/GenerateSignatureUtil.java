package com.tallanor.cpt_base.utils;

import java.util.HashMap;
import java.util.Map;

//接口签名：参数按键名排序拼接后加密钥做 MD5
public class GenerateSignatureUtil {

    private static final String SIGN = "sign";

    /**
     * MD5, upper-case, of "k1=v1&k2=v2&...&key=secret": keys sorted, "sign" and empty values left
     * out.
     */
    public static String generateSignature(Map<String, Object> data, String key) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value != null && !String.valueOf(value).isEmpty()) {
                params.put(entry.getKey(), String.valueOf(value));
            }
        }
        return TcnUtility.getMD5(TcnUtility.createLinkString(params) + "&key=" + key, 2);
    }

    /**
     * True when the map's "sign" is the signature of its other members.
     */
    public static boolean isSignatureValid(Map<String, Object> data, String key) {
        Object sign = data.get(SIGN);
        return sign != null && generateSignature(data, key).equals(String.valueOf(sign));
    }
}

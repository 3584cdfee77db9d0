package com.tallanor.pays.qrpay.nequi.util.codec.binary;

/** Standard Base64 on one line, with no line breaks. */
public class Base64 {
    public static String encodeBase64String(byte[] binaryData) {
        return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
    }
}

/*
 * Turns text into its SHA-256 digest written as 64 lower-case hex characters.
 */
package com.tallanor.pays.qrpay.ipay88;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAUtil {

    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes of the text.
     */
    public static String getSHA256(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as ff. %02x pads to two
                // digits, so 10 prints as 0a, and 32 bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-256 is unavailable: callers get an empty string instead of an
        // exception.
        return "";
    }
}

/*
 * Base64 encoding and decoding with Android's NO_WRAP flag, so encoded text has no line breaks.
 */
package com.tallanor.pays.face.base.faceutils;

import android.util.Base64;

/** Standard Base64 without line breaks. */
public class Base64Utils {

    public static byte[] decode(String str) {
        // Android's Base64.decode throws IllegalArgumentException on bad input.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

package com.tallanor.cpt_base.sign;

import android.util.Base64;

//标准 Base64，不换行
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks and spaces in the text (keys read from files) are skipped.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

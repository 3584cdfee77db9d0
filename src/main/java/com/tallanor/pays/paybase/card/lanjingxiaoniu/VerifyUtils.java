/*
 * Static helpers for hex-string checksums and text conversions. In the shown code, only
 * getCheckXOR is used, both to build the check byte of outgoing frames and to verify incoming
 * ones.
 */
package com.tallanor.pays.paybase.card.lanjingxiaoniu;

import com.tallanor.cpt_base.utils.TcnUtility;

import java.math.BigInteger;

public class VerifyUtils {
    /**
     * 求校验位
     *
     * @param hex 16进制字符串发送的数据
     * @return 最后校验的结果,返回16进制
     */
    public static String getCheckXOR(String hex) {
        String tagStr = hex;
        int len = tagStr.length();
        // XORs each two-character hex pair in turn: "0102" gives 01^02 = 3, padded to "03". An odd
        // trailing character is ignored, an empty string gives "00", and the result is lowercase.
        BigInteger bi0 = new BigInteger("00", 16);
        for (int i = 0; i < len / 2; i++) {
            String s1 = tagStr.substring(i * 2, (i + 1) * 2);
            BigInteger bi1 = new BigInteger(s1, 16);
            BigInteger bi2 = bi1.xor(bi0);
            bi0 = bi2;
        }
        String res = bi0.toString(16);
        if (res.length() == 1) {
            res = "0" + res;
        }
        return res;
    }

    /**
     * 字节数据和校验
     */
    public static byte sumCheck(byte[] b, int len) {
        // Sums signed bytes, so values from 0x80 up count as negative. A sum above 0xff returns
        // the low byte of its two's complement: three 0x7F bytes give 381, and -381 & 0xff is
        // 0x83.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += b[i];
        }
        return (byte) (sum > 0xff ? (~sum + 1) & 0xff : sum & 0xff);
    }

    public static String SumCheck(String data) {
        byte[] b = TcnUtility.hexStringToBytes(data);
        byte[] temp = new byte[b.length];
        // Sums the bytes unsigned, then writes the sum's bytes big-endian into an array as long as
        // the input. Only the last element, the low byte of the sum, is returned: "FF01" sums to
        // 256 and yields byte 0.
        long sum = 0L;
        int i;
        for (i = 0; i < b.length; i++) {
            long sd = b[i];
            if (sd < 0L)
                sd += 256L;
            sum += sd;
        }
        for (i = 0; i < temp.length; i++) {
            long temp_sum = sum >> 8 * i & 0xFFL;
            temp[temp.length - i - 1] = (byte) (int) temp_sum;
        }
        String dataCheck = TcnUtility.bytesToHexString(temp[temp.length - 1]);
        return dataCheck;

    }


    public static StringBuffer caseChange(String source) {
        StringBuffer buffer = new StringBuffer();
        // Only uppercase letters change; null gives an empty buffer.
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                char chars = source.charAt(i);
                if (Character.isUpperCase(chars)) {
                    buffer.append(Character.toLowerCase(chars));
                } else {
                    buffer.append(chars);
                }
            }
        }
        return buffer;
    }

    public static String str2HexStr(String str) {

        // Uses the platform default charset; an empty string returns null from bytesToHexString.
        return bytesToHexString(str.getBytes());

    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF makes negative bytes print as two hex digits, with a leading zero
            // for values below 0x10.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 把ASCII码转为字符串
     */
    public static String asciiToString(String value) {
        StringBuffer sbu = new StringBuffer();
        // Expects comma-separated decimal codes, so "72,105" gives "Hi". An empty string splits
        // into one empty item, and Integer.parseInt throws on it.
        String[] chars = value.split(",");
        for (int i = 0; i < chars.length; i++) {
            sbu.append((char) Integer.parseInt(chars[i]));
        }
        return sbu.toString();
    }

    /**
     * 把字符串转为ASCII码
     */
    public static String stringToAscii(String value) {
        // Inverse of asciiToString: "Hi" gives "72,105", with no comma after the last code.
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]).append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }


}

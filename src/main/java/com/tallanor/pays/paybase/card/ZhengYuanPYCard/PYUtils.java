/*
 * Computes a one-byte XOR checksum over a hex string, folding each two-digit pair into a running
 * result and returning two lowercase hex digits.
 */
package com.tallanor.pays.paybase.card.ZhengYuanPYCard;

import java.math.BigInteger;

public class PYUtils {

    /**
     * 异或校验
     *
     * @param checkStr 十六进制字符串
     */
    public static String getCheckXOR(String checkStr) {
        int calen = checkStr.length();
        BigInteger result = new BigInteger("00", 16);
        // Only whole pairs are read, so an odd final digit is ignored.
        for (int i = 0; i < calen / 2; i++) {
            BigInteger temp = new BigInteger(checkStr.substring(i * 2, (i + 1) * 2), 16);
            BigInteger bigInteger = result.xor(temp);
            result = bigInteger;
        }
        String resultStr = result.toString(16);
        // toString drops leading zeros, so "0102" (01 xor 02) yields "3" and is padded to "03".
        if (resultStr.length() == 1) {
            resultStr = "0" + resultStr;
        }
        return resultStr;
    }
}

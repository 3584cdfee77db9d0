package com.tallanor.cpt_base.utils;

import com.tallanor.pays.paybase.card.lanjingxiaoniu.VerifyUtils;

import java.nio.charset.StandardCharsets;

//ASCII 与十六进制文本互转
public class AscllToHexUtils {

    /**
     * Text to hex of its bytes, "AB" gives "4142"; the conversion lives in VerifyUtils.
     */
    public static String str2HexStr(String str) {
        return VerifyUtils.str2HexStr(str);
    }

    /**
     * Hex of either case back to UTF-8 text: "7B7D" gives "{}".
     */
    public static String toStringHex1(String hex) {
        return new String(TcnUtility.hexStringToBytes(hex), StandardCharsets.UTF_8);
    }
}

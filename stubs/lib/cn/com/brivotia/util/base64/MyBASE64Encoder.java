package cn.com.brivotia.util.base64;

import java.util.Base64;

/**
 * Stand-in for the brivotia crypto library (outside code, not in any registry), written from
 * ReturnValue, its caller, on the JDK's own algorithms.
 * Standard Base64 text of some bytes.
 */
public class MyBASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}

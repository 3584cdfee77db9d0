package cn.com.brivotia.jce.provider;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Stand-in for the brivotia crypto library (outside code, not in any registry), written from
 * ReturnValue, its caller, on the JDK's own algorithms.
 * The provider's "DESEDE" cipher: triple DES in CBC mode with PKCS#5 padding (ReturnValue hands it
 * an IV).
 */
public final class DESedeCbcCipher extends JdkCipher {
    public DESedeCbcCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        super("DESede", "CBC", "PKCS5Padding");
    }
}

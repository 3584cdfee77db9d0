package cn.com.brivotia.icbccrypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the brivotia crypto library (outside code, not in any registry), written from
 * ReturnValue, its caller, on the JDK's own algorithms.
 * The cipher that guards a private key with a password, length for length: AES-128 in CTR mode,
 * key and counter from the SHA-256 of the password. CTR is its own inverse, so running Decrypt on
 * a clear key gives the guarded form. Returns 0 when done, -1 on bad arguments or a failure.
 */
public class CEA {
    public int Decrypt(byte[] in, byte[] out, int outLen, byte[] pwd, int pwdLen) {
        if (in == null || out == null || pwd == null || outLen < in.length || out.length < in.length
                || pwdLen < 0 || pwdLen > pwd.length) {
            return -1;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOf(pwd, pwdLen));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
            byte[] clear = cipher.doFinal(in);
            System.arraycopy(clear, 0, out, 0, clear.length);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}

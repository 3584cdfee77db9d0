package com.ccb;

/*
 * Stand-in for the bank's MIS SDK (native library + jar, not published to any registry). Written from its callers
 * in ccbsmarte: a key pair for the key download (RSA-2048, Base64 X.509 / PKCS#8), the working key sent back
 * encrypted with that public key (RSA/PKCS1), request/reply data encrypted with the working key (AES-128/ECB/PKCS5,
 * Base64), and a SHA256withRSA signature for the key update and confirm steps. Runs on the JDK's crypto.
 */

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CCBMisSdk {

    /** {"publicKey":"...","privateKey":"..."} */
    public static String CCBMisSdk_PPKeyGen() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            return "{\"publicKey\":\"" + b64(pair.getPublic().getEncoded())
                    + "\",\"privateKey\":\"" + b64(pair.getPrivate().getEncoded()) + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Decrypts the working key that the platform encrypted with our public key. */
    public static String CCBMisSdk_KeyDecrypt(String encKey, String privateKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey(privateKey));
            return new String(cipher.doFinal(unb64(encKey)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String CCBMisSdk_DataEncrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(unb64(key), "AES"));
            return b64(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String CCBMisSdk_DataDecrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(unb64(key), "AES"));
            return new String(cipher.doFinal(unb64(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String CCBMisSdk_Sign(String data, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey(privateKey));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return b64(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static PrivateKey privateKey(String privateKey) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(unb64(privateKey)));
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] unb64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}

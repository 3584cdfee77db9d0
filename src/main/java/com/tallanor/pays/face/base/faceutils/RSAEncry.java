/*
 * Encrypts a string with an RSA public key whose modulus and exponent are Base64 constants, using
 * PKCS#1 v1.5 padding, and returns the ciphertext as Base64.
 */
package com.tallanor.pays.face.base.faceutils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密工具
 */
public class RSAEncry {
    static String key = "6zBGO7pNUqi4CJ+e6Nq2gDLWDb4DARl515hjGZEWmb/R0B/rzgUsOasTBQh6QXM/u+IA7j6HWFEVPSGOo0zJw1dknP7cF7/GiRaxwI9De814TP925RhfZL6+W0AiAQ9OAeFD6CX8q3QeIMGsbc4aFsr28lEF96M6/t/UChLOuwk=";

    public static String EncryRSA(String data) throws Exception {

        // 由模数和公钥指数得到公钥
        String kf = key;
        PublicKey lPrivateKey = null;
        byte[] e = Base64Utils.decode("AQAB");
        byte[] bytes = Base64Utils.decode(kf);
        // Signum 1 reads the bytes as unsigned, so a leading high bit cannot make the modulus or
        // exponent negative.
        BigInteger e1 = new BigInteger(1, e);
        BigInteger m = new BigInteger(1, bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e1);
        lPrivateKey = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, lPrivateKey);
        // `getBytes` uses the platform default charset, and `doFinal` throws when the input
        // exceeds the modulus length in bytes minus 11.
        return Base64Utils.encode(cipher.doFinal(data.getBytes()));
    }

}

package com.tallanor.cpt_base.sign.rsa;

import com.tallanor.cpt_base.sign.Base64Utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

//RSA 签名
public class RSA {

    /**
     * Signs content with a PKCS#8 RSA private key and the named algorithm ("SHA256WithRSA");
     * the signature comes back as Base64.
     */
    public static String sign(byte[] content, byte[] privateKey, String algorithm) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(key);
        signature.update(content);
        return Base64Utils.encode(signature.sign());
    }
}

// Stand-in for the ICBC open-platform SDK (com.icbc.api), which no registry serves. Written from the
// callers in src/main/java (paybase ICBC QR and ZgPay); only the members they call.
package com.icbc.api.utils;

import com.icbc.api.IcbcApiException;
import com.icbc.api.internal.util.codec.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/** RSA signatures: sign type "RSA" is SHA1withRSA, "RSA2" is SHA256withRSA; keys and signatures in Base64. */
public final class IcbcSignature {

    private IcbcSignature() {
    }

    private static String algorithm(String signType) throws IcbcApiException {
        if ("RSA".equals(signType)) {
            return "SHA1WithRSA";
        }
        if ("RSA2".equals(signType)) {
            return "SHA256WithRSA";
        }
        throw new IcbcApiException("sign type not supported: " + signType);
    }

    public static String sign(String content, String signType, String privateKey, String charset) throws IcbcApiException {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
            Signature s = Signature.getInstance(algorithm(signType));
            s.initSign(key);
            s.update(content.getBytes(charset));
            return Base64.encodeBase64String(s.sign());
        } catch (IcbcApiException e) {
            throw e;
        } catch (Exception e) {
            throw new IcbcApiException("sign failed: " + e, e);
        }
    }

    public static boolean verify(String content, String signType, String publicKey, String charset, String sign) throws IcbcApiException {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
            Signature s = Signature.getInstance(algorithm(signType));
            s.initVerify(key);
            s.update(content.getBytes(charset));
            return s.verify(Base64.decodeBase64(sign));
        } catch (IcbcApiException e) {
            throw e;
        } catch (Exception e) {
            throw new IcbcApiException("verify failed: " + e, e);
        }
    }
}

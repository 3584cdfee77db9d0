/*
 * Checks three signing helpers: GenerateSignatureUtil's MD5 signature over sorted map entries plus
 * a key, RSA.sign against the JDK's own Signature verifier with a fresh 2048-bit key pair, and
 * Base64Utils encoding and decoding.
 */
package com.tallanor.cpt_base.sign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallanor.cpt_base.sign.rsa.RSA;
import com.tallanor.cpt_base.utils.GenerateSignatureUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignatureTest {

    @Test
    public void serverSignatureIsSortedMd5AndChecksTheSign() {
        Map<String, Object> data = new HashMap<>();
        data.put("orderNo", "A1");
        data.put("amount", "150");
        data.put("remark", "");
        // md5("amount=150&orderNo=A1&key=secret"), upper-case; empty values are left out
        String sign = GenerateSignatureUtil.generateSignature(data, "secret");
        assertEquals("836BCD13039197D656DFB1BD1A83D763", sign);

        // The map still validates with "sign" inside it, so isSignatureValid leaves that entry out
        // of its input. Changing the key or a value fails, and so does removing the sign.
        data.put("sign", sign);
        assertTrue(GenerateSignatureUtil.isSignatureValid(data, "secret"));
        assertFalse(GenerateSignatureUtil.isSignatureValid(data, "other"));
        data.put("amount", "1");
        assertFalse(GenerateSignatureUtil.isSignatureValid(data, "secret"));
        data.remove("sign");
        assertFalse(GenerateSignatureUtil.isSignatureValid(data, "secret"));
    }

    @Test
    public void rsaSignatureVerifiesWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        byte[] content = "app_id=1&biz_content={}".getBytes(StandardCharsets.UTF_8);

        // The private key is passed as its PKCS#8 encoding from getEncoded, and the signature
        // comes back as Base64 text.
        String sign = RSA.sign(content, pair.getPrivate().getEncoded(), "SHA256WithRSA");

        Signature verifier = Signature.getInstance("SHA256WithRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(content);
        // Verification uses the JDK's verifier, so RSA.sign must produce a standard SHA256withRSA
        // signature.
        assertTrue(verifier.verify(Base64Utils.decode(sign)));
    }

    @Test
    public void base64IsStandardOnOneLine() {
        // "AQAB" is the bytes 01 00 01, the usual RSA public exponent 65537.
        assertArrayEquals(new byte[]{1, 0, 1}, Base64Utils.decode("AQAB"));
        // 200 bytes encode to 268 characters, well over 76, so an encoder that wraps lines would
        // have put a break in.
        String encoded = Base64Utils.encode(new byte[200]);
        assertFalse(encoded.contains("\n"));
        // keys read from files keep their line breaks
        assertArrayEquals(new byte[200], Base64Utils.decode(encoded.substring(0, 76) + "\n" + encoded.substring(76)));
    }
}

/*
 * Every request must first name the configured merchantCode and terminalId. AU011 replaces key
 * outright; AU012 only stores pendingKey, and AU013 moves it into key, so between AU012 and AU013
 * the trade codes still encrypt and decrypt with the old key. Any code other than the three AU
 * codes is decrypted with key, and one that decrypts but is not PY002, QR002 or RF001 gets E5.
 */
package com.tallanor.pays.qrpay.ccbsmarte;

/*
 * Stand-in for the bank's MIS QR platform that CcbSmartPayControl talks to (one URL, the trade code in txCode).
 * AU011 downloads a working key for a terminal's auth code (AES-128, sent back RSA-encrypted with the terminal's
 * public key); AU012 issues a new key to a terminal that signs with its current key (SHA256withRSA over
 * txCode + merchantCode + terminalId + key); AU013 confirms the new key, signed the same way. PY002 (QR), QR002
 * (status) and RF001 (refund) carry their data AES-encrypted with the working key, and so do the answers.
 * Orders stay unpaid until a test sets them paid.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.pays.qrpay.PayServerStandIn;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class CcbMisServerStandIn extends PayServerStandIn {

    private final String merchantCode;
    private final String terminalId;
    private final String authCode;
    /** the terminal's confirmed working key, and one issued by AU012 and not yet confirmed */
    public volatile String key;
    private volatile String pendingKey;

    public CcbMisServerStandIn(String merchantCode, String terminalId, String authCode, String key) {
        this.merchantCode = merchantCode;
        this.terminalId = terminalId;
        this.authCode = authCode;
        this.key = key;
    }

    public static String newKey() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String fail(String code, String msg) {
        return "{\"retCode\":\"" + code + "\",\"retErrMsg\":\"" + msg + "\"}";
    }

    @Override
    protected MockResponse answer(RecordedRequest request, String body) throws Exception {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        String txCode = req.get("txCode").getAsString();
        if (!merchantCode.equals(req.get("merchantCode").getAsString()) || !terminalId.equals(req.get("terminalId").getAsString())) {
            return json(fail("E1", "unknown terminal"));
        }
        switch (txCode) {
            case "AU011":
                if (!authCode.equals(req.has("authCode") ? req.get("authCode").getAsString() : "")) {
                    return json(fail("E2", "bad auth code"));
                }
                key = newKey();
                return json("{\"retCode\":\"00\",\"key\":\"" + rsa(key, req.get("publicKey").getAsString()) + "\"}");
            case "AU012":
                if (!verify(req, txCode, key)) {
                    return json(fail("E3", "bad signature"));
                }
                pendingKey = newKey();
                return json("{\"retCode\":\"00\",\"key\":\"" + rsa(pendingKey, req.get("publicKey").getAsString()) + "\"}");
            case "AU013":
                if (pendingKey == null || !verify(req, txCode, pendingKey)) {
                    return json(fail("E3", "bad signature"));
                }
                key = pendingKey;
                pendingKey = null;
                return json("{\"retCode\":\"00\",\"retErrMsg\":\"confirmed\"}");
            default:
                break;
        }
        JsonObject trans;
        try {
            trans = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, req.get("data").getAsString(), key)).getAsJsonObject()
                    .getAsJsonObject("transData");
        } catch (Exception e) {
            return json(fail("E4", "cannot decrypt"));
        }
        String orderNo = trans.get("orderNo").getAsString();
        String reply;
        if ("PY002".equals(txCode)) {
            newOrder(orderNo);
            reply = "{\"transData\":{\"orderNo\":\"" + orderNo + "\",\"qrCodeUrl\":\"https://pay.ccb.local/qr/" + orderNo + "?amt="
                    + trans.get("amt").getAsString() + "&expires=" + trans.get("effectiveTime").getAsString() + "\"}}";
        } else if ("QR002".equals(txCode)) {
            reply = "{\"transData\":{\"orderNo\":\"" + orderNo + "\",\"statusCode\":\"" + (state(orderNo) == PAID ? "00" : "01") + "\"}}";
        } else if ("RF001".equals(txCode) && state(orderNo) == PAID) {
            reply = "{\"transData\":{\"orderNo\":\"" + orderNo + "\",\"numberId\":\"" + trans.get("numberId").getAsString() + "\"}}";
        } else {
            return json(fail("E5", "not allowed"));
        }
        return json("{\"retCode\":\"00\",\"data\":\"" + aes(Cipher.ENCRYPT_MODE, reply, key) + "\"}");
    }

    private boolean verify(JsonObject req, String txCode, String currentKey) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(req.get("publicKey").getAsString())));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        // The key enters the signed text as its Base64 text, not as its bytes.
        signature.update((txCode + merchantCode + terminalId + currentKey).getBytes(StandardCharsets.UTF_8));
        return req.has("sign") && signature.verify(Base64.getDecoder().decode(req.get("sign").getAsString()));
    }

    private static String rsa(String text, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}

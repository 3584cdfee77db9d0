/*
 * Checks the ReturnValue crypto helpers against a certificate and a clear private key read from
 * test resources. It covers signing with a password-guarded key and verifying with the
 * certificate, RSA sealing of texts longer than one block in both directions, DES round trips, and
 * certificate parsing. guardedKey rebuilds the guarded key on every call by running the clear key
 * through CEA.Decrypt with the shared password and placing the result after two leading zero
 * bytes.
 */
package cn.com.brivotia.icbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.brivotia.icbccrypto.CEA;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class ReturnValueTest {
    /**
     * The same password guards the key and is passed to the sign and decrypt calls. A key guarded
     * with one value and used with another makes sign return null, as the first test checks.
     */
    private static final char[] PASSWORD = "12345678".toCharArray();

    /**
     * Reads a resource from this class's package into memory. A missing name gives a null stream,
     * so readAllBytes throws NullPointerException and the test errors.
     */
    private static byte[] resource(String name) throws Exception {
        try (InputStream in = ReturnValueTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    /** The shop's private key as the bank hands it out: two leading bytes, then the key under its password. */
    /** The shop's private key as the bank hands it out: two leading bytes, then the key under its password. */
    private static byte[] guardedKey() throws Exception {
        byte[] clear = resource("shop.pk8");
        // The bytes come from the platform default charset, which gives the same bytes for this
        // all-ASCII password under any ASCII-compatible charset.
        byte[] pwd = new String(PASSWORD).getBytes();
        // The guarded body starts at offset 2, so the first two bytes stay zero.
        byte[] guarded = new byte[clear.length + 2];
        byte[] body = new byte[clear.length];
        // the stand-in's cipher is its own inverse, so the same call guards a clear key
        assertEquals(0, new CEA().Decrypt(clear, body, body.length, pwd, pwd.length));
        System.arraycopy(body, 0, guarded, 2, body.length);
        return guarded;
    }

    @Test
    public void signsWithTheGuardedKeyAndVerifiesWithTheCertificate() throws Exception {
        byte[] cert = resource("shop.cer");
        byte[] text = "amount=100&order=A1".getBytes(StandardCharsets.UTF_8);

        // Offset 0 with the char[] password; the returned bytes are the signature, which
        // verifySign accepts by returning 0.
        byte[] sha1 = ReturnValue.sign(text, 0, guardedKey(), PASSWORD);
        assertEquals(0, ReturnValue.verifySign(text, 0, cert, sha1));
        // verifySign_all with mode 1 takes the text length explicitly and accepts both this SHA1
        // signature and the SHA256 one from signByHashID.
        assertEquals(0, ReturnValue.verifySign_all(1, text, text.length, cert, sha1));
        byte[] sha256 = ReturnValue.signByHashID(text, 0, guardedKey(), PASSWORD, "SHA256");
        assertEquals(0, ReturnValue.verifySign_all(1, text, text.length, cert, sha256));

        byte[] changed = "amount=900&order=A1".getBytes(StandardCharsets.UTF_8);
        // The two verifiers report a changed text differently: verifySign gives 1 and
        // verifySign_all gives -1.
        assertEquals(1, ReturnValue.verifySign(changed, 0, cert, sha1));
        assertEquals(-1, ReturnValue.verifySign_all(1, changed, changed.length, cert, sha256));
        assertNull(ReturnValue.sign(text, 0, guardedKey(), "wrong".toCharArray()));
        // "MD5" is not accepted as a hash id, so signByHashID returns null instead of a signature.
        assertNull(ReturnValue.signByHashID(text, 0, guardedKey(), PASSWORD, "MD5"));
    }

    @Test
    public void encryptsAndDecryptsTextsLongerThanOneRsaBlock() throws Exception {
        byte[] cert = resource("shop.cer");
        byte[] text = new byte[300];
        Arrays.fill(text, (byte) 'x');

        byte[] sealed = ReturnValue.publicEncryptCert(text, cert);
        // 300 bytes do not fit in one RSA block, so publicEncryptCert splits the text, and the
        // output is three blocks of 128 bytes each.
        assertEquals(3 * 128, sealed.length);
        assertArrayEquals(text, ReturnValue.privateDecryptPwd(sealed, guardedKey(), PASSWORD));

        // The reverse direction: the private key encrypts, and the certificate's public key
        // recovers the text.
        byte[] signedText = ReturnValue.privateEncryptPwd(text, guardedKey(), PASSWORD);
        assertArrayEquals(text, ReturnValue.publicDecryptCert(signedText, cert));

        byte[] key = ReturnValue.genDESKey("seed".getBytes(), 24);
        byte[] des = ReturnValue.desEncrypt(text, key);
        assertArrayEquals(text, ReturnValue.desDecrypt(des, key));
        // Dropping the last byte of the ciphertext makes desDecrypt return null instead of
        // throwing.
        assertNull(ReturnValue.desDecrypt(Arrays.copyOf(des, des.length - 1), key));
    }

    @Test
    public void certificateIdListsTheSubjectFromTheMostSpecificItem() throws Exception {
        byte[] cert = resource("shop.cer");
        // getCertID lists the subject's items, each followed by a newline, starting with the most
        // specific one.
        assertEquals("Shop 1\nTest Bank\nCN\n", ReturnValue.getCertID(cert));

        // the same certificate in 3-byte-length chunks, as some terminals store it
        byte[] chunked = new byte[cert.length + 6];
        int half = cert.length / 2;
        chunked[1] = (byte) (half >> 8);
        chunked[2] = (byte) half;
        System.arraycopy(cert, 0, chunked, 3, half);
        int rest = cert.length - half;
        chunked[half + 4] = (byte) (rest >> 8);
        chunked[half + 5] = (byte) rest;
        System.arraycopy(cert, half, chunked, half + 6, rest);
        // getPublicKey must give the same key for the plain form and the chunked form.
        assertArrayEquals(ReturnValue.getPublicKey(cert), ReturnValue.getPublicKey(chunked));

        // A certificate one byte short fails checkCertLength.
        assertEquals(false, ReturnValue.checkCertLength(Arrays.copyOf(cert, cert.length - 1)));
        // The round trip below uses index 0 of the pair as the private key and index 1 as the
        // public key.
        byte[][] pair = ReturnValue.genRSAKey(1024, "seed".getBytes());
        byte[] text = "pin block".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(text, ReturnValue.publicDecrypt(ReturnValue.privateEncrypt(text, pair[0]), pair[1]));
    }
}

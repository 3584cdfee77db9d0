package cn.com.brivotia.jce.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Stand-in for the brivotia crypto library (outside code, not in any registry), written from
 * ReturnValue, its caller, on the JDK's own algorithms.
 * The provider's "RSA/ECB/PKCS1Padding" cipher. Its block size is the largest input of one block,
 * which ReturnValue cuts long data by: the modulus length less the 11 bytes of padding when
 * encrypting, the modulus length when decrypting.
 */
public final class RsaPkcs1Cipher extends JdkCipher {
    private int blockSize;

    public RsaPkcs1Cipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        super("RSA", "ECB", "PKCS1Padding");
    }

    @Override
    protected int engineGetBlockSize() {
        return blockSize;
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        super.engineInit(opmode, key, random);
        setBlockSize(opmode, key);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        super.engineInit(opmode, key, params, random);
        setBlockSize(opmode, key);
    }

    private void setBlockSize(int opmode, Key key) {
        int k = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        blockSize = opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE ? k - 11 : k;
    }
}

package cn.com.brivotia.jce.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

/**
 * Stand-in for the brivotia crypto library (outside code, not in any registry), written from
 * ReturnValue, its caller, on the JDK's own algorithms.
 * The JCA provider "INFOSEC". Each service that ReturnValue asks for is the JDK's own engine, found
 * in the other installed providers; the two ciphers are its own over the JDK's (DESedeCbcCipher,
 * RsaPkcs1Cipher).
 */
public final class InfosecProvider extends Provider {

    public InfosecProvider() {
        super("INFOSEC", "1.0", "INFOSEC stand-in over the JDK's algorithms");
        putService(new Service(this, "Cipher", "DESEDE", DESedeCbcCipher.class.getName(), null, null));
        putService(new Service(this, "Cipher", "RSA/ECB/PKCS1Padding", RsaPkcs1Cipher.class.getName(), null, null));
        engine("SecretKeyFactory", "DESEDE", "DESede");
        engine("CertificateFactory", "X.509", "X.509");
        engine("KeyPairGenerator", "RSA", "RSA");
        engine("KeyFactory", "RSA", "RSA");
        engine("MessageDigest", "SHA-1", "SHA-1");
        engine("Signature", "SHA256withRSA", "SHA256withRSA");
    }

    /**
     * Offers under this provider's name the engine that another installed provider has for
     * jdkAlgorithm. Algorithm names are looked up without regard to case, so "SHA256WithRSA" finds
     * "SHA256withRSA" too.
     */
    private void engine(final String type, String algorithm, final String jdkAlgorithm) {
        putService(new Service(this, type, algorithm, InfosecProvider.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
                for (Provider p : Security.getProviders()) {
                    Service s = p instanceof InfosecProvider ? null : p.getService(type, jdkAlgorithm);
                    if (s != null) {
                        return s.newInstance(constructorParameter);
                    }
                }
                throw new NoSuchAlgorithmException(type + "." + jdkAlgorithm);
            }
        });
    }
}

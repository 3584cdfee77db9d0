/*
 * Static helpers that wrap JCA calls for Base64 conversion, triple-DES with a fixed IV, RSA key
 * generation, certificate parsing, password-protected private keys, block-wise RSA encryption, and
 * SHA-1 or SHA-256 signing and verification. Every cipher, key factory, digest, signature and
 * certificate factory is requested by the provider name "INFOSEC", which the static block
 * registers once when the class loads. Calls are layered: signing runs signByHashID or sign, then
 * signSHA1, privateEncryptPwd and privateEncrypt. SHA-1 verification runs verifySign or
 * verifySign_all, then publicDecryptCert and publicDecrypt. Most methods catch every exception,
 * print it and return null, so callers must test results rather than rely on the declared throws;
 * the verify methods return int codes instead.
 */
package cn.com.brivotia.icbc;

import cn.com.brivotia.icbccrypto.CEA;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.util.base64.MyBASE64Decoder;
import cn.com.brivotia.util.base64.MyBASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state; the only shared state is the JVM-wide provider list changed in the
 * static block.
 */
public class ReturnValue {
	static {
		// Security.addProvider returns -1 and changes nothing if a provider of the same name is
		// already installed, and every lookup here names the provider explicitly, so its position
		// in the list does not matter.
		Security.addProvider(new InfosecProvider());
	}
	
	/**
	 * Returns the encoded text as bytes in the platform default charset; Base64 output is ASCII,
	 * so the bytes match the characters. Returns null only when the encoder throws.
	 */
	public static byte[] base64enc( byte[] plainText ) {
		byte[] crypted = null;
		String b64enc = null;
	        try {
	            b64enc = new MyBASE64Encoder().encode(plainText);
	            crypted = b64enc.getBytes();
		} catch(Exception e) {
			e.printStackTrace();	
		}
		return crypted;
	}
	/**
	 * Decodes through a stream over enc; any decoder failure is printed and gives null instead of
	 * an exception.
	 */
	public static byte[] base64dec( byte[] enc ) {
		byte[] b   = null;
	        try {
				 b = new MyBASE64Decoder().decodeBuffer(new ByteArrayInputStream(enc));
		} catch(Exception e) {
			e.printStackTrace();	
		}
		return b;
	}
	/**
	 * Encrypts with triple-DES under an IV built in the loop below. The transformation "DESEDE"
	 * names no mode or padding, so the provider's defaults apply, and desDecrypt must use the same
	 * ones. DESedeKeySpec reads the first 24 bytes of _3desKey and rejects shorter keys; that
	 * failure, like any other, is printed and returns null despite the declared throws.
	 */
	public static byte[]
	desEncrypt(byte[] _clearText, byte[] _3desKey)
	throws InvalidKeySpecException,
	IOException, NoSuchProviderException, NoSuchAlgorithmException {

		byte[] encryptedByte = null;

		try {
			byte[] ivByte = new byte[8];
			for (int i = 0; i < 8; i++) {
				// Byte i holds i+1, giving 01 02 ... 08; desDecrypt builds the same bytes, and
				// changing either side stops existing ciphertext from decrypting.
				ivByte[i] = (byte)(i + 1);
			}

			IvParameterSpec iv = new IvParameterSpec(ivByte);

			DESedeKeySpec keySpec = new DESedeKeySpec(_3desKey);
			SecretKeyFactory keyFactory
			= SecretKeyFactory.getInstance("DESEDE", "INFOSEC");
			SecretKey key = keyFactory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DESEDE", "INFOSEC");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			encryptedByte = cipher.doFinal(_clearText);
		} catch (Exception e) {
			e.printStackTrace();
			encryptedByte = null;
		}

		return encryptedByte;
	}
	/**
	 * Reverses desEncrypt with the same key handling and IV; any failure, including a wrong key or
	 * bad padding, gives null.
	 */
	public static byte[]
	desDecrypt(byte[] _encrypted, byte[] _3desKey)
	throws InvalidKeySpecException,
	IOException, NoSuchProviderException, NoSuchAlgorithmException {

		byte[] clearByte = null;

		try {
			byte[] ivByte = new byte[8];
			for (int i = 0; i < 8; i++) {
				ivByte[i] = (byte)(i + 1);
			}

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESEDE", "INFOSEC");
			DESedeKeySpec keySpec = new DESedeKeySpec(_3desKey);
			IvParameterSpec iv = new IvParameterSpec(ivByte);

			SecretKey key = keyFactory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance("DESEDE", "INFOSEC");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);

			clearByte = cipher.doFinal(_encrypted);

			// never return more bytes than the ciphertext had
			if (clearByte.length > _encrypted.length) {
				// Example: 16 ciphertext bytes that decrypt to 20 bytes return only the first 16;
				// the second copy into a fresh array keeps the same content.
				byte[] rtnClrByte = new byte[_encrypted.length];
				System.arraycopy(clearByte, 0, rtnClrByte, 0, _encrypted.length);
				clearByte = new byte[rtnClrByte.length];
				System.arraycopy(rtnClrByte, 0, clearByte, 0, rtnClrByte.length);
			}

		} catch (Exception e) {
			e.printStackTrace();
			clearByte = null;
		}

		return clearByte;
	}

	/**
	 * Returns _keyLen bytes from SecureRandom.generateSeed after mixing _seed into the generator;
	 * for desEncrypt the length must be at least 24, since DESedeKeySpec needs that many. Any
	 * exception gives null.
	 */
	public static byte[] genDESKey(byte[] _seed, int _keyLen) throws NoSuchAlgorithmException {
		byte[] orign = null;
		try {
			SecureRandom rnd = new SecureRandom();
			rnd.setSeed(_seed);
			orign = rnd.generateSeed(_keyLen);
		} catch ( Exception e ) {
			e.printStackTrace();
			orign = null;
		}
		return orign;
	}
	/**
	 * Parses a certificate, in plain DER or the chunked form rejoined below, and returns the
	 * values of its subject DN, each followed by "\n". Example: a subject "CN=abc,O=xyz" that is
	 * not reordered gives "abc\nxyz\n". An empty DN leaves certID null, and any parsing failure
	 * also returns null.
	 */
	public static String getCertID(byte[] _certbyte) {
		String certID = null;
		try {

			// not plain DER: rejoin the chunks, each led by a 3-byte length
			if( _certbyte[0] != 48 || _certbyte[1] != (byte)0x82 ) {
				int certlen = _certbyte.length;
				int j = 0;
				byte[] tmp = new byte[certlen];
				int orglen = 0;
				for(int i = 0; i < certlen; ) {
					// Each chunk length is three unsigned big-endian bytes; adding 256 undoes
					// Java's signed bytes. Example: 00 01 2C gives 300, so the next 300 bytes go
					// to tmp and i moves by 303. A length running past the array makes arraycopy
					// throw, and the method returns null.
					int len = (_certbyte[i] < 0 ? _certbyte[i] + 256 : _certbyte[i]) << 16;
					len += (_certbyte[i+1] < 0 ? _certbyte[i+1] + 256 : _certbyte[i+1]) << 8;
					len += (_certbyte[i+2] < 0 ? _certbyte[i+2] + 256 : _certbyte[i+2]);
					System.arraycopy(_certbyte, i+3,tmp, j, len);
					i += 3 + len;
					j += len;
					orglen += 3;
				}
				// orglen counted 3 per chunk, so subtracting it leaves the payload size: two
				// chunks in a 606-byte input leave 600 bytes.
				orglen = certlen - orglen;
				_certbyte = new byte[orglen];
				System.arraycopy(tmp,0,_certbyte,0,orglen);
			}

			CertificateFactory certFactory
			= CertificateFactory.getInstance("X.509", "INFOSEC");
			ByteArrayInputStream bais = new ByteArrayInputStream(_certbyte);
			Certificate orgCert = certFactory.generateCertificate(bais);
			bais.close();

			X509Certificate x509cert = (X509Certificate)orgCert;

			String subjctDN = x509cert.getSubjectDN().getName();
			// DN items may be reordered by DNItemReverseUtil before splitting, and the output
			// lines follow the resulting order.
			if (DNItemReverseUtil.isDNReversed(subjctDN))
				subjctDN = DNItemReverseUtil.reverseDN(subjctDN);
			StringTokenizer st = new StringTokenizer(subjctDN, ",");
			String tmp;
			while (st.hasMoreTokens()) {
				tmp = st.nextToken();
				// Each comma token gives the text after its first '=' up to any next '='; a token
				// with no '=' makes the second nextToken throw, and the whole result becomes null.
				StringTokenizer st2 = new StringTokenizer(tmp, "=");
				st2.nextToken();
				String certid = st2.nextToken();
				certid += "\n";
				if (certID == null) {
					certID = certid;
				} else {
					certID += certid;
				}
			}


		} catch(Exception e) {
			e.printStackTrace();	
			certID = null;
		}
		return certID;
	}
	/**
	 * Accepts only a plain DER certificate whose two-byte length field matches the array: bytes 2
	 * and 3 form a big-endian length and the 4 header bytes are added. Example: 30 82 03 1A gives
	 * 3*256+26 = 794, so the array must be exactly 798 bytes. Arrays under 256 bytes are rejected.
	 * With no catch here, an empty array, or a one-byte array starting 0x30, throws
	 * ArrayIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public static boolean checkCertLength(byte[] cert) {
		if( cert[0] != 0x30 || cert[1] != (byte)0x82 ) {
			return false;
		}
		if(cert.length < 256) {
			return false;
		}
		int len = (cert[2] < 0 ? (int)cert[2] + 256 : (int)cert[2]) * 16 * 16;
		len += (cert[3] < 0 ? (int)cert[3] + 256 : (int)cert[3]);
		len += 4;
		if(len != cert.length) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the private key encoding in slot 0 and the public key encoding in slot 1, the forms
	 * privateEncrypt and publicEncrypt parse as PKCS#8 and X.509. On failure the outer array is
	 * still returned with both slots null, so callers must test the slots, not the array.
	 */
	public static byte[][] genRSAKey(int keylength, byte[] seed) throws NoSuchAlgorithmException,
	NoSuchProviderException,
	InvalidAlgorithmParameterException {
		byte[][] key = new byte[2][];
		try {
			SecureRandom rnd = new SecureRandom();        		
			rnd.setSeed(seed);
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "INFOSEC");
			kpg.initialize(keylength);
	   		KeyPair kp = kpg.generateKeyPair();
	   		
	   		key[0] = kp.getPrivate().getEncoded();
	   		key[1] = kp.getPublic().getEncoded();
	   	} catch ( Exception e ) {
	   		key[1] = null;
	   		key[0] = null;
	   		e.printStackTrace();
	   	}
	   	
	   	return key;
	   	
	}
	public static byte[]
	getPublicKey( byte[] flatform_certbyte )
	throws CertificateException,
	IOException, NoSuchProviderException,
	InvalidKeySpecException, NoSuchAlgorithmException
	{
		byte[] pub = null;
		try {
			byte[] _certbyte = flatform_certbyte;

			// not plain DER: rejoin the chunks, each led by a 3-byte length
			if( _certbyte[0] != 48 || _certbyte[1] != (byte)0x82 ) {
				int certlen = _certbyte.length;
				int j = 0;
				byte[] tmp = new byte[certlen];
				int orglen = 0;
				for(int i = 0; i < certlen; ) {
					int len = (_certbyte[i] < 0 ? _certbyte[i] + 256 : _certbyte[i]) << 16;
					len += (_certbyte[i+1] < 0 ? _certbyte[i+1] + 256 : _certbyte[i+1]) << 8;
					len += (_certbyte[i+2] < 0 ? _certbyte[i+2] + 256 : _certbyte[i+2]);
					System.arraycopy(_certbyte, i+3,tmp, j, len);
					i += 3 + len;
					j += len;
					orglen += 3;
				}
				orglen = certlen - orglen;
				_certbyte = new byte[orglen];
				System.arraycopy(tmp,0,_certbyte,0,orglen);
			}
			
		    CertificateFactory certFactory
				= CertificateFactory.getInstance("X.509", "INFOSEC");
			java.io.ByteArrayInputStream bais = new ByteArrayInputStream(_certbyte);
		    Certificate orgCert = certFactory.generateCertificate((java.io.InputStream)bais);
		    bais.close();
		    
		    pub = orgCert.getPublicKey().getEncoded();
		    // A null encoding is turned into an exception so that it takes the same
		    // print-and-return-null path as other failures.
		    if(pub == null)
		    	throw(new NullPointerException());
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return pub;
	}
	/**
	 * Drops the first two bytes of prikeysk and decrypts the rest with CEA.Decrypt keyed by the
	 * password's bytes in the platform default charset; a nonzero return code gives null. The
	 * output buffer is the input length minus two, so inputs shorter than two bytes throw
	 * NegativeArraySizeException and also give null.
	 */
	public static byte[] getPrivateKey( byte[] prikeysk , char[] password ) throws NoSuchAlgorithmException, NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] pri = null;
		byte[] tmp = null;
		try {
			tmp = new byte[prikeysk.length-2];
			System.arraycopy( prikeysk, 2, tmp, 0, tmp.length );
			
			pri = new byte[tmp.length];
			
			
			String passwd = new String( password );
			
			CEA cea = new CEA();
			
			int iRet = cea.Decrypt( tmp, pri, pri.length , passwd.getBytes(), passwd.getBytes().length );
			
			if( iRet != 0 ) 
				pri = null;
			
		} catch (Exception e) {
			e.printStackTrace();
			pri = null;
		}
		
		return pri;
		

	}

	/**
	 * Hashes all of _src with SHA-1 and encrypts the bare 20-byte digest with the
	 * password-protected key through privateEncryptPwd, under PKCS#1 padding but with no
	 * DigestInfo wrapper. verifySign and verifySign_all compare the recovered bytes directly with
	 * a fresh SHA-1 digest, so both sides must keep this form.
	 */
	public static byte[]
	signSHA1(byte[] _src,
		int _digIndex,
		byte[] _signkey,
		char[] _password)
		throws SignatureException, NoSuchAlgorithmException, InvalidKeyException,
		NoSuchProviderException {
		
		byte[] signature = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1", "INFOSEC");
		    digest.update(_src, 0, _src.length);
			byte[] localDigest = digest.digest();
			signature = privateEncryptPwd(localDigest, _signkey, _password);
		} catch (Exception e) {
			e.printStackTrace();
			signature = null;
		}
		return signature;
	}
	
	//用口令解开私钥，再以SHA256withRSA签名。
	public static byte[] sha256SignPwd(byte[] _src,		
 								      byte[] _encryptedprivatekey,	  
								      char[] _password )
								      throws NoSuchAlgorithmException, NoSuchProviderException, 
										     IOException, InvalidKeySpecException {
	byte[] encrypttext = null;
	int length=0;
	try{
		
		// The same two-byte prefix that getPrivateKey and privateEncryptPwd skip is dropped here;
		// a key shorter than two bytes throws and returns null.
		length=_encryptedprivatekey.length-2;			
		encrypttext = new byte[length];
		System.arraycopy(_encryptedprivatekey, 2, encrypttext, 0,  length );
		
		CEA cea = new CEA();
		byte[] _encpassword = new String(_password).getBytes();        //密码转化为字节数组
		
		byte[] deencryptedkey=new byte[length];	
		int ret = cea.Decrypt(encrypttext, deencryptedkey, length, _encpassword, _encpassword.length);
		// A nonzero code returns null directly, without printing anything.
		if(ret!=0)
			return null;

	// The unwrapped bytes must be a PKCS#8 RSA key. Unlike signSHA1, SHA256withRSA hashes the data
	// and builds the DigestInfo itself, so these signatures verify only on the Signature route in
	// verifySign_all.
	PKCS8EncodedKeySpec keyspec = new PKCS8EncodedKeySpec(deencryptedkey);
	KeyFactory keyfactory = KeyFactory.getInstance("RSA", "INFOSEC");
	PrivateKey priKey = keyfactory.generatePrivate(keyspec);
	Signature pwdsign = Signature.getInstance("SHA256withRSA", "INFOSEC");
	
	pwdsign.initSign(priKey);                                              //初始化密钥
//	对明文用私钥签名
	pwdsign.update(_src, 0 ,  _src.length);
	
	
	byte[] signbyte = pwdsign.sign();                   //根据密钥和数据对数据进行签名，返回的是字节数组 

	return signbyte;
	
	
	}catch(Exception e){
		e.printStackTrace();	
		
	}
	return null;
}



//自动判断使用哪个函数。
public static byte[]
signByHashID(byte[] _src,
int _digIndex,
byte[] _signkey,
char[] _password,
String hashAlgorithmId)
throws SignatureException, NoSuchAlgorithmException, InvalidKeyException,
NoSuchProviderException {

byte[] signature = null;
// Only the exact, case-sensitive strings "SHA1" and "SHA256" are accepted; null, "sha256" or
// anything else returns null before any key work.
if (!("SHA1".equals(hashAlgorithmId) || "SHA256".equals(hashAlgorithmId))) {
  return null;
}

	// "SHA1" gives the bare-digest form that verifySign checks; "SHA256" gives a standard
	// SHA256withRSA signature.
	if ("SHA1".equals(hashAlgorithmId)) {
			signature = signSHA1(_src, _digIndex, _signkey, _password);			
		} else {	   
			try {
				signature = sha256SignPwd( _src, _signkey, _password);
			} 	
			catch(Exception e) {
				e.printStackTrace();	
				signature = null;
			}				
		}

return signature;

}



	public static byte[]
	sign(byte[] _src,
		 int _digIndex,
		 byte[] _signkey,
		 char[] _password)
		 throws SignatureException, NoSuchAlgorithmException, InvalidKeyException,
		 NoSuchProviderException {
		// Always produces the SHA-1 bare-digest signature, the same result as signByHashID with
		// "SHA1", or null on any failure.
		byte[] signature = null;
			try {
				signature = signSHA1(_src, _digIndex, _signkey, _password);
			} catch (Exception e) {
				e.printStackTrace();
				signature = null;
			}
			return signature;
		}

	public static int
	verifySign(byte[] _src, int _digIndex, byte[] _cert, byte[] sign)
	 throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
		// Only plain DER passes checkCertLength, so publicDecryptCert never needs to rejoin chunks
		// on this route.
		if(!checkCertLength(_cert)) {
			return -1;
		}
    	boolean cmp = false;
    	// Codes: -1 for a certificate rejected by checkCertLength, 0 when the recovered digest
    	// equals the SHA-1 of all of _src, and 1 for a mismatch or any exception.
    	int rtn = 1;
		try {
	   		MessageDigest digest = MessageDigest.getInstance("SHA-1", "INFOSEC");
	   		digest.update(_src, 0, _src.length);
	   		byte[] localDgst = digest.digest();
			// publicDecryptCert returns null on failure, and Arrays.equals with null against a
			// real digest is false, so the result is 1.
			byte[] originDgst = publicDecryptCert(sign, _cert);
		
			cmp = Arrays.equals(originDgst, localDgst);

			if (cmp) {
				rtn = 0;
			} else {
				rtn = 1;
			}
		} catch (Exception e) {
			rtn = 1;
			e.printStackTrace();
		}

		return rtn;
	}

	//验签统一接口，按签名中摘要的长度选择SHA1或SHA256。
	public static int
	verifySign_all(int _digIndex, byte _src[], int data_len, byte _cert[], byte sign[]) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
		// With _digIndex 0 a 20-byte recovered digest never verifies, so 0 accepts only signatures
		// that take the SHA256withRSA route below.
		if(_digIndex != 0 && 1 != _digIndex)
			return -1;

		if(!checkCertLength(_cert)) {
				return -1;
			}
		    
			// Codes: 0 when verified, -1 for bad arguments, a bad certificate layout or a
			// signature that does not match, and 1 for any exception.
			int rtn = -1;
			byte[] originDgst = null;
			byte[] localDgst = null;
		    
		    try {
				// A null result from publicDecryptCert makes the length check below throw into the
				// catch, giving 1. Both routes check only the first data_len bytes of _src.
				originDgst = publicDecryptCert(sign, _cert);    //解出签名中的摘要数据

				//判断签名摘要的长度，以此判断签名值使用何种hash算法来进行的。
				if (originDgst.length == 20) {  //SHA1签名
		    			
					if(_digIndex == 1)
					{
						MessageDigest digest = MessageDigest.getInstance("SHA-1", "INFOSEC");
						digest.update(_src, 0, data_len);
						localDgst = digest.digest();
						//比对证书摘要内容和本地sha-1运算后的摘要内容
						if( Arrays.equals(originDgst, localDgst) )
							rtn = 0;
					}
					

				}
				else{  //sha256 signature

					Signature pwdsign = null;

					pwdsign = Signature.getInstance("SHA256WithRSA", "INFOSEC");

					if(pwdsign  == null)
					{
						return rtn;
					}

					//对明文用证书公钥进行验证
					CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "INFOSEC");
					ByteArrayInputStream bais = new ByteArrayInputStream(_cert);
					Certificate orgCert = certFactory.generateCertificate(bais);
					bais.close();
				
					// On this route the Signature object does its own hashing and DigestInfo
					// check, and originDgst serves only to pick the route.
					pwdsign.initVerify(orgCert.getPublicKey());
					pwdsign.update(_src, 0 ,  data_len);
					if(pwdsign.verify(sign)){
						rtn = 0;
					}

				}

			} catch (Exception e) {
				rtn = 1;
			}

			return rtn;
    	}

	/**
	 * Unwraps the key as getPrivateKey does and passes the result, which must be PKCS#8, to
	 * privateEncrypt; a nonzero Decrypt code or any exception gives null. encrypttext first holds
	 * the wrapped key and is then reused for the result.
	 */
	public static byte[]
	privateEncryptPwd(byte[] _src,
	byte[] _encryptedprivatekey,
	char[] _password)
	throws NoSuchAlgorithmException,
	NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] encrypttext = null;
		try{
			encrypttext = new byte[_encryptedprivatekey.length-2];
			System.arraycopy(_encryptedprivatekey, 2, encrypttext, 0,  encrypttext.length);
			CEA cea = new CEA();
			byte[] _encpassword = new String(_password).getBytes();        //密码转化为字节数组

			byte[] deencryptedkey=new byte[encrypttext.length];
			int ret = cea.Decrypt(encrypttext, deencryptedkey, deencryptedkey.length, _encpassword, _encpassword.length);
			if(ret!=0)
				encrypttext = null;
			else 
				encrypttext = privateEncrypt(_src, deencryptedkey);
			
	} catch(Exception e) {
			encrypttext = null;
			e.printStackTrace();	
	}
	
	return encrypttext;
	}


	/**
	 * Same unwrapping, then privateDecrypt. decrypttext starts null and is set only when the code
	 * is zero, so a rejected password returns null, as does a failure inside privateDecrypt.
	 */
	public static byte[]
	privateDecryptPwd(byte[] _src,
	byte[] _encryptedprivatekey,
	char[] _password)
	throws NoSuchAlgorithmException,
	NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] encrypttext = null, decrypttext = encrypttext;
		try{
			encrypttext = new byte[_encryptedprivatekey.length-2];
			System.arraycopy(_encryptedprivatekey, 2, encrypttext, 0,  encrypttext.length);
			CEA cea = new CEA();
			byte[] _encpassword = new String(_password).getBytes();        //密码转化为字节数组

			byte[] deencryptedkey=new byte[encrypttext.length];
			int ret = cea.Decrypt(encrypttext, deencryptedkey, deencryptedkey.length, _encpassword, _encpassword.length);
			if(ret==0)
				decrypttext = privateDecrypt(_src, deencryptedkey);
	} catch(Exception e) {
			e.printStackTrace();	
	}
	return decrypttext;

	}

	/**
	 * Splits _data into blockSize slices and RSA-encrypts each with PKCS#1 padding as a separate
	 * operation, concatenating the outputs; the key must be PKCS#8.
	 */
	public static byte[]
	privateEncrypt(byte[] _data, byte[] _pri)
	throws NoSuchAlgorithmException,
	NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] encryptedByte = null;

		try {
			java.security.spec.PKCS8EncodedKeySpec keySpec
			= new java.security.spec.PKCS8EncodedKeySpec(_pri);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "INFOSEC");
			PrivateKey key = keyFactory.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");

			cipher.init(Cipher.ENCRYPT_MODE, key);
			int blockSize = cipher.getBlockSize();

			int totalLen = _data.length;

			// Rounds up: 250 bytes with blockSize 117 give (250+116)/117 = 3, so the loop handles
			// bytes 0-116 and 117-233 and the final call gets the last 16.
			int numBlocks = (totalLen + blockSize - 1) / blockSize;
			int offset = 0, len = totalLen, correntLen = 0;
			// The whole buffer, numBlocks*(blockSize+11) bytes, is returned, so its length comes
			// from the block count; bytes past what the cipher wrote stay zero. Empty _data gives
			// numBlocks 0 and a zero-length buffer, so copying the final block throws and null is
			// returned.
			byte[] cipherText = new byte[numBlocks * (blockSize+11)], cipherLoop;
			for (int i = 0; i < numBlocks - 1; i++) {
				cipher.init(Cipher.ENCRYPT_MODE, key);
				cipherLoop = cipher.doFinal(_data, offset, blockSize);
				System.arraycopy(cipherLoop, 0, cipherText, correntLen, cipherLoop.length);

				offset += blockSize;
				len -= blockSize;
				correntLen += cipherLoop.length;

			}

			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptedByte = cipher.doFinal(_data, offset, len);

			System.arraycopy(encryptedByte, 0, cipherText, correntLen, encryptedByte.length);

			encryptedByte = cipherText;
	} catch(Exception e) {
			e.printStackTrace();	
			encryptedByte = null;
	}

	return encryptedByte;
	}


	/**
	 * Reverses privateEncrypt: each blockSize slice of _encrypted must be one complete RSA block.
	 * The buffer holds numBlocks*(blockSize-11) bytes, and the result is trimmed to the bytes
	 * actually recovered.
	 */
	public static byte[]
	privateDecrypt(byte[] _encrypted, byte[] _pri)
	throws NoSuchAlgorithmException,
	NoSuchProviderException, IOException, InvalidKeySpecException {
		byte[] cipherText = null, clearText = cipherText;
		try {
			java.security.spec.PKCS8EncodedKeySpec keySpec
			= new java.security.spec.PKCS8EncodedKeySpec(_pri);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "INFOSEC");
			PrivateKey key = keyFactory.generatePrivate(keySpec);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");

			cipher.init(Cipher.DECRYPT_MODE, key);

			int blockSize = cipher.getBlockSize();

			int totalLen = _encrypted.length;

			int numBlocks = (totalLen + blockSize - 1) / blockSize;
			int offset = 0, len = totalLen, correntLen = 0;
			byte[] cipherTextLoop;
			cipherText = new byte[numBlocks * (blockSize-11)];

			for (int i = 0; i < numBlocks - 1; i++) {
				cipher.init(Cipher.DECRYPT_MODE, key);
				cipherTextLoop = cipher.doFinal(_encrypted, offset, blockSize);
				System.arraycopy(cipherTextLoop, 0, cipherText, correntLen, cipherTextLoop.length);

				offset += blockSize;
				len -= blockSize;
				correntLen += cipherTextLoop.length;

			}

			cipher.init(Cipher.DECRYPT_MODE, key);

			clearText = cipher.doFinal(_encrypted, offset, len);

			System.arraycopy(clearText, 0, cipherText, correntLen, clearText.length);		

			// Trimming example: two blocks yielding 117 and 16 bytes give correntLen 117 and a
			// 133-byte result.
			byte[] cipherText2 = new byte[correntLen+clearText.length];
			System.arraycopy(cipherText, 0, cipherText2, 0, correntLen + clearText.length);

			clearText = cipherText2;

	} catch(Exception e) {
			e.printStackTrace();	
			clearText = null;
	}

	return clearText;
	}

	/**
	 * Rejoins chunked certificate bytes as getCertID does, parses the certificate and encrypts
	 * _plain with its public key through publicEncrypt; any failure gives null.
	 */
	public static byte[] 
	publicEncryptCert( byte[] _plain , byte[] pubkeysk ) throws CertificateException, IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
	byte[] pub = null;
		try {
			byte[] _certbyte = pubkeysk;

			// not plain DER: rejoin the chunks, each led by a 3-byte length
			if( _certbyte[0] != 48 || _certbyte[1] != (byte)0x82 ) {
				int certlen = _certbyte.length;
				int j = 0;
				byte[] tmp = new byte[certlen];
				int orglen = 0;
				for(int i = 0; i < certlen; ) {
					int len = (_certbyte[i] < 0 ? _certbyte[i] + 256 : _certbyte[i]) << 16;
					len += (_certbyte[i+1] < 0 ? _certbyte[i+1] + 256 : _certbyte[i+1]) << 8;
					len += (_certbyte[i+2] < 0 ? _certbyte[i+2] + 256 : _certbyte[i+2]);
					System.arraycopy(_certbyte, i+3,tmp, j, len);
					i += 3 + len;
					j += len;
					orglen += 3;
				}
				orglen = certlen - orglen;
				_certbyte = new byte[orglen];
				System.arraycopy(tmp,0,_certbyte,0,orglen);
			}
			
			CertificateFactory certFactory
				= CertificateFactory.getInstance("X.509", "INFOSEC");
			java.io.ByteArrayInputStream bais = new ByteArrayInputStream(_certbyte);
		    Certificate orgCert = certFactory.generateCertificate((java.io.InputStream)bais);
		    bais.close();
		    
		    pub = publicEncrypt( _plain, orgCert.getPublicKey().getEncoded() );
		    
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return pub;
	}
	/**
	 * Rejoins and parses the certificate like publicEncryptCert, then decrypts with its public
	 * key. verifySign uses this to recover the 20-byte digest that signSHA1 encrypted with the
	 * private key. Any failure gives null.
	 */
	public static byte[] 
	publicDecryptCert( byte[] _plain , byte[] pubkeysk ) throws CertificateException, IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
	byte[] pub = null;
		try {
			byte[] _certbyte = pubkeysk;

			// not plain DER: rejoin the chunks, each led by a 3-byte length
			if( _certbyte[0] != 48 || _certbyte[1] != (byte)0x82 ) {
				int certlen = _certbyte.length;
				int j = 0;
				byte[] tmp = new byte[certlen];
				int orglen = 0;
				for(int i = 0; i < certlen; ) {
					int len = (_certbyte[i] < 0 ? _certbyte[i] + 256 : _certbyte[i]) << 16;
					len += (_certbyte[i+1] < 0 ? _certbyte[i+1] + 256 : _certbyte[i+1]) << 8;
					len += (_certbyte[i+2] < 0 ? _certbyte[i+2] + 256 : _certbyte[i+2]);
					System.arraycopy(_certbyte, i+3,tmp, j, len);
					i += 3 + len;
					j += len;
					orglen += 3;
				}
				orglen = certlen - orglen;
				_certbyte = new byte[orglen];
				System.arraycopy(tmp,0,_certbyte,0,orglen);
			}
			
			CertificateFactory certFactory
				= CertificateFactory.getInstance("X.509", "INFOSEC");
			java.io.ByteArrayInputStream bais = new ByteArrayInputStream(_certbyte);
		    Certificate orgCert = certFactory.generateCertificate((java.io.InputStream)bais);
		    bais.close();
		    pub = publicDecrypt( _plain , orgCert.getPublicKey().getEncoded());
		    
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return pub;
	}
	
	/**
	 * Same block splitting and buffer sizing as privateEncrypt, but with an X.509-encoded public
	 * key; the result can be read back with privateDecrypt.
	 */
	public static byte[]
	publicEncrypt( byte[] _clear , byte[] _pub ) throws IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
	byte[] encryptedByte = null;
		try {
			X509EncodedKeySpec keySpec
			= new X509EncodedKeySpec(_pub);
			KeyFactory keyFactory
			= KeyFactory.getInstance("RSA", "INFOSEC");
			PublicKey key = keyFactory.generatePublic(keySpec);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			int blockSize = cipher.getBlockSize();

			int totalLen = _clear.length;

			int numBlocks = (totalLen + blockSize - 1) / blockSize;

			int offset = 0, len = totalLen, correntLen = 0;

			byte[] cipherText = new byte[numBlocks * (blockSize+11)], cipherLoop;

			for (int i = 0; i < numBlocks - 1; i++) {

				cipher.init(Cipher.ENCRYPT_MODE, key);
				cipherLoop = cipher.doFinal(_clear, offset, blockSize);

				System.arraycopy(cipherLoop, 0, cipherText, correntLen, cipherLoop.length);

				offset += blockSize;
				len -= blockSize;
				correntLen += cipherLoop.length;

			}

			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptedByte = cipher.doFinal(_clear, offset, len);

			System.arraycopy(encryptedByte, 0, cipherText, correntLen, encryptedByte.length);

			encryptedByte = cipherText;
			
		} catch( Exception e ) {
			e.printStackTrace();
			encryptedByte = null;
		}
		return encryptedByte;
	}
	/**
	 * Same block handling and trimming as privateDecrypt, but with an X.509-encoded public key, so
	 * it recovers what privateEncrypt produced, for example the bare digest from signSHA1.
	 */
	public static byte[]
	publicDecrypt( byte[] _encrypted , byte[] _pub ) throws IOException, NoSuchProviderException, InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] cipherText = null, clearText = cipherText;
		try {
			X509EncodedKeySpec keySpec
			= new X509EncodedKeySpec(_pub);
			KeyFactory keyFactory
			= KeyFactory.getInstance("RSA", "INFOSEC");
			PublicKey key = keyFactory.generatePublic(keySpec);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");
			cipher.init(Cipher.DECRYPT_MODE, key);

			int blockSize = cipher.getBlockSize();

			int totalLen = _encrypted.length;

			int numBlocks = (totalLen + blockSize - 1) / blockSize;

			int offset = 0, len = totalLen, correntLen = 0;

			byte[] cipherTextLoop;

			cipherText = new byte[numBlocks * (blockSize-11)];

			for (int i = 0; i < numBlocks - 1; i++) {

				cipher.init(Cipher.DECRYPT_MODE, key);
				cipherTextLoop = cipher.doFinal(_encrypted, offset, blockSize);

				System.arraycopy(cipherTextLoop, 0, cipherText, correntLen, cipherTextLoop.length);

				offset += blockSize;
				len -= blockSize;
				correntLen += cipherTextLoop.length;

			}

			cipher.init(Cipher.DECRYPT_MODE, key);

			clearText = cipher.doFinal(_encrypted, offset, len);

			System.arraycopy(clearText, 0, cipherText, correntLen, clearText.length);

			byte[] cipherText2 = new byte[correntLen+clearText.length];
			System.arraycopy(cipherText, 0, cipherText2, 0, correntLen + clearText.length);

			clearText = cipherText2;

		}catch( Exception e ) {
			e.printStackTrace();
			clearText = null;
		}
		return clearText;
	}	
}

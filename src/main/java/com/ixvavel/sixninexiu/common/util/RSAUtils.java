/*
 * RSA helpers that turn key text, decoded by Base64Utils, into key objects and then encrypt,
 * decrypt, sign or verify byte arrays. The four encrypt and decrypt methods run the same chunk
 * loop: they feed the cipher at most 117 bytes per call when encrypting and 128 when decrypting,
 * then join each block's output in order. genKeyPair returns a map of key objects, which
 * getPublicKey and getPrivateKey turn into the encoded text the other methods expect: X.509 for
 * public keys and PKCS#8 for private keys. No state is kept between calls apart from the static
 * constants, and each call builds its own KeyFactory and Cipher or Signature.
 */
package com.ixvavel.sixninexiu.common.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSAUtils {

	/**
	 * Public and not final, so it is read on every call and any reassignment changes all later key
	 * parsing and generation.
	 */
	public static String KEY_ALGORITHM = "RSA";

	/**
	 * With PKCS#1 v1.5 padding, each encrypted block is as long as the key's modulus, which is
	 * what the two block constants below assume.
	 */
	public static String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * Shared by sign and verify, so a signature checks out only when both sides use this same
	 * algorithm.
	 */
	public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

	/**
	 * Map keys under which genKeyPair stores the key objects and from which getPublicKey and
	 * getPrivateKey read them.
	 */
	public static final String PUBLIC_KEY = "RSAPublicKey";

	public static final String PRIVATE_KEY = "RSAPrivateKey";

	/**
	 * PKCS#1 v1.5 padding takes 11 bytes of each block, so a 1024-bit (128-byte) key leaves 128 -
	 * 11 = 117 bytes of plaintext per block.
	 */
	public static final int MAX_ENCRYPT_BLOCK = 117;

	/**
	 * Every ciphertext block of a 1024-bit key is exactly 128 bytes, so decryption input is cut at
	 * 128-byte boundaries.
	 */
	public static final int MAX_DECRYPT_BLOCK = 128;

	
	/**
	 * Expects the private key as PKCS#8 encoded text, and data made of whole 128-byte blocks such
	 * as encryptByPublicKey produces; the decrypted blocks are joined in order.
	 */
	public static byte[] decryptByPrivateKey(byte[] data, String key)
			throws Exception {
		byte[] keyBytes = Base64Utils.decode(key);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// Each pass decrypts one block, e.g. 256 bytes of input gives calls at offsets 0 and 128;
		// empty input skips the loop and returns an empty array.
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			// The offset is recomputed from the block counter, which matches advancing by the
			// chunk length because only the last chunk can be shorter.
			offSet = i * MAX_DECRYPT_BLOCK;
		}
		byte[] decryptedData = out.toByteArray();
		out.close();
		return decryptedData;
	}

	
	/**
	 * Counterpart for data made by encryptByPrivateKey; the key must be X.509 encoded text such as
	 * getPublicKey returns.
	 */
	public static byte[] decryptByPublicKey(byte[] data, String key)
			throws Exception {
		byte[] keyBytes = Base64Utils.decode(key);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_DECRYPT_BLOCK;
		}
		byte[] decryptedData = out.toByteArray();
		out.close();
		return decryptedData;
	}

	
	/**
	 * Encrypts with the PKCS#8 private key so that decryptByPublicKey with the matching public key
	 * can recover the data.
	 */
	public static byte[] encryptByPrivateKey(byte[] data, String key)
			throws Exception {
		byte[] keyBytes = Base64Utils.decode(key);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// Example: 250 bytes go in as 117, 117 and 16 bytes, and each block yields 128 bytes of
		// ciphertext, so the result is 384 bytes.
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return encryptedData;
	}

	
	/**
	 * Public-key counterpart of encryptByPrivateKey; its output is meant for decryptByPrivateKey
	 * with the matching private key.
	 */
	public static byte[] encryptByPublicKey(byte[] data, String key)
			throws Exception {
		byte[] keyBytes = Base64Utils.decode(key);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return encryptedData;
	}

	
	/**
	 * Generates 1024-bit keys, the size both block constants rely on; the map holds key objects,
	 * so pass it to getPublicKey or getPrivateKey to get strings the other methods accept.
	 */
	public static Map<String, Object> genKeyPair() throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator
				.getInstance(KEY_ALGORITHM);
		keyPairGen.initialize(1024);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		Map<String, Object> keyMap = new HashMap(2);
		keyMap.put(PUBLIC_KEY, publicKey);
		keyMap.put(PRIVATE_KEY, privateKey);
		return keyMap;
	}

	
	public static String getPrivateKey(Map<String, Object> keyMap)
			throws Exception {
		// Returns the PKCS#8 bytes as text; a map without this entry leaves key null, and
		// getEncoded then throws NullPointerException.
		Key key = (Key) keyMap.get(PRIVATE_KEY);
		return Base64Utils.encode(key.getEncoded());
	}

	
	public static String getPublicKey(Map<String, Object> keyMap)
			throws Exception {
		// Returns the X.509 encoded public key as text, the form parsed by decryptByPublicKey,
		// encryptByPublicKey and verify.
		Key key = (Key) keyMap.get(PUBLIC_KEY);
		return Base64Utils.encode(key.getEncoded());
	}

	
	/**
	 * Returns the signature as text through Base64Utils.encode, so verify must be given that same
	 * string.
	 */
	public static String sign(byte[] data, String privateKey) throws Exception {
		byte[] keyBytes = Base64Utils.decode(privateKey);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(priKey);
		signature.update(data);
		return Base64Utils.encode(signature.sign());
	}

	
	public static boolean verify(byte[] data, String publicKey, String sign)
			throws Exception {
		byte[] keyBytes = Base64Utils.decode(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey pubKey = keyFactory.generatePublic(keySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(pubKey);
		signature.update(data);
		// The sign text is decoded back to raw bytes before checking; if the data or key does not
		// match, the result is false.
		return signature.verify(Base64Utils.decode(sign));
	}
}

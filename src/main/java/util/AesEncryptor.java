package util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) under a 128-bit key made from a text key (the first 16 bytes of its MD5).
 */
public class AesEncryptor {

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        return cipher.doFinal(data);
    }
}

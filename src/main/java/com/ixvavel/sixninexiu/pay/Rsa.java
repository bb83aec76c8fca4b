/*
 * Signs text with an RSA private key and verifies a signature with an RSA public key, using
 * SHA1WithRSA over the UTF-8 bytes of the content. Keys and signatures travel as Base64 strings.
 * Both methods catch every exception, so sign returns null and doCheck returns false on any error.
 */
package com.ixvavel.sixninexiu.pay;

import com.ixvavel.sixninexiu.common.util.Base64Utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA公钥/私钥/签名工具包
 * <p/>
 * 字符串格式的密钥在未在特殊说明情况下都为BASE64编码格式
 */

public class Rsa {

    // 签名算法
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    // 签名
    public static String sign(String content, String privateKey) {
        try {
            // The private key string must decode to PKCS#8 bytes.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Utils.decode(privateKey));
            // The provider named "BC" must be registered, or getInstance throws and sign returns
            // null.
            KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));
            byte[] signed = signature.sign();
            return Base64Utils.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 验签
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            // Unlike sign, this uses the default provider; the public key must decode to X.509
            // SubjectPublicKeyInfo bytes.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Utils.decode(publicKey);
            PublicKey pubKey = keyFactory
                    .generatePublic(new X509EncodedKeySpec(encodedKey));
            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            // A false here looks the same as a bad key or malformed Base64, since those errors
            // also end in false.
            return signature.verify(Base64Utils.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Encrypts a string with the RSA public key decoded from PUBLIC_KEY as Base64 X.509 data. The
 * UTF-8 bytes are split into chunks that fit PKCS#1 padding, and the ciphertexts are joined into
 * one Base64 string.
 */
package com.draravex.peiyinwang.utils.network;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密。PUBLIC_KEY 填入服务端给的公钥（Base64 的 X.509 格式）；本仓库没有公钥，为空时加密抛出异常。
 */
public class RSAUtils {

    public static final String PUBLIC_KEY = "";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 公钥加密，按密钥长度分段，返回 Base64 字符串。
     */
    public static String encryptByPublicKey(String data) throws Exception {
        // An unset key is rejected before any decoding.
        if (PUBLIC_KEY.isEmpty()) {
            throw new IllegalStateException("RSA public key is not set");
        }
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key allows 256 - 11 = 245 input bytes
        // per block.
        int block = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
        byte[] input = data.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            // 500 bytes go in as chunks of 245, 245 and 10, and each chunk produces a full
            // 256-byte block. doFinal resets the cipher, so it is reused for the next chunk.
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

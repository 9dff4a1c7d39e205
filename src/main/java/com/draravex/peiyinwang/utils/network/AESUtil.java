/*
 * Encrypts a UTF-8 string with AES and returns Base64 with no line breaks; "hello" pads to one
 * 16-byte block, giving 24 Base64 characters.
 */
package com.draravex.peiyinwang.utils.network;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（ECB/PKCS5Padding），key 的 UTF-8 字节即密钥，须为 16、24 或 32 字节。
 */
public class AESUtil {

    /**
     * 加密 data，返回 Base64 字符串。
     */
    public static String encryptData(String key, String data) throws Exception {
        // A key whose UTF-8 length is not 16, 24 or 32 bytes makes cipher.init throw.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}

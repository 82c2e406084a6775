/*
 * Encrypts UTF-8 text with AES in CBC mode and returns one-line Base64, turning the key and IV
 * strings into bytes as UTF-8.
 */
package com.evradex.utils.encrypt.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * AES/CBC/PKCS5Padding 加密，结果为 Base64
     */
    public static String encrypt(String key, String iv, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key has to be 16, 24 or 32 bytes and the IV 16 bytes; otherwise init throws,
            // surfacing as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding rounds the cipher text up to whole 16-byte blocks, so 5 bytes become
            // 16 and 16 become 32 before Base64.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

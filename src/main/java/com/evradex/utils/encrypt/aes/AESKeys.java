/*
 * Supplies the fixed key and IV strings for AESUtils; each has to encode to 16 bytes in UTF-8.
 */
package com.evradex.utils.encrypt.aes;

/**
 * 报文加密的 AES 密钥与向量（各 16 字节，与服务端约定）
 */
public class AESKeys {
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String IV = "YOUR_AES_IV_16BY";

    public static String getKey() {
        return KEY;
    }

    public static String getIv() {
        return IV;
    }
}

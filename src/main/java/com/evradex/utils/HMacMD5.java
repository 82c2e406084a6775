/*
 * Produces a request signature from a key held in the class.
 */
package com.evradex.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：HMAC-MD5，十六进制小写
 */
public class HMacMD5 {
    private static final String SECRET = "YOUR_SIGN_SECRET";

    public static String encode(String text) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // Key and text are both taken as UTF-8 bytes, so the other side must encode the same
            // way for signatures to match.
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two digits, so the 16-byte MD5 result always gives 32
                // characters, and a negative byte such as -1 prints unsigned as "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked crypto exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}

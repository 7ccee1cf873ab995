/*
 * Hashes text with MD5 and renders the 16-byte digest as 32 hex characters, in lower or upper
 * case.
 */
package com.jallaren.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// MD5 of a UTF-8 string as hex.
public class JallaRenMD5 {

    public static String lowerCaseMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive and %02x pads to two digits, so
                // byte -1 prints ff and 5 prints 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String upperCaseMd5(String text) {
        return lowerCaseMd5(text).toUpperCase();
    }
}

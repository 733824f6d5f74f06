/*
 * Returns a 32-character lowercase hex string. Each of the 16 digest bytes is masked to 0..255 and
 * padded to two digits, so a byte 0x0a gives "0a".
 */
package com.lzy.okgo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** Lowercase hex MD5 of the string's UTF-8 bytes. */
    public static String string2MD5(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}

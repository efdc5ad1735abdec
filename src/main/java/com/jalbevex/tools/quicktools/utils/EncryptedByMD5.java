/*
 * toSaltedHash draws a random 16-byte salt and runs PBKDF2 with HMAC-SHA1 for 10000 rounds to a
 * 256-bit key, writing both as lowercase hex. matches reads the salt back from the record and
 * repeats the same derivation.
 */
package com.jalbevex.tools.quicktools.utils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 离线登录密码的存储形式：加盐的PBKDF2，记录为十六进制的"盐:哈希"
 */
public class EncryptedByMD5 {
    private static final int ITERATIONS = 10000;

    public static String toSaltedHash(String text) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // The record is 32 hex digits, a colon, then 64 hex digits.
        return toHex(salt) + ":" + toHex(pbkdf2(text, salt));
    }

    /** Whether text is the password that toSaltedHash turned into record. */
    public static boolean matches(String text, String record) {
        int colon = record.indexOf(':');
        if (colon < 0) return false;
        // The salt length is half the digits before the colon; non-hex digits there throw
        // NumberFormatException.
        byte[] salt = new byte[colon / 2];
        for (int i = 0; i < salt.length; i++) {
            salt[i] = (byte) Integer.parseInt(record.substring(2 * i, 2 * i + 2), 16);
        }
        // Equality requires the same lowercase hex the record was written with.
        return record.substring(colon + 1).equals(toHex(pbkdf2(text, salt)));
    }

    private static byte[] pbkdf2(String text, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(text.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as hex.
 */
package com.classic.okhttp.zmoumall.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 of a text, as 32 lower-case hex digits.
 */
public class MD5 {
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number, and %032x puts back the leading zero
            // digits that BigInteger drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure, including a null text, reaches the caller as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}

package com.pelderex.bestpay;

import java.security.MessageDigest;

/**
 * Digests for BestPay's order signatures.
 */
public class CryptTool {

    /** MD5 of the text's UTF-8 bytes, as upper-case hex. */
    public static String md5Digest(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}

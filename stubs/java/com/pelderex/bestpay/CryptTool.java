/*
 * Stand-in for BestPay's CryptTool (shipped with BestPay's SDK demo): the MD5 digest used to sign
 * BestPay orders, as upper-case hex.
 */
package com.pelderex.bestpay;

import java.security.MessageDigest;

public class CryptTool {

    public static String md5Digest(String src) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] b = md.digest(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}

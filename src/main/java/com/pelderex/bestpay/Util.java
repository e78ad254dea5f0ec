package com.pelderex.bestpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an order to BestPay's order service. Its address is a setting: system property
 * bestpay.order.url, or setOrderUrl.
 */
public class Util {
    private static String orderUrl = System.getProperty("bestpay.order.url", "");

    public static void setOrderUrl(String url) {
        orderUrl = url;
    }

    /** Posts the order's form text and returns the service's answer, or null when it can't be reached. */
    public static String order(String order) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(orderUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(order.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

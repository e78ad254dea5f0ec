/*
 * Stand-in for BestPay's order service (Util.order from BestPay's SDK demo, which posts the order
 * to BestPay's server and returns its "code&..." answer). BestPay is a billing service and is not
 * rebuilt: every order is accepted ("00"). Payment itself is answered by
 * com.bestpay.app.PaymentTask (unpaid).
 */
package com.pelderex.bestpay;

public class Util {

    public static String order(String order) {
        return "00&" + order;
    }
}

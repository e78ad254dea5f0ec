package com.pelderex;

public class Const {

    /** BestPay merchant key used in the order signatures (placeholder). */
    public static final String CKEY = "BESTPAY_KEY_PLACEHOLDER";

    /** WeChat app id (placeholder, same as WXPayEntryActivity's). */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** WeChat pay merchant id (placeholder). */
    public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

    /** What a WeChat payment was started for: 1 order, 2 recharge, 3 treasure. */
    public static int PAY_FROM = 0;
}

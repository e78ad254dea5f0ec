/*
 * Holds the WeChat prepay order that the server returns, with the body's top-level status beside
 * the order data.
 */
package com.pelderex.bean;

/**
 * Answer of PostWechat and TreasureWechatPost: the WeChat prepay order.
 * Body: {status:1, data:{oid, prepay_id, noncestr, time, paySign}}
 */
public class WechatPayOrderBean {

    /**
     * The top-level status of the body, separate from the order values inside data.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String oid;
        private String prepay_id;
        private String noncestr;
        private String time;
        /**
         * Returned exactly as received; nothing in this class computes or checks it.
         */
        private String paySign;

        public String getOid() {
            return oid;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTime() {
            return time;
        }

        public String getPaySign() {
            return paySign;
        }
    }
}

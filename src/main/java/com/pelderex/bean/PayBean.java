package com.pelderex.bean;

/**
 * Answer of CreateRechargeOrder.
 * Body: {status:1, data:{oid, orderDate, orderReqNo}}
 */
public class PayBean {

    private PayInfo data;

    public PayInfo getData() {
        return data;
    }
}

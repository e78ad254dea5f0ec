package com.pelderex.bean;

/**
 * Answer of PostYzfcs: the BestPay order; also the data of PayBean.
 * Body (PostYzfcs): {status:1, data:{data:{oid, orderDate, orderReqNo}}}
 */
public class PayInfo {

    private String oid;
    private String orderDate;
    private String orderReqNo;

    public String getOid() {
        return oid;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderReqNo() {
        return orderReqNo;
    }
}

package com.pelderex.bean;

import java.util.List;

/**
 * Answer of GetOrderList.
 * Body: {status:1, data:[{OrderInfo keys}]}
 */
public class OrderBean {

    private int status;
    private List<OrderInfo> data;

    public int getStatus() {
        return status;
    }

    public List<OrderInfo> getData() {
        return data;
    }
}

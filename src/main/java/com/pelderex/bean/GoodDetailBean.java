package com.pelderex.bean;

/**
 * Answer of GoodDetail.
 * Body: {status:1, data:{GoodDetailInfo keys}}
 */
public class GoodDetailBean {

    private int status;
    private GoodDetailInfo data;

    public int getStatus() {
        return status;
    }

    public GoodDetailInfo getData() {
        return data;
    }
}

package com.pelderex.bean;

/**
 * Answer of TreasureDetail.
 * Body: {status:1, data:{good:{TreasureInfo keys}, attend:[{path, username, num, ctime}], winners:[{path, qs, qtime, username, mobile, number, num}]}}
 */
public class TreasureDetailBean {

    private int status;
    private TreasureDetailInfo data;

    public int getStatus() {
        return status;
    }

    public TreasureDetailInfo getData() {
        return data;
    }
}

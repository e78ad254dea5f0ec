package com.pelderex.bean;

import java.util.List;

/**
 * Answer of Treasure: a page of lottery goods.
 * Body: {status:1, data:[{TreasureInfo keys}]}
 */
public class TreasureBean {

    private int status;
    private List<TreasureInfo> data;

    public int getStatus() {
        return status;
    }

    public List<TreasureInfo> getData() {
        return data;
    }
}

package com.pelderex.bean;

import java.util.List;

/**
 * Answer of TreasureMine (my rounds, or with status "3" the won rounds of all).
 * Body: {status:1, data:[{TreasureMineInfo keys}]}
 */
public class TreasureMineBean {

    private int status;
    private List<TreasureMineInfo> data;

    public int getStatus() {
        return status;
    }

    public List<TreasureMineInfo> getData() {
        return data;
    }
}

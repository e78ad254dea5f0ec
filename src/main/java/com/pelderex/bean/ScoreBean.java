package com.pelderex.bean;

import java.util.List;

/**
 * Answer of GetAccountDetail, GetGoodMoneyDetail and GetScoreDetail.
 * Body: {status:1, data:[{ScoreInfo keys}]}
 */
public class ScoreBean {

    private int status;
    private List<ScoreInfo> data;

    public int getStatus() {
        return status;
    }

    public List<ScoreInfo> getData() {
        return data;
    }
}

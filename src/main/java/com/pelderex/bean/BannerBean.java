package com.pelderex.bean;

import java.util.List;

/**
 * Answer of Banner.
 * Body: {status:1, data:[{path}]}
 */
public class BannerBean {

    private int status;
    private List<BannerInfo> data;

    public int getStatus() {
        return status;
    }

    public List<BannerInfo> getData() {
        return data;
    }
}

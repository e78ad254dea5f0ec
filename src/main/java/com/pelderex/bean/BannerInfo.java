package com.pelderex.bean;

/**
 * A banner image (item of BannerBean.data). Keys: {path}
 */
public class BannerInfo {

    private String path;

    public String getPath() {
        return path;
    }
}

package com.pelderex.bean;

import java.util.List;

/**
 * Answer of IndexGoods and CubeList: a page of goods with the banner image and title.
 * Body: {status:1, img, title, data:[{GoodInfo keys}]}
 */
public class GoodBean {

    private String img;
    private String title;
    private List<GoodInfo> data;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public List<GoodInfo> getData() {
        return data;
    }
}

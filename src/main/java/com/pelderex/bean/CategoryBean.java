package com.pelderex.bean;

import java.util.List;

/**
 * Answer of Category.
 * Body: {status:1, data:[{id, name}]}
 */
public class CategoryBean {

    private List<CategoryInfo> data;

    public List<CategoryInfo> getData() {
        return data;
    }
}

package com.pelderex.bean;

/**
 * A goods category (item of CategoryBean.data). Keys: {id, name}
 */
public class CategoryInfo {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

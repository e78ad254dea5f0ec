package com.pelderex.bean;

import java.util.List;

/**
 * Answer of HotCity.
 * Body: {status:1, data:["city name", ...]}
 */
public class HotCityBean {

    private int status;
    private List<String> data;

    public int getStatus() {
        return status;
    }

    public List<String> getData() {
        return data;
    }
}

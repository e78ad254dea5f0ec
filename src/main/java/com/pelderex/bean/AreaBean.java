package com.pelderex.bean;

import com.pelderex.greendao.entity.Area;
import java.util.List;

/**
 * Answer of GetArea: all provinces, cities and districts.
 * Body: {status:1, data:[{id:long, name, level:"1"|"2"|"3", upid:"0" or parent id}]}
 */
public class AreaBean {

    private int status;
    private List<Area> data;

    public int getStatus() {
        return status;
    }

    public List<Area> getData() {
        return data;
    }
}

package com.pelderex.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A province (level "1", upid "0"), city (level "2") or district (level "3"); upid is the id of
 * the one above. Rows come from GetArea (AreaBean) with the same keys: {id, name, level, upid}.
 */
@Entity
public class Area {

    @Id
    private Long id;
    private String name;
    private String level;
    private String upid;

    @Generated
    public Area(Long id, String name, String level, String upid) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.upid = upid;
    }

    @Generated
    public Area() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUpid() {
        return this.upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }
}

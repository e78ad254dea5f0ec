package com.pelderex.bean;

/**
 * A line of the winners' marquee, made by the app from TreasureMineInfo (no call answers it).
 */
public class AdverNotice {

    private String name;
    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package com.pelderex.bean;

import java.util.List;

/**
 * A lottery good (item of TreasureBean.data, good of TreasureDetailInfo).
 * Keys: {id, title, thumb, price:int (points per entry), percent (entries in all), dbremainder (entries left), uidcount:int, img:["path", ...]}
 */
public class TreasureInfo {

    private String id;
    private String title;
    private String thumb;
    private int price;
    private String percent;
    private String dbremainder;
    private int uidcount;
    private List<String> img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getPrice() {
        return price;
    }

    public String getPercent() {
        return percent;
    }

    public String getDbremainder() {
        return dbremainder;
    }

    public int getUidcount() {
        return uidcount;
    }

    public List<String> getImg() {
        return img;
    }
}

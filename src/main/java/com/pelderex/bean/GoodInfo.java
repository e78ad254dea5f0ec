/*
 * Holds one good of a list as it arrives in the answer body, with getters only. Every value, price
 * and stock included, is kept as text, so callers parse what they need. Field names match the keys
 * listed above, so renaming a field stops that key from being filled.
 */
package com.pelderex.bean;

/**
 * A good in a list (item of GoodBean.data).
 * Keys: {id, title, thumb, price, marketprice, percent, stock, maxamountjifen, deadline, time}
 */
public class GoodInfo {

    private String id;
    private String title;
    private String thumb;
    /**
     * Kept as a String, so any sum or comparison needs a parse first, and a missing key leaves
     * null.
     */
    private String price;
    private String marketprice;
    private String percent;
    private String stock;
    private String maxamountjifen;
    private String deadline;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public String getPercent() {
        return percent;
    }

    public String getStock() {
        return stock;
    }

    public String getMaxamountjifen() {
        return maxamountjifen;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getTime() {
        return time;
    }
}

package com.pelderex.bean;

import java.io.Serializable;

/**
 * A size or color rule of a good. Keys: {id, typename, price, stock}
 */
public class RuleInfo implements Serializable{

    private String id;
    private String typename;
    private String price;
    private String stock;

    public String getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }

    public String getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }
}

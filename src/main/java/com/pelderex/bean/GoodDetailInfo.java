package com.pelderex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A good: GoodDetail sends it (data of GoodDetailBean); OrderInfo.goods holds the goods of an order.
 * Keys: {id, title, thumb, price, jifen:"1" cash good, maxamountjifen, sale, stock, baoyou:int, rule:[RuleInfo], num, parameters, status, express, expresssn, expresscom}
 */
public class GoodDetailInfo implements Serializable{

    private String id;
    private String title;
    private String thumb;
    private String price;
    private String jifen;
    private String maxamountjifen;
    private String sale;
    private String stock;
    private int baoyou;
    private List<RuleInfo> rule;
    private String num;
    private String parameters;
    private String status;
    private String express;
    private String expresssn;
    private String expresscom;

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

    public String getJifen() {
        return jifen;
    }

    public String getMaxamountjifen() {
        return maxamountjifen;
    }

    public String getSale() {
        return sale;
    }

    public String getStock() {
        return stock;
    }

    public int getBaoyou() {
        return baoyou;
    }

    public List<RuleInfo> getRule() {
        return rule;
    }

    public String getNum() {
        return num;
    }

    public String getParameters() {
        return parameters;
    }

    public String getStatus() {
        return status;
    }

    public String getExpress() {
        return express;
    }

    public String getExpresssn() {
        return expresssn;
    }

    public String getExpresscom() {
        return expresscom;
    }
}

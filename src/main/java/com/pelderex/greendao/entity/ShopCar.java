package com.pelderex.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * A line of the shopping cart, kept on the device. price is in cents; isSelected and isDelete
 * are 0/1; jifen "1" marks a cash good; baoyou 1 means free shipping.
 */
@Entity
public class ShopCar implements Serializable {

    @Id(autoincrement = true)
    private Long id;
    private Long goodId;
    private String name;
    private int price;
    private int stock;
    private String thumb;
    private String ruleId1;
    private String ruleName1;
    private String ruleId2;
    private String ruleName2;
    private int num;
    private int isSelected;
    private int isDelete;
    private String jifen;
    private int baoyou;

    @Generated
    public ShopCar(Long id, Long goodId, String name, int price, int stock, String thumb,
            String ruleId1, String ruleName1, String ruleId2, String ruleName2, int num,
            int isSelected, int isDelete, String jifen, int baoyou) {
        this.id = id;
        this.goodId = goodId;
        this.name = name;
        this.price = price;
        this.stock = stock;
        this.thumb = thumb;
        this.ruleId1 = ruleId1;
        this.ruleName1 = ruleName1;
        this.ruleId2 = ruleId2;
        this.ruleName2 = ruleName2;
        this.num = num;
        this.isSelected = isSelected;
        this.isDelete = isDelete;
        this.jifen = jifen;
        this.baoyou = baoyou;
    }

    @Generated
    public ShopCar() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGoodId() {
        return this.goodId;
    }

    public void setGoodId(Long goodId) {
        this.goodId = goodId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStock() {
        return this.stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getRuleId1() {
        return this.ruleId1;
    }

    public void setRuleId1(String ruleId1) {
        this.ruleId1 = ruleId1;
    }

    public String getRuleName1() {
        return this.ruleName1;
    }

    public void setRuleName1(String ruleName1) {
        this.ruleName1 = ruleName1;
    }

    public String getRuleId2() {
        return this.ruleId2;
    }

    public void setRuleId2(String ruleId2) {
        this.ruleId2 = ruleId2;
    }

    public String getRuleName2() {
        return this.ruleName2;
    }

    public void setRuleName2(String ruleName2) {
        this.ruleName2 = ruleName2;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getJifen() {
        return this.jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public int getBaoyou() {
        return this.baoyou;
    }

    public void setBaoyou(int baoyou) {
        this.baoyou = baoyou;
    }
}

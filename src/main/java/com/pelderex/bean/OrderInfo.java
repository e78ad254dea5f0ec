/*
 * Serializable bean holding one order, with every scalar value kept as a String alongside the list
 * of ordered goods and a send address. Fields are only read and written through plain getters and
 * setters, which store and return the given references as they are, with no parsing, checking or
 * defaults, so a new instance has every field null. DBHelper.setObject matches cursor columns to
 * field names exactly, so for that mapping to fill them, underscored names such as create_time
 * would have to equal the column names.
 */
package com.pelderex.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable{

    /**
     * Line items of the order; the setter keeps the caller's list itself, so later changes to that
     * list show up here.
     */
    private List<GoodDetailInfo> goods;

    /**
     * Send address as an Address object; addressid below is a separate String, and nothing here
     * keeps the two in step.
     */
    private Address send_address;

    /**
     * id and orderid are both kept as plain strings; nothing here checks their format or ties one
     * to the other.
     */
    private String id;
    private String orderid;
    private String uid;
    private String tag;
    /**
     * create_time and update_time are Strings that are never parsed here, so their format is
     * whatever the setter was given.
     */
    private String create_time;
    /**
     * status and statusstr are stored independently; setting one does not update the other.
     */
    private String status;
    private String update_time;
    /**
     * ispay is a String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String ispay;
    private String ship_price;
    /**
     * Amounts such as total, total_money, ship_price, coupon_money, score_money and pay_money are
     * Strings, so any arithmetic needs the caller to parse them first, and they stay null until
     * set.
     */
    private String total;
    private String total_money;
    private String amountjifen;
    private String addressid;
    private String shipway;
    private String maxamountjifen;
    private String invoice;
    private String message;
    private String coupon;
    private String score;
    private String express;
    private String coupon_money;
    private String send_name;
    private String send_contact;
    private String express_code;
    private String score_money;
    private String partnerid;
    private String pay_money;
    private String chargeid;
    private String pay;
    private String statusstr;
    /**
     * goodscount is its own field, not derived from goods, so it can differ from goods.size()
     * unless the caller keeps them equal.
     */
    private String goodscount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getShip_price() {
        return ship_price;
    }

    public void setShip_price(String ship_price) {
        this.ship_price = ship_price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getAmountjifen() {
        return amountjifen;
    }

    public void setAmountjifen(String amountjifen) {
        this.amountjifen = amountjifen;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getShipway() {
        return shipway;
    }

    public void setShipway(String shipway) {
        this.shipway = shipway;
    }

    public String getMaxamountjifen() {
        return maxamountjifen;
    }

    public void setMaxamountjifen(String maxamountjifen) {
        this.maxamountjifen = maxamountjifen;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getSend_name() {
        return send_name;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getSend_contact() {
        return send_contact;
    }

    public void setSend_contact(String send_contact) {
        this.send_contact = send_contact;
    }

    public Address getSend_address() {
        return send_address;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setSend_address(Address send_address) {
        this.send_address = send_address;
    }

    public String getExpress_code() {
        return express_code;
    }

    public void setExpress_code(String express_code) {
        this.express_code = express_code;
    }

    public String getScore_money() {
        return score_money;
    }

    public void setScore_money(String score_money) {
        this.score_money = score_money;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getChargeid() {
        return chargeid;
    }

    public void setChargeid(String chargeid) {
        this.chargeid = chargeid;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getStatusstr() {
        return statusstr;
    }

    public void setStatusstr(String statusstr) {
        this.statusstr = statusstr;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    /**
     * Returns the stored list reference, or null if setGoods was never called.
     */
    public List<GoodDetailInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodDetailInfo> goods) {
        this.goods = goods;
    }

}

package com.pelderex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A lottery round of a member (item of TreasureMineBean.data); handed on as Intent extra "data".
 * Keys: {id, goodid, title, path, userpath, qs, num, status:"1"|"2"|"3", percent, dbremainder, xyyh, address (null until given), wuliuxinxi ("express|expresssn|expresscom|img"), ctime, qtime, zuidcount, zjnumber, zjcount, cgrs, zjjl:[{number}]}
 */
public class TreasureMineInfo implements Serializable{

    private String id;
    private String goodid;
    private String title;
    private String path;
    private String userpath;
    private String qs;
    private String num;
    private String status;
    private String percent;
    private String dbremainder;
    private String xyyh;
    private String address;
    private String wuliuxinxi;
    private String ctime;
    private String qtime;
    private String zuidcount;
    private String zjnumber;
    private String zjcount;
    private String cgrs;
    private List<LuckyNumber> zjjl;

    public String getId() {
        return id;
    }

    public String getGoodid() {
        return goodid;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getUserpath() {
        return userpath;
    }

    public String getQs() {
        return qs;
    }

    public String getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public String getPercent() {
        return percent;
    }

    public String getDbremainder() {
        return dbremainder;
    }

    public String getXyyh() {
        return xyyh;
    }

    public String getAddress() {
        return address;
    }

    public String getWuliuxinxi() {
        return wuliuxinxi;
    }

    public String getCtime() {
        return ctime;
    }

    public String getQtime() {
        return qtime;
    }

    public String getZuidcount() {
        return zuidcount;
    }

    public String getZjnumber() {
        return zjnumber;
    }

    public String getZjcount() {
        return zjcount;
    }

    public String getCgrs() {
        return cgrs;
    }

    public List<LuckyNumber> getZjjl() {
        return zjjl;
    }

    /** A number the member holds in the round. Keys: {number} */
    public static class LuckyNumber implements Serializable{

        private String number;

        public String getNumber() {
            return number;
        }
    }
}

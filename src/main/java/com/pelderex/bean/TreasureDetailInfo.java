package com.pelderex.bean;

import java.util.List;

/**
 * data of TreasureDetailBean: the good, who joined this round and the past winners.
 */
public class TreasureDetailInfo {

    private TreasureInfo good;
    private List<Attend> attend;
    private List<Winner> winners;

    public TreasureInfo getGood() {
        return good;
    }

    public List<Attend> getAttend() {
        return attend;
    }

    public List<Winner> getWinners() {
        return winners;
    }

    /** One who joined this round. Keys: {path, username, num, ctime} */
    public static class Attend {

        private String path;
        private String username;
        private String num;
        private String ctime;

        public String getPath() {
            return path;
        }

        public String getUsername() {
            return username;
        }

        public String getNum() {
            return num;
        }

        public String getCtime() {
            return ctime;
        }
    }

    /** A past round. Keys: {path, qs, qtime (seconds, digits), username, mobile, number, num} */
    public static class Winner {

        private String path;
        private String qs;
        private String qtime;
        private String username;
        private String mobile;
        private String number;
        private String num;

        public String getPath() {
            return path;
        }

        public String getQs() {
            return qs;
        }

        public String getQtime() {
            return qtime;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNumber() {
            return number;
        }

        public String getNum() {
            return num;
        }
    }
}

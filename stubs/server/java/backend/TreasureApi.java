/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Backend.list;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.row;
import static backend.Backend.text;

/**
 * Backend stand-in's handlers for the app's treasure (one-unit lottery) screens.
 * Tables: "treasure" the goods ({id, title, thumb, img, price, total: entries of a round, qs: the
 * round, sort}), "treasure_banners" ({path}), "treasure_entries" (a member's entries in one round:
 * {uid, goodid, qs, num, spend, numbers, ctime, address, wuliuxinxi}), "treasure_draws" (a drawn
 * round: {goodid, qs, uid, number, num, qtime}), "treasure_wx" (WeChat orders: {oid, uid, goodid,
 * num, price, paid, used}; the billing stand-in answers unpaid, so only a test sets paid).
 * When a round's entries are all sold, its winner is drawn from the entries' numbers and the good
 * goes on with the next round.
 */
class TreasureApi {
    static final int PAGE_SIZE = 6;
    static final long FIRST_NUMBER = 10000001;
    static final Random RANDOM = new Random();

    static void register(final Backend b) {
        b.on("Banner", r -> ok(b.table("treasure_banners")));

        // type: 1 featured, 2 by progress, 3 dearest first, 4 cheapest first
        b.on("Treasure", r -> {
            List<Map<String, Object>> goods = new ArrayList<>(b.table("treasure"));
            Comparator<Map<String, Object>> order = Comparator.comparingDouble(g -> num(g.get("sort")));
            int type = r.integer("type");
            if (type == 2) {
                order = Comparator.comparingDouble(g -> -(double) sold(b, g) / total(g));
            } else if (type == 3) {
                order = Comparator.comparingDouble(g -> -num(g.get("price")) * total(g));
            } else if (type == 4) {
                order = Comparator.comparingDouble(g -> num(g.get("price")) * total(g));
            }
            goods.sort(order);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> g : page(goods, r.integer("page") - 1, PAGE_SIZE)) {
                rows.add(good(b, g, ""));
            }
            return ok(rows);
        });

        b.on("TreasureDetail", r -> {
            Map<String, Object> g = b.find("treasure", "id", r.str("goodsid"));
            if (g == null) {
                return Backend.status(0);
            }
            List<Object> attend = new ArrayList<>();
            for (Map<String, Object> e : entries(b, g)) {
                Map<String, Object> m = b.member(text(e.get("uid")));
                attend.add(row("path", text(m.get("face")), "username", text(m.get("username")),
                        "num", text(e.get("num")), "ctime", text(e.get("ctime"))));
            }
            List<Object> winners = new ArrayList<>();
            for (Map<String, Object> d : newestFirst(b.where("treasure_draws", "goodid", g.get("id")))) {
                Map<String, Object> m = b.member(text(d.get("uid")));
                winners.add(row("path", text(m.get("face")), "qs", text(d.get("qs")), "qtime", text(d.get("qtime")),
                        "username", text(m.get("username")), "mobile", text(m.get("username")),
                        "number", text(d.get("number")), "num", text(d.get("num"))));
            }
            return ok(row("good", good(b, g, r.str("uid")), "attend", attend, "winners", winners));
        });

        // uid "": everyone's; status "3": won rounds only
        b.on("TreasureMine", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : newestFirst(b.table("treasure_entries"))) {
                if ((r.str("uid").isEmpty() || r.str("uid").equals(text(e.get("uid"))))
                        && (r.str("goodsid").isEmpty() || r.str("goodsid").equals(text(e.get("goodid"))))
                        && (r.str("status").isEmpty() || r.str("status").equals(status(b, e)))) {
                    rows.add(e);
                }
            }
            List<Object> answer = new ArrayList<>();
            for (Map<String, Object> e : page(rows, r.integer("page") - 1, PAGE_SIZE)) {
                answer.add(mine(b, e));
            }
            return ok(answer);
        });

        // paytype: "account" (balance), "jf" (points), "wx" (the WeChat order oid, once paid)
        b.on("TreasurePay", r -> {
            Map<String, Object> m = b.member(r.str("uid"));
            Map<String, Object> g = b.find("treasure", "id", r.str("goodsid"));
            int n = r.integer("num");
            String paytype = r.str("paytype");
            Map<String, Object> wx = null;
            if (paytype.equals("wx")) {
                wx = b.find("treasure_wx", "oid", r.str("oid"));
                if (wx == null || !Boolean.TRUE.equals(wx.get("paid")) || Boolean.TRUE.equals(wx.get("used"))) {
                    return done(0, "支付失败");
                }
                m = b.member(text(wx.get("uid")));
                g = b.find("treasure", "id", wx.get("goodid"));
                n = (int) num(wx.get("num"));
            }
            if (m == null) {
                return done(0, "请先登录");
            }
            if (g == null) {
                return done(0, "夺宝商品不存在");
            }
            if (n < 1 || n > total(g) - sold(b, g)) {
                return done(0, "剩余人次不足");
            }
            double cost = n * num(g.get("price"));
            if (paytype.equals("account")) {
                if (num(m.get("account")) < cost) {
                    return done(0, "账户余额不足");
                }
                WalletApi.move(b, text(m.get("uid")), "account", -cost, "夺宝");
            } else if (paytype.equals("jf")) {
                if (num(m.get("amountjifen")) < cost) {
                    return done(0, "积分不足");
                }
                WalletApi.move(b, text(m.get("uid")), "jifen", -cost, "夺宝");
            } else if (wx != null) {
                wx.put("used", true);
            } else {
                return done(0, "支付方式错误");
            }
            join(b, text(m.get("uid")), g, n, cost);
            return done(1, "支付成功");
        });

        b.on("TreasureWechatPost", r -> {
            Map<String, Object> g = b.find("treasure", "id", r.str("goodsid"));
            int n = r.integer("num");
            if (b.member(r.str("uid")) == null || g == null || n < 1 || n > total(g) - sold(b, g)) {
                return Backend.status(0);
            }
            Map<String, Object> o = b.insert("treasure_wx", row("uid", r.str("uid"), "goodid", text(g.get("id")),
                    "num", n, "price", r.str("price"), "paid", false, "used", false));
            String oid = "T" + System.currentTimeMillis() + o.get("id");
            String nonce = Long.toHexString(RANDOM.nextLong());
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            o.put("oid", oid);
            return ok(row("oid", oid, "prepay_id", "wx" + Backend.md5(oid), "noncestr", nonce, "time", time,
                    "paySign", Backend.md5(oid + nonce + time)));
        });

        // id: a won entry; addressid: the address it goes to
        b.on("TreasureAddress", r -> {
            Map<String, Object> e = b.find("treasure_entries", "id", r.str("id"));
            if (e == null || !status(b, e).equals("3")) {
                return done(0, "未中奖");
            }
            if (e.get("address") != null) {
                return done(0, "已提交过地址");
            }
            Map<String, Object> a = b.find("address", "id", r.str("addressid"));
            if (a == null || !text(a.get("uid")).equals(text(e.get("uid")))) {
                return done(0, "请填写地址");
            }
            e.put("address", text(a.get("realname")) + " " + text(a.get("cellphone")) + " " + text(a.get("provinces"))
                    + text(a.get("citys")) + text(a.get("areas")) + text(a.get("address")));
            return done(1, "提交成功");
        });
    }

    /** {"status":1,"data":{"status":status,"message":message}} */
    static Map<String, Object> done(int status, String message) {
        return ok(row("status", status, "message", message));
    }

    static long total(Map<String, Object> g) {
        return (long) num(g.get("total"));
    }

    /** The good's entries in its current round. */
    static List<Map<String, Object>> entries(Backend b, Map<String, Object> g) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : newestFirst(b.where("treasure_entries", "goodid", g.get("id")))) {
            if (text(e.get("qs")).equals(text(g.get("qs")))) {
                rows.add(e);
            }
        }
        return rows;
    }

    static long sold(Backend b, Map<String, Object> g) {
        long sold = 0;
        for (Map<String, Object> e : entries(b, g)) {
            sold += (long) num(e.get("num"));
        }
        return sold;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingDouble(e -> -num(e.get("id"))));
        return sorted;
    }

    /** A good as TreasureInfo reads it; uidcount: the member's entries in the current round. */
    static Map<String, Object> good(Backend b, Map<String, Object> g, String uid) {
        long mine = 0;
        for (Map<String, Object> e : entries(b, g)) {
            if (text(e.get("uid")).equals(uid)) {
                mine += (long) num(e.get("num"));
            }
        }
        return row("id", text(g.get("id")), "title", g.get("title"), "thumb", g.get("thumb"),
                "price", (long) num(g.get("price")), "percent", text(total(g)),
                "dbremainder", text(total(g) - sold(b, g)), "uidcount", mine, "img", g.get("img"));
    }

    static Map<String, Object> draw(Backend b, Map<String, Object> e) {
        for (Map<String, Object> d : b.where("treasure_draws", "goodid", e.get("goodid"))) {
            if (text(d.get("qs")).equals(text(e.get("qs")))) {
                return d;
            }
        }
        return null;
    }

    /** "1" waiting for the draw, "2" drawn for another, "3" won. */
    static String status(Backend b, Map<String, Object> e) {
        Map<String, Object> d = draw(b, e);
        return d == null ? "1" : text(d.get("uid")).equals(text(e.get("uid"))) ? "3" : "2";
    }

    /** An entry as TreasureMineInfo reads it. */
    static Map<String, Object> mine(Backend b, Map<String, Object> e) {
        Map<String, Object> g = b.find("treasure", "id", e.get("goodid"));
        Map<String, Object> d = draw(b, e);
        Map<String, Object> winner = d == null ? null : b.member(text(d.get("uid")));
        String uid = text(e.get("uid"));
        long wins = 0;
        for (Map<String, Object> x : b.where("treasure_entries", "uid", uid)) {
            if (status(b, x).equals("3")) {
                wins++;
            }
        }
        long below = 0;
        for (Map<String, Object> m : b.table("members")) {
            if (spend(b, text(m.get("uid"))) < spend(b, uid)) {
                below++;
            }
        }
        List<Object> numbers = new ArrayList<>();
        for (Object n : (List<?>) e.get("numbers")) {
            numbers.add(row("number", text(n)));
        }
        return row("id", text(e.get("id")), "goodid", text(e.get("goodid")), "title", g.get("title"),
                "path", g.get("thumb"), "userpath", winner == null ? "" : text(winner.get("face")),
                "qs", text(e.get("qs")), "num", text(e.get("num")), "status", status(b, e),
                "percent", text(total(g)), "dbremainder", d == null ? text(total(g) - sold(b, g)) : "0",
                "xyyh", winner == null ? "" : text(winner.get("username")), "address", e.get("address"),
                "wuliuxinxi", text(e.get("wuliuxinxi")), "ctime", text(e.get("ctime")),
                "qtime", d == null ? "" : text(d.get("qtime")),
                "zuidcount", d == null ? text(sold(b, g)) : text(d.get("num")),
                "zjnumber", d == null ? "" : text(d.get("number")),
                "zjcount", text(wins), "cgrs", text(below), "zjjl", numbers);
    }

    static double spend(Backend b, String uid) {
        double spend = 0;
        for (Map<String, Object> e : b.where("treasure_entries", "uid", uid)) {
            spend += num(e.get("spend"));
        }
        return spend;
    }

    /** Gives the member n numbers of the good's current round; draws the round once it is sold out. */
    @SuppressWarnings("unchecked")
    static void join(Backend b, String uid, Map<String, Object> g, int n, double cost) {
        long sold = sold(b, g);
        Map<String, Object> e = null;
        for (Map<String, Object> x : entries(b, g)) {
            if (text(x.get("uid")).equals(uid)) {
                e = x;
            }
        }
        if (e == null) {
            e = b.insert("treasure_entries", row("uid", uid, "goodid", text(g.get("id")), "qs", text(g.get("qs")),
                    "num", 0L, "spend", 0.0, "numbers", new ArrayList<Object>(), "address", null, "wuliuxinxi", ""));
        }
        List<Object> numbers = (List<Object>) e.get("numbers");
        for (long i = 0; i < n; i++) {
            numbers.add(String.valueOf(FIRST_NUMBER + sold + i));
        }
        e.put("num", (long) num(e.get("num")) + n);
        e.put("spend", num(e.get("spend")) + cost);
        e.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        if (sold + n == total(g)) {
            String lucky = String.valueOf(FIRST_NUMBER + RANDOM.nextInt((int) total(g)));
            for (Map<String, Object> x : entries(b, g)) {
                if (((List<Object>) x.get("numbers")).contains(lucky)) {
                    b.insert("treasure_draws", row("goodid", text(g.get("id")), "qs", text(g.get("qs")),
                            "uid", text(x.get("uid")), "number", lucky, "num", text(total(g)),
                            "qtime", String.valueOf(System.currentTimeMillis() / 1000)));
                }
            }
            g.put("qs", (long) num(g.get("qs")) + 1);
        }
    }
}

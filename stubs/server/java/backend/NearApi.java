/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Backend.list;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.row;
import static backend.Backend.text;

/** Backend stand-in's handlers for the near tab: shops by distance, hot cities, paying a merchant. */
class NearApi {
    /** "Near" (type 1) means within this many metres. */
    static final double NEAR = 5000;
    static final int PAGE = 6;

    static void register(final Backend b) {
        // Shops matching the keyword, nearest to (lat, lng) first, each with its distance "juli" in metres.
        b.on("ShopList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> s : b.table("shops")) {
                double juli = distance(r.dbl("lat"), r.dbl("lng"), num(s.get("lat")), num(s.get("lng")));
                String k = r.str("keyword");
                if ((r.integer("type") == 1 && juli > NEAR)
                        || !(text(s.get("shopname")).contains(k) || text(s.get("shopaddress")).contains(k))) {
                    continue;
                }
                Map<String, Object> shop = row();
                shop.putAll(s);
                shop.put("juli", juli);
                rows.add(shop);
            }
            Collections.sort(rows, Comparator.comparingDouble(s -> num(s.get("juli"))));
            return list(page(rows, r.integer("page") - 1, PAGE));
        });
        b.on("HotCity", r -> {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> c : b.table("hotcities")) {
                names.add(c.get("name"));
            }
            return ok(names);
        });
        // uid pays the member shopuid either score points or money (the other is empty), checked
        // against uid's payment password and funds.
        b.on("ShopPay", r -> {
            Map<String, Object> payer = b.member(r.str("uid"));
            Map<String, Object> shop = b.member(r.str("shopuid"));
            boolean byScore = !r.str("score").isEmpty();
            String key = byScore ? "amountjifen" : "account";
            double amount = byScore ? r.dbl("score") : r.dbl("money");
            String message = payer == null ? "请先登录" : shop == null ? "商户不存在"
                    : !r.str("password").equals(text(payer.get("paypwd"))) ? "支付密码错误"
                    : amount <= 0 ? "请输入正确的金额"
                    : num(payer.get(key)) < amount ? (byScore ? "积分不足" : "账户余额不足") : null;
            if (message != null) {
                return ok(row("status", 0, "message", message));
            }
            String kind = byScore ? "jifen" : "account";
            WalletApi.move(b, r.str("uid"), kind, -amount, "商户付款");
            WalletApi.move(b, r.str("shopuid"), kind, amount, "收款");
            return ok(row("status", 1, "message", "支付成功"));
        });
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.AccountApi.answer;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.row;
import static backend.Backend.text;

/**
 * Backend stand-in's handlers for the app's wallet screens: recharge orders, withdrawals, the bank
 * card, and the detail lists made from the members' movements (table "movements").
 */
public class WalletApi {
    static final int PAGE = 10;

    static void register(final Backend b) {
        // A recharge order, unpaid until the billing service (WeChat, BestPay) reports it paid.
        b.on("CreateRechargeOrder", r -> {
            double money = r.dbl("money");
            if (b.member(r.str("uid")) == null || money <= 0 || r.integer("paytype") < 1 || r.integer("paytype") > 2) {
                return Backend.status(0);
            }
            Date now = new Date();
            String date = new SimpleDateFormat("yyyyMMdd").format(now);
            Map<String, Object> order = b.insert("recharges", row("uid", r.str("uid"),
                    "money", String.format(Locale.ROOT, "%.2f", money), "paytype", r.str("paytype"), "paid", "0", "credited", "0"));
            order.put("oid", "CZ" + date + order.get("id"));
            order.put("orderDate", date);
            order.put("orderReqNo", order.get("oid") + new SimpleDateFormat("HHmmss").format(now));
            return ok(row("oid", order.get("oid"), "orderDate", date, "orderReqNo", order.get("orderReqNo")));
        });
        // WeChat prepay for an unpaid recharge; orders (no rechargeid) go to the cart's handler.
        final Backend.Api orders = b.api("PostWechat");
        b.on("PostWechat", r -> {
            if (r.str("rechargeid").isEmpty() && orders != null) {
                return orders.call(r);
            }
            Map<String, Object> order = b.find("recharges", "oid", r.str("rechargeid"));
            if (order == null || "1".equals(order.get("paid"))) {
                return Backend.status(0);
            }
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = Backend.md5(order.get("oid") + time).substring(0, 16);
            String prepay = "wx" + order.get("oid");
            return ok(row("oid", order.get("oid"), "prepay_id", prepay, "noncestr", nonce, "time", time,
                    "paySign", Backend.md5(prepay + nonce + time).toUpperCase()));
        });
        // Whether the recharge is paid; a paid one is put on the balance once.
        b.on("PayResult", r -> {
            Map<String, Object> order = b.find("recharges", "oid", r.str("orderid"));
            if (order == null) {
                return answer(0, "订单不存在");
            }
            if (!"1".equals(order.get("paid"))) {
                return answer(0, "订单未支付");
            }
            if (!"1".equals(order.get("credited"))) {
                order.put("credited", "1");
                move(b, text(order.get("uid")), "account", num(order.get("money")), "账户充值");
            }
            return answer(1, "充值成功");
        });
        // Goods money to the bound card, at most the goods money and credit x 100 yuan.
        b.on("Withdraw", r -> {
            Map<String, Object> m = b.member(r.str("uid"));
            double money = r.str("money").matches("\\d+(\\.\\d{1,2})?") ? r.dbl("money") : 0;
            String message = m == null ? "请先登录"
                    : !r.str("password").equals(text(m.get("paypwd"))) ? "支付密码错误"
                    : r.str("bankcard").isEmpty() || !r.str("bankcard").equals(text(m.get("bankcard"))) ? "请先绑定银行卡"
                    : money <= 0 ? "请输入正确的提现金额"
                    : money > num(m.get("amounthuo")) ? "货款余额不足"
                    : money > num(m.get("credit")) * 100 ? "超出信用分可提现额度" : null;
            if (message != null) {
                return answer(0, message);
            }
            String card = r.str("bankcard");
            b.insert("withdrawals", row("uid", m.get("uid"), "bankcard", card, "bankname", m.get("bankname"),
                    "money", String.format(Locale.ROOT, "%.2f", money), "status", "0",
                    "inputtime", String.valueOf(System.currentTimeMillis() / 1000)));
            move(b, text(m.get("uid")), "huo", -money, "提现至" + m.get("bankname") + " 尾号" + card.substring(card.length() - 4));
            return answer(1, "提交成功");
        });
        // Binds or changes the card: -1 card number, -2 name (Chinese), -3 ID number, -4 bank.
        b.on("ChangeBankcard", r -> {
            Map<String, Object> m = b.member(r.str("uid"));
            if (m == null) {
                return answer(0, "请先登录");
            }
            int status = !r.str("bankcard").matches("\\d{16,19}") ? -1
                    : !r.str("name").matches("[\\u4e00-\\u9fa5·]{2,15}") ? -2
                    : !r.str("identity").matches("\\d{17}[\\dXx]") ? -3
                    : r.str("bankname").isEmpty() ? -4 : 1;
            if (status == 1) {
                m.put("bankcard", r.str("bankcard"));
                m.put("bankname", r.str("bankname"));
                m.put("cardname", r.str("name"));
                m.put("identity", r.str("identity"));
            }
            return answer(status, "");
        });
        b.on("GetAccountDetail", r -> ok(Backend.page(movements(b, r.str("uid"), "account"), r.integer("page"), PAGE)));
        b.on("GetGoodMoneyDetail", r -> ok(Backend.page(movements(b, r.str("uid"), "huo"), r.integer("page"), PAGE)));
        // type 1: usable points, 2: the points pool.
        b.on("GetScoreDetail", r -> ok(movements(b, r.str("uid"), r.integer("type") == 2 ? "jifenpool" : "jifen")));
    }

    /**
     * Changes the member's balance ("account"), goods money ("huo"), points ("jifen") or points
     * pool ("jifenpool") by amount (negative: taken) and records the movement for the detail
     * lists, with mark as its text. For other handlers too: check-in, payments, merchant orders.
     */
    public static void move(Backend b, String uid, String kind, double amount, String mark) {
        Map<String, Object> m = b.member(uid);
        String field = kind.equals("account") ? "account" : kind.equals("huo") ? "amounthuo"
                : kind.equals("jifen") ? "amountjifen" : "amountjifenpool";
        String format = kind.startsWith("jifen") ? "%.0f" : "%.2f";
        m.put(field, String.format(Locale.ROOT, format, num(m.get(field)) + amount));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String abs = String.format(Locale.ROOT, format, Math.abs(amount));
        b.insert("movements", row("uid", uid, "kind", kind,
                "inputtime", time, "amountjifen", (amount < 0 ? "-" : "+") + abs, "status", mark,
                "ctime", time, "type", kind.equals("account") ? 1 : kind.equals("huo") ? 3 : 2, "mark", mark,
                "fuhao", amount < 0 ? "1" : "0", "money", abs, "account", m.get("account"), "amounthuo", m.get("amounthuo")));
    }

    /** The member's movements of the kind, newest first. */
    static List<Map<String, Object>> movements(Backend b, String uid, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : b.where("movements", "uid", uid)) {
            if (kind.equals(row.get("kind"))) {
                rows.add(0, row);
            }
        }
        return rows;
    }
}

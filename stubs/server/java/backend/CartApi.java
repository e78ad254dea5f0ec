/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in's handlers for the app's cart, confirm-order and order-payment screens.
 * Orders live in table "orders" in the JSON shape of com.pelderex.bean.OrderInfo: money as yuan
 * text ("49.98"), status "-1" unpaid / "1" paid (待发货), ispay "0" unpaid, "1" money, "2" points.
 * Each of an order's goods rows has an id of its own (the good's id is its "goodsid").
 * Members hold their balance in "account" (yuan) and their points in "amountjifen".
 */
class CartApi {
    @SuppressWarnings("unchecked")
    static void register(final Backend b) {
        // goodsid: "goodId,ruleId,num|..."; score: points taken off the money, in whole yuan.
        b.on("CreateOrder", new Backend.Api() {
            @Override
            public Object call(Backend.Req req) {
                Map<String, Object> address = b.find("address", "id", req.str("addressid"));
                if (b.member(req.str("uid")) == null || address == null
                        || !Backend.text(address.get("uid")).equals(req.str("uid"))) {
                    return answer(0, "请选择收货地址");
                }
                List<Map<String, Object>> goods = new ArrayList<>();
                double total = 0;
                boolean postage = false;
                int count = 0;
                long rowId = 1;
                for (Map<String, Object> o : b.table("orders")) {
                    for (Object g : (List<?>) o.get("goods")) {
                        rowId = Math.max(rowId, (long) Backend.num(((Map<?, ?>) g).get("id")) + 1);
                    }
                }
                for (String item : req.str("goodsid").split("\\|")) {
                    String[] p = item.split(",", -1);
                    if (item.isEmpty()) {
                        continue;
                    }
                    Map<String, Object> good = b.find("goods", "id", p[0]);
                    if (good == null || p.length != 3 || Backend.num(p[2]) < 1) {
                        return answer(0, "商品不存在");
                    }
                    int num = (int) Backend.num(p[2]);
                    Map<String, Object> rule = rule(b, good, p[1]);
                    double price = Backend.num(rule != null ? rule.get("price") : good.get("price"));
                    total += price * num;
                    count += num;
                    postage |= Backend.num(good.get("baoyou")) == 0;
                    goods.add(Backend.row("id", String.valueOf(rowId++), "goodsid", Backend.text(good.get("id")),
                            "title", good.get("title"),
                            "thumb", b.baseUrl + Backend.text(good.get("thumb")), "price", money(price), "jifen", Backend.text(good.get("jifen")),
                            "num", String.valueOf(num), "ruleid", p[1],
                            "parameters", parameters(b, rule),
                            "status", "-1"));
                }
                if (goods.isEmpty()) {
                    return answer(0, "请选择要购买的商品");
                }
                int score = req.integer("score");
                double ship = postage ? 10 : 0;
                Date now = new Date();
                Map<String, Object> order = b.insert("orders", Backend.row(
                        "uid", req.str("uid"), "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now),
                        "status", "-1", "statusstr", "待付款", "ispay", "0",
                        "ship_price", money(ship), "total", money(total),
                        "total_money", money(total + ship - score), "score", String.valueOf(score),
                        "score_money", money(score), "amountjifen", "0", "pay", "0",
                        "addressid", req.str("addressid"), "message", req.str("remark"),
                        "goodscount", String.valueOf(count), "goods", goods,
                        "send_address", Backend.row("realname", address.get("realname"),
                                "mobile", address.get("cellphone"), "province", address.get("provinces"),
                                "city", address.get("citys"), "area", address.get("areas"),
                                "address", address.get("address"))));
                order.put("orderid", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + order.get("id"));
                return answer(1, (String) order.get("id"));
            }
        });

        // paytype "account" / "jf": the stand-in takes the balance / points; "wx" / "yzf": billing
        // services, the answer is whether the order has been paid.
        b.on("PayOrderResult", new Backend.Api() {
            @Override
            public Object call(Backend.Req req) {
                Map<String, Object> order = b.find("orders", "id", req.str("orderid"));
                Map<String, Object> member = b.member(req.str("uid"));
                if (order == null || member == null || !Backend.text(order.get("uid")).equals(req.str("uid"))) {
                    return answer(0, "订单不存在");
                }
                String type = req.str("paytype");
                if (!"account".equals(type) && !"jf".equals(type)) {
                    return "-1".equals(order.get("status")) ? answer(0, "未支付") : answer(1, "支付成功");
                }
                if (!"-1".equals(order.get("status"))) {
                    return answer(0, "订单已支付");
                }
                double money = Backend.num(order.get("total_money"));
                double points = Backend.num(member.get("amountjifen")) - Backend.num(order.get("score"));
                if ("account".equals(type)) {
                    double account = Backend.num(member.get("account"));
                    if (account < money - 0.001) {
                        return answer(0, "余额不足，请充值");
                    }
                    if (points < 0) {
                        return answer(0, "积分不足");
                    }
                    WalletApi.move(b, req.str("uid"), "account", -money, "订单支付");
                    order.put("ispay", "1");
                    order.put("pay", money(money));
                } else {
                    points -= Math.ceil(money);
                    if (points < 0) {
                        return answer(0, "积分不足");
                    }
                    order.put("ispay", "2");
                    order.put("pay", String.valueOf((long) Math.ceil(money)));
                }
                WalletApi.move(b, req.str("uid"), "jifen", points - Backend.num(member.get("amountjifen")), "订单支付");
                order.put("pay_money", order.get("pay"));
                order.put("status", "1");
                order.put("statusstr", "待发货");
                order.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                for (Object good : (List<?>) order.get("goods")) {
                    ((Map<String, Object>) good).put("status", "1");
                }
                return answer(1, "支付成功");
            }
        });

        // WeChat prepay for an unpaid order (recharges: see WalletApi).
        b.on("PostWechat", new Backend.Api() {
            @Override
            public Object call(Backend.Req req) {
                Map<String, Object> order = b.find("orders", "id", req.str("orderid"));
                if (order == null || !"-1".equals(order.get("status"))) {
                    return Backend.status(0);
                }
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                String nonce = Backend.md5(order.get("orderid") + time).substring(0, 16);
                String prepay = "wx" + order.get("orderid");
                return Backend.ok(Backend.row("oid", order.get("id"), "prepay_id", prepay, "noncestr", nonce, "time", time,
                        "paySign", Backend.md5(prepay + nonce + time).toUpperCase()));
            }
        });

        // BestPay order numbers for an unpaid order.
        b.on("PostYzfcs", new Backend.Api() {
            @Override
            public Object call(Backend.Req req) {
                Map<String, Object> order = b.find("orders", "id", req.str("orderid"));
                if (order == null || !"-1".equals(order.get("status"))) {
                    return Backend.status(0);
                }
                Date now = new Date();
                return Backend.ok(Backend.row("data", Backend.row("oid", order.get("orderid"),
                        "orderDate", new SimpleDateFormat("yyyyMMdd").format(now),
                        "orderReqNo", order.get("orderid") + new SimpleDateFormat("HHmmss").format(now))));
            }
        });
    }

    /** The good's size or color (table "rules") with the id, or null. */
    private static Map<String, Object> rule(Backend b, Map<String, Object> good, String id) {
        Map<String, Object> rule = b.find("rules", "id", id);
        return rule != null && Backend.text(rule.get("goodsid")).equals(Backend.text(good.get("id"))) ? rule : null;
    }

    /** "规格:size  颜色:color" of the chosen rule, as the cart shows it. */
    private static String parameters(Backend b, Map<String, Object> rule) {
        if (rule == null) {
            return "规格:默认  颜色:默认";
        }
        Map<String, Object> size = b.find("rules", "id", rule.get("upid"));
        if (size == null) {
            return "规格:" + Backend.text(rule.get("typename")) + "  颜色:默认";
        }
        return "规格:" + Backend.text(size.get("typename")) + "  颜色:" + Backend.text(rule.get("typename"));
    }

    /** {"status":1,"data":{"status":status,"message":message}}: what ReturnStatusBean reads. */
    private static Object answer(int status, String message) {
        return Backend.ok(Backend.row("status", status, "message", message));
    }

    private static String money(double yuan) {
        return String.format("%.2f", yuan);
    }
}

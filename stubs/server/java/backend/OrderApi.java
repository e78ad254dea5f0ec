/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in's handlers for the app's order screens. Orders live in table "orders", rows in
 * the JSON shape of OrderInfo, each with its "goods" (GoodDetailInfo rows, each with its own id and
 * status). Order status: -1 unpaid, 0 closed, 1 paid (to ship), 2 shipped, 3 done, 4 refund
 * applied, 5 refunded. Tracking steps live in table "express" ({express, expresssn, traces}).
 */
class OrderApi {
    static final String[] LABELS = {"已关闭", "待发货", "待收货", "已完成", "退款申请", "已退款"};

    static String label(String status) {
        int s = (int) Backend.num(status);
        return s < 0 ? "待付款" : LABELS[s];
    }

    static void register(final Backend b) {
        // {"status":1,"data":[orders]} (OrderBean); status "" all, "5" after-sale (4 and 5); page 0 or 1 first
        b.on("GetOrderList", new Backend.Api() {
            public Object call(Backend.Req r) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> o : b.where("orders", "uid", r.str("uid"))) {
                    String s = Backend.text(o.get("status"));
                    String want = r.str("status");
                    if (want.isEmpty() || s.equals(want) || want.equals("5") && s.equals("4")) {
                        o.put("statusstr", label(s));
                        int count = 0;
                        for (Map<String, Object> g : goodsOf(o)) {
                            count += (int) Backend.num(g.get("num"));
                        }
                        o.put("goodscount", String.valueOf(count));
                        rows.add(o);
                    }
                }
                Collections.reverse(rows);
                return Backend.ok(Backend.page(rows, Math.max(1, r.integer("page")) - 1, 6));
            }
        });
        // Checks the member's order may still be paid.
        b.on("GetOrder", new Backend.Api() {
            public Object call(Backend.Req r) {
                Map<String, Object> o = b.find("orders", "id", r.str("orderid"));
                if (o == null || !Backend.text(o.get("uid")).equals(r.str("uid"))) {
                    return answer(0, "订单不存在");
                }
                if (!Backend.text(o.get("status")).equals("-1")) {
                    return answer(0, "订单" + label(Backend.text(o.get("status"))) + "，不能支付");
                }
                return answer(1, "");
            }
        });
        b.on("OrderDelete", new Backend.Api() {
            public Object call(Backend.Req r) {
                Map<String, Object> o = b.find("orders", "id", r.str("orderid"));
                if (o == null) {
                    return answer(0, "订单不存在");
                }
                String s = Backend.text(o.get("status"));
                if (s.equals("1") || s.equals("2") || s.equals("4")) {
                    return answer(0, "订单" + label(s) + "，不能删除");
                }
                b.table("orders").remove(o);
                return answer(1, "删除成功");
            }
        });
        // Receipt of one goods row; the order is done once none of its goods waits to ship or arrive.
        b.on("ConfirmOrder", new Backend.Api() {
            public Object call(Backend.Req r) {
                Map<String, Object>[] found = goods(b, r.str("goodsid"));
                if (found == null || !Backend.text(found[1].get("status")).equals("2")) {
                    return answer(0, "该商品不是待收货状态");
                }
                found[1].put("status", "3");
                for (Map<String, Object> g : goodsOf(found[0])) {
                    String s = Backend.text(g.get("status"));
                    if (s.equals("1") || s.equals("2")) {
                        return answer(1, "");
                    }
                }
                found[0].put("status", "3");
                return answer(1, "");
            }
        });
        // A refund of one paid goods row (the app sends its id as orderid): the order goes to after-sale.
        b.on("Refund", new Backend.Api() {
            public Object call(Backend.Req r) {
                Map<String, Object>[] found = goods(b, r.str("orderid"));
                if (found == null || r.str("reason").trim().isEmpty()) {
                    return answer(0, "申请失败");
                }
                String s = Backend.text(found[1].get("status"));
                if (!s.equals("1") && !s.equals("2")) {
                    return answer(0, "该商品不能退款");
                }
                found[1].put("status", "4");
                found[1].put("reason", r.str("reason"));
                found[0].put("status", "4");
                return answer(1, "");
            }
        });
        // {"status":1,"data":{"traces":[...]}} (ExpressBean), oldest step first.
        b.on("Express", new Backend.Api() {
            public Object call(Backend.Req r) {
                for (Map<String, Object> e : b.where("express", "expresssn", r.str("expresssn"))) {
                    if (Backend.text(e.get("express")).equals(r.str("express"))) {
                        return Backend.ok(Backend.row("traces", e.get("traces")));
                    }
                }
                Map<String, Object> m = Backend.status(0);
                m.put("data", Backend.row("traces", new ArrayList<>()));
                return m;
            }
        });
    }

    /** ReturnStatusBean: {"status":1,"data":{"status":s,"message":m}}. */
    static Map<String, Object> answer(int status, String message) {
        return Backend.ok(Backend.row("status", status, "message", message));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> goodsOf(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("goods");
    }

    /** The order and its goods row with the given id, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object>[] goods(Backend b, String id) {
        for (Map<String, Object> o : b.table("orders")) {
            for (Map<String, Object> g : goodsOf(o)) {
                if (Backend.text(g.get("id")).equals(id)) {
                    return new Map[] {o, g};
                }
            }
        }
        return null;
    }
}

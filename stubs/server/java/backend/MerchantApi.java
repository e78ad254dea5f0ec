/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.AccountApi.answer;
import static backend.Backend.num;
import static backend.Backend.row;
import static backend.Backend.text;

/**
 * Backend stand-in's handlers for the app's merchant screens. A merchant whose "accesss" holds 2
 * makes orders for members (table "makeorders"); the order's fee, gift points x 0.16 yuan less
 * the points paid (0.84 yuan each), is taken from the merchant's goods money and points when it is
 * made. A reviewer of the area (accesss 3) passes it (status "1": the member gets 70% of the gift
 * points, the merchant 30%) or refuses it (status "98": the fee goes back).
 */
class MerchantApi {
    static void register(final Backend b) {
        b.on("Domakeorder", r -> {
            Map<String, Object> o = Backend.GSON.fromJson(r.str("json"), new TypeToken<Map<String, Object>>() {}.getType());
            Map<String, Object> shop = b.member(text(o.get("appid")));
            Map<String, Object> member = b.find("members", "username", text(o.get("username")));
            int gift = text(o.get("account")).matches("\\d{1,7}") ? (int) num(o.get("account")) : 0;
            int pay = text(o.get("payamountjifen")).matches("\\d{1,7}") ? (int) num(o.get("payamountjifen")) : -1;
            double cash = (gift * 16 - pay * 84) / 100.0;
            String message = shop == null ? "请先登录"
                    : !text(shop.get("accesss")).contains("2") ? "没有做单权限"
                    : !text(o.get("paypwd")).equals(text(shop.get("paypwd"))) ? "支付密码错误"
                    : member == null ? "会员账号不存在"
                    : text(o.get("productname")).isEmpty() ? "请输入购买商品"
                    : !text(o.get("productcount")).matches("[1-9]\\d{0,5}") ? "请输入商品数量"
                    : gift <= 0 ? "请输入赠送积分"
                    : pay < 0 || cash < 0 ? "积分支付金额不能超过实际需要支付金额"
                    : num(shop.get("amountjifen")) < pay ? "积分不足"
                    : num(shop.get("amounthuo")) < cash ? "货款余额不足" : null;
            if (message != null) {
                return answer(0, message);
            }
            String uid = text(shop.get("uid"));
            if (cash > 0) {
                WalletApi.move(b, uid, "huo", -cash, "做单费用");
            }
            if (pay > 0) {
                WalletApi.move(b, uid, "jifen", -pay, "做单积分抵扣");
            }
            b.insert("makeorders", row("appid", uid, "shopname", shop.get("username"), "area", shop.get("area"),
                    "username", member.get("username"), "productname", o.get("productname"),
                    "productcount", o.get("productcount"), "producttype", text(o.get("producttype")),
                    "account", String.valueOf(gift), "payamountjifen", String.valueOf(pay), "cash", String.valueOf(cash),
                    "inputtime", String.valueOf(System.currentTimeMillis() / 1000), "status", "0"));
            return answer(1, "做单成功");
        });
        // The orders waiting for review in the area, newest first.
        b.on("Quyulog", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : b.where("makeorders", "status", "0")) {
                if (text(o.get("area")).equals(r.str("area"))) {
                    rows.add(0, o);
                }
            }
            return Backend.list(Backend.page(rows, r.integer("page"), WalletApi.PAGE));
        });
        // The merchant's orders in a state ("0" waiting, "1" passed, "98" refused), newest first.
        b.on("Makelog", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : b.where("makeorders", "appid", r.str("uid"))) {
                if (text(o.get("status")).equals(r.str("status"))) {
                    rows.add(0, o);
                }
            }
            return Backend.list(Backend.page(rows, r.integer("page"), WalletApi.PAGE));
        });
        b.on("DoMakeOrderPass", r -> {
            Map<String, Object> o = b.find("makeorders", "id", r.str("id"));
            if (o == null || !"0".equals(o.get("status"))) {
                return answer(0, o == null ? "做单不存在" : "该做单已审核");
            }
            o.put("status", "1");
            int gift = (int) num(o.get("account"));
            int store = (int) (gift * 0.3);
            Map<String, Object> member = b.find("members", "username", o.get("username"));
            WalletApi.move(b, text(member.get("uid")), "jifen", gift - store, "消费赠送积分");
            if (store > 0) {
                WalletApi.move(b, text(o.get("appid")), "jifen", store, "做单赠送积分");
            }
            return answer(1, "");
        });
        b.on("DoMakeOrderRefuse", r -> {
            Map<String, Object> o = b.find("makeorders", "id", r.str("id"));
            if (o == null || !"0".equals(o.get("status"))) {
                return answer(0, o == null ? "做单不存在" : "该做单已审核");
            }
            o.put("status", "98");
            if (num(o.get("cash")) > 0) {
                WalletApi.move(b, text(o.get("appid")), "huo", num(o.get("cash")), "做单退回");
            }
            if (num(o.get("payamountjifen")) > 0) {
                WalletApi.move(b, text(o.get("appid")), "jifen", num(o.get("payamountjifen")), "做单积分退回");
            }
            return answer(1, "");
        });
    }
}

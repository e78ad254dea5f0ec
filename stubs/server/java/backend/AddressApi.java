/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;
import static backend.Backend.row;
import static backend.Backend.text;

/**
 * Backend stand-in's handlers for the app's address screens. Table "address": {id, uid, realname,
 * cellphone, youbian, province, city, area (area ids), provinces, citys, areas (their names),
 * address, isdefault}. A member with addresses has exactly one default (isdefault 1).
 */
class AddressApi {
    static void register(final Backend b) {
        // type "2": AddressListBean {status:1, data:[...]}, the default first;
        // otherwise AddressBean {status:1, data:{the default}}, or {status:1} when there is none.
        b.on("GetAddress", r -> {
            List<Map<String, Object>> mine = addresses(b, r.str("uid"));
            if ("2".equals(r.str("type"))) {
                return ok(mine);
            }
            return mine.isEmpty() ? Backend.status(1) : ok(mine.get(0));
        });
        // ReturnStatusBean. add: every field required; update: the fields posted non-empty
        // (setting the default posts none); del. isdefault 1 makes the address the default.
        b.on("AddressHandle", r -> {
            String uid = r.str("uid");
            if (b.member(uid) == null) {
                return answer(0, "请先登录");
            }
            boolean add = "add".equals(r.str("type"));
            Map<String, Object> a = add ? row("uid", uid, "isdefault", 0)
                    : b.find("address", "id", r.str("id"));
            if (a == null || !uid.equals(text(a.get("uid")))) {
                return answer(0, "地址不存在");
            }
            if ("del".equals(r.str("type"))) {
                b.table("address").remove(a);
                List<Map<String, Object>> rest = b.where("address", "uid", uid);
                if (isDefault(a) && !rest.isEmpty()) {
                    rest.get(0).put("isdefault", 1);
                }
                return answer(1, "删除成功");
            }
            Map<String, Object> fields = row();
            if (add || !r.str("name").isEmpty()) {
                if (r.str("name").isEmpty()) {
                    return answer(0, "收货人姓名不能为空");
                }
                fields.put("realname", r.str("name"));
            }
            if (add || !r.str("mobile").isEmpty()) {
                if (!r.str("mobile").matches("^1[3-9]\\d{9}$")) {
                    return answer(0, "手机号码格式不正确");
                }
                fields.put("cellphone", r.str("mobile"));
            }
            if (add || !r.str("province").isEmpty() || !r.str("city").isEmpty() || !r.str("district").isEmpty()) {
                Map<String, Object> p = b.find("areas", "id", r.str("province"));
                Map<String, Object> c = b.find("areas", "id", r.str("city"));
                Map<String, Object> d = b.find("areas", "id", r.str("district"));
                if (p == null || c == null || d == null || !"0".equals(text(p.get("upid")))
                        || !text(c.get("upid")).equals(r.str("province")) || !text(d.get("upid")).equals(r.str("city"))) {
                    return answer(0, "请选择省市区");
                }
                fields.putAll(row("province", r.str("province"), "city", r.str("city"), "area", r.str("district"),
                        "provinces", p.get("name"), "citys", c.get("name"), "areas", d.get("name")));
            }
            if (add || !r.str("address").isEmpty()) {
                if (r.str("address").isEmpty()) {
                    return answer(0, "详细地址不能为空");
                }
                fields.put("address", r.str("address"));
            }
            if (add || !r.str("zipcode").isEmpty()) {
                if (r.str("zipcode").isEmpty()) {
                    return answer(0, "邮政编码不能为空");
                }
                fields.put("youbian", r.str("zipcode"));
            }
            a.putAll(fields);
            if (add) {
                b.insert("address", a);
            }
            if (r.integer("isdefault") == 1 || addresses(b, uid).get(0) == a && !isDefault(a)) {
                for (Map<String, Object> other : b.where("address", "uid", uid)) {
                    other.put("isdefault", other == a ? 1 : 0);
                }
            }
            return answer(1, add ? "添加成功" : "保存成功");
        });
    }

    /** The member's addresses, the default first. */
    static List<Map<String, Object>> addresses(Backend b, String uid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : b.where("address", "uid", uid)) {
            rows.add(isDefault(a) ? 0 : rows.size(), a);
        }
        return rows;
    }

    static boolean isDefault(Map<String, Object> a) {
        return "1".equals(text(a.get("isdefault")));
    }

    static Map<String, Object> answer(int status, String message) {
        return ok(row("status", status, "message", message));
    }
}

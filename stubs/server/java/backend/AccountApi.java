package backend;

import java.util.Map;

import static backend.Backend.ok;
import static backend.Backend.row;

/** Backend stand-in's handlers for the start and the member's account. */
class AccountApi {
    static void register(final Backend b) {
        b.on("CheckVersion", r -> {
            Map<String, Object> v = row();
            v.putAll(b.table("version").get(0));
            v.put("down", b.baseUrl + v.get("down"));
            return ok(v);
        });
        b.on("GetArea", r -> ok(b.table("areas")));
        // Login answers its outcome inside data: 1 logged in, 2 no such member, 3 wrong password, 4 disabled.
        b.on("UserLogin", r -> {
            Map<String, Object> m = b.find("members", "username", r.str("account"));
            int status = m == null ? 2 : !r.str("password").equals(m.get("password")) ? 3
                    : Backend.num(m.get("status")) == 0 ? 4 : 1;
            return ok(row("status", status, "message", status == 1
                    ? row("uid", m.get("uid"), "username", m.get("username"), "group", m.get("group")) : null));
        });
        // By uid: the member's data; by mobile (a merchant looking a member up): name only.
        b.on("GetMember", r -> {
            if (!r.str("uid").isEmpty()) {
                Map<String, Object> m = b.member(r.str("uid"));
                Map<String, Object> data = row();
                if (m != null) {
                    data.putAll(m);
                    data.remove("password");
                    data.remove("paypwd");
                }
                return ok(data);
            }
            Map<String, Object> m = b.find("members", "username", r.str("mobile"));
            return ok(m == null ? row() : row("username", m.get("username"), "realname", m.get("realname")));
        });
    }
}

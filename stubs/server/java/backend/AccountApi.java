/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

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

        // Verify codes: one per mobile, replaced by each new one; "sending" prints it.
        b.on("VerifyCode", r -> {
            String mobile = r.str("mobile");
            if (mobile.isEmpty()) {
                return answer(0, "请输入手机号码");
            }
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            Map<String, Object> c = b.find("codes", "mobile", mobile);
            if (c == null) {
                c = b.insert("codes", row("mobile", mobile));
            }
            c.put("code", code);
            System.out.println("VerifyCode sent to " + mobile + ": " + code);
            return answer(1, "");
        });
        // Register answers -1 no user name, -2 no password, -3 wrong code, -4 no such referrer, -5 user exists.
        b.on("Register", r -> {
            String mobile = r.str("mobile");
            Map<String, Object> referrer = b.find("members", "username", r.str("recommend"));
            int status = mobile.isEmpty() ? -1 : r.str("password").isEmpty() ? -2
                    : b.find("members", "username", mobile) != null ? -5
                    : !r.str("recommend").isEmpty() && referrer == null ? -4
                    : !takeCode(b, mobile, r.str("code")) ? -3 : 1;
            if (status == 1) {
                long uid = 0;
                for (Map<String, Object> m : b.table("members")) {
                    uid = Math.max(uid, (long) Backend.num(m.get("uid")));
                }
                b.table("members").add(row("uid", String.valueOf(uid + 1), "username", mobile,
                        "password", r.str("password"), "paypwd", "", "status", 1, "group", "",
                        "recommend", referrer == null ? "" : referrer.get("uid"),
                        "realname", "", "sex", "1", "face", "", "account", "0.00", "amounthuo", "0.00",
                        "amountjifen", "0", "amountjifenpool", "0", "amountjifenpoolsum", "0", "amountjifensum", "0",
                        "mingjifen", "0", "tuijianjf", "0", "yisongjf", "0", "area", "", "bankcard", "", "bankname", "",
                        "credit", "0", "isback", "0", "accesss", ""));
            }
            return answer(status, "");
        });
        b.on("ForgetPassword", r -> {
            Map<String, Object> m = b.find("members", "username", r.str("mobile"));
            if (m == null || r.str("password").isEmpty() || !takeCode(b, r.str("mobile"), r.str("code"))) {
                return answer(0, "验证码错误");
            }
            m.put("password", r.str("password"));
            return answer(1, "");
        });
        // The payment password: six digits, set with a code sent to the member's mobile.
        b.on("SettingPwd", r -> {
            Map<String, Object> m = b.member(r.str("uid"));
            if (m == null) {
                return answer(0, "用户不存在");
            }
            if (!r.str("password").matches("\\d{6}")) {
                return answer(0, "请输入六位密码");
            }
            if (!takeCode(b, Backend.text(m.get("username")), r.str("code"))) {
                return answer(0, "验证码错误");
            }
            m.put("paypwd", r.str("password"));
            return answer(1, "");
        });
        // Stores the head image (Base64) and names its path in the member's "face".
        b.on("UploadHeadImg", r -> {
            Map<String, Object> m = b.member(r.str("uid"));
            if (m == null) {
                return answer(0, "用户不存在");
            }
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(r.str("img"));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length == 0) {
                return answer(0, "图片有误");
            }
            Map<String, Object> stored = b.insert("images", row("data", Base64.getEncoder().encodeToString(img)));
            stored.put("path", "/uploads/head/" + m.get("uid") + "_" + stored.get("id") + ".jpg");
            m.put("face", stored.get("path"));
            return answer(1, "");
        });
        // Sets the name and/or sex (1 male, 2 female); an empty one stays as it is.
        b.on("EditPersonalInfo", r -> {
            Map<String, Object> m = b.member(r.str("uid"));
            if (m == null) {
                return answer(0, "用户不存在");
            }
            if (!r.str("sex").isEmpty() && !r.str("sex").matches("[12]")) {
                return answer(0, "性别有误");
            }
            if (!r.str("sex").isEmpty()) {
                m.put("sex", r.str("sex"));
            }
            if (!r.str("name").isEmpty()) {
                m.put("realname", r.str("name"));
            }
            return answer(1, "");
        });
    }

    /** What a ReturnStatusBean reads: {"status":1,"data":{"status":status,"message":message}}. */
    static Map<String, Object> answer(int status, String message) {
        return ok(row("status", status, "message", message));
    }

    /** True if code is the one last sent to mobile; a right code is used up. */
    static boolean takeCode(Backend b, String mobile, String code) {
        Map<String, Object> c = b.find("codes", "mobile", mobile);
        if (c == null || code.isEmpty() || !code.equals(c.get("code"))) {
            return false;
        }
        b.table("codes").remove(c);
        return true;
    }
}

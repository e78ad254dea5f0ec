/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;
import static backend.Backend.row;
import static backend.Backend.text;

/**
 * Backend stand-in's handlers for the app's mine screens: notices, check-ins, order counts.
 * Table "notices": {id, uid ("0": to every member), type, title, content, img, create_time (Unix
 * seconds)}; who read which in "notice_reads" {uid, noticeid}. Table "checkins": {uid, day
 * (yyyy-MM-dd)}, one row per member and day; each check-in adds 1 to the member's amountjifen.
 */
class MineApi {
    static void register(final Backend b) {
        // Integer: {"status":1,"data":{"data":n}}, the member's unread notices.
        b.on("NoticeCount", r -> {
            int n = 0;
            for (Map<String, Object> m : notices(b, r.str("uid"))) {
                n += isRead(b, r.str("uid"), m.get("id")) ? 0 : 1;
            }
            return ok(row("data", n));
        });
        // List<Message>: the member's notices, newest first, 6 a page from page 1; status 1 read, 0 not.
        b.on("Notice", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : Backend.page(notices(b, r.str("uid")), r.integer("page") - 1, 6)) {
                Map<String, Object> out = row();
                out.putAll(m);
                out.put("status", isRead(b, r.str("uid"), m.get("id")) ? 1 : 0);
                rows.add(out);
            }
            return Backend.list(rows);
        });
        // ReturnStatusBean: marks the notice read for this member.
        b.on("NoticeUpdateStatus", r -> {
            Map<String, Object> m = b.find("notices", "id", r.str("id"));
            if (m == null || !notices(b, r.str("uid")).contains(m)) {
                return answer(0, "消息不存在");
            }
            if (!isRead(b, r.str("uid"), m.get("id"))) {
                b.insert("notice_reads", row("uid", r.str("uid"), "noticeid", text(m.get("id"))));
            }
            return answer(1, "");
        });
        // Today's check-in: refused if the member already checked in today.
        b.on("CheckIn", r -> {
            Map<String, Object> member = b.member(r.str("uid"));
            if (member == null) {
                return answer(0, "用户不存在");
            }
            if (checkedIn(b, r.str("uid"), LocalDate.now())) {
                return answer(0, "今日已签到");
            }
            b.insert("checkins", row("uid", r.str("uid"), "day", LocalDate.now().toString()));
            WalletApi.move(b, r.str("uid"), "jifen", 1, "签到");
            return answer(1, "签到成功");
        });
        // CheckInDetailInfo: status "1" checked in today; lianxu: days in a row up to today (or yesterday).
        b.on("CheckInDetail", r -> {
            LocalDate day = LocalDate.now();
            boolean today = checkedIn(b, r.str("uid"), day);
            if (!today) {
                day = day.minusDays(1);
            }
            int lianxu = 0;
            while (checkedIn(b, r.str("uid"), day)) {
                lianxu++;
                day = day.minusDays(1);
            }
            return ok(row("data", row("status", today ? "1" : "0", "lianxu", String.valueOf(lianxu))));
        });
        // OrderStatusCountBean: the member's orders to pay (-1), to ship (1) and to receive (2),
        // as the Mine tab's badges on 待付款, 待发货 and 待入库 show them.
        b.on("GetStatusCount", r -> {
            int[] n = new int[3];
            for (Map<String, Object> o : b.where("orders", "uid", r.str("uid"))) {
                String s = text(o.get("status"));
                n[0] += s.equals("-1") ? 1 : 0;
                n[1] += s.equals("1") ? 1 : 0;
                n[2] += s.equals("2") ? 1 : 0;
            }
            return ok(row("status0", String.valueOf(n[0]), "status2", String.valueOf(n[1]),
                    "status3", String.valueOf(n[2])));
        });
    }

    /** The notices the member gets (own and to all), newest first. */
    static List<Map<String, Object>> notices(Backend b, String uid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : b.table("notices")) {
            if (text(m.get("uid")).equals(uid) || text(m.get("uid")).equals("0")) {
                rows.add(m);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return Double.compare(Backend.num(y.get("create_time")), Backend.num(x.get("create_time")));
            }
        });
        return rows;
    }

    static boolean isRead(Backend b, String uid, Object noticeId) {
        for (Map<String, Object> read : b.where("notice_reads", "uid", uid)) {
            if (text(read.get("noticeid")).equals(text(noticeId))) {
                return true;
            }
        }
        return false;
    }

    static boolean checkedIn(Backend b, String uid, LocalDate day) {
        for (Map<String, Object> c : b.where("checkins", "uid", uid)) {
            if (text(c.get("day")).equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** ReturnStatusBean: {"status":1,"data":{"status":s,"message":m}}. */
    static Map<String, Object> answer(int status, String message) {
        return ok(row("status", status, "message", message));
    }
}

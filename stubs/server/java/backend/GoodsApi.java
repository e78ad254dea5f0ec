/* Part of the stand-in for the shop's backend server (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.row;
import static backend.Backend.text;

/**
 * Backend stand-in's handlers for the app's goods screens. Tables: "categories" {id, name, img},
 * "goods" (GoodInfo/GoodDetailInfo keys plus cateid and position), "rules" {id, goodsid, upid
 * ("0": a size of the good, else the size whose color it is), typename, price, stock}, "cubes"
 * {position, name, img}. Image keys hold paths under the backend's address.
 */
class GoodsApi {
    /** The app takes a shorter page as the last one. */
    static final int PAGE = 6;

    static void register(final Backend b) {
        b.on("Category", r -> ok(b.table("categories")));
        // A page of the category's goods (all goods when cateid is empty) whose title holds the keyword.
        b.on("IndexGoods", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : b.table("goods")) {
                if ((r.str("cateid").isEmpty() || r.str("cateid").equals(text(g.get("cateid"))))
                        && text(g.get("title")).toLowerCase().contains(r.str("keyword").toLowerCase())) {
                    rows.add(good(b, g));
                }
            }
            Map<String, Object> cate = b.find("categories", "id", r.str("cateid"));
            return goods(b, cate, rows, r.integer("page"));
        });
        // A page of a block's goods: the category's when cateid is given, else those at the position.
        b.on("CubeList", r -> {
            boolean byCate = !r.str("cateid").isEmpty();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : byCate ? b.where("goods", "cateid", r.str("cateid"))
                    : b.where("goods", "position", r.str("position"))) {
                rows.add(good(b, g));
            }
            Map<String, Object> block = byCate ? b.find("categories", "id", r.str("cateid"))
                    : b.find("cubes", "position", r.str("position"));
            return goods(b, block, rows, r.integer("page"));
        });
        // The good with its sizes in "rule"; status 0 when there is no such good.
        b.on("GoodDetail", r -> {
            Map<String, Object> g = b.find("goods", "id", r.str("goodsid"));
            if (g == null) {
                return Backend.status(0);
            }
            Map<String, Object> d = good(b, g);
            List<Map<String, Object>> sizes = new ArrayList<>();
            for (Map<String, Object> rule : b.where("rules", "goodsid", g.get("id"))) {
                if (text(rule.get("upid")).equals("0")) {
                    sizes.add(rule);
                }
            }
            d.put("rule", sizes);
            return ok(d);
        });
        // The colors of a size.
        b.on("Rules", r -> ok(b.where("rules", "upid", r.str("ruleid"))));
    }

    /** The row as the app gets it: its image as a full address. */
    static Map<String, Object> good(Backend b, Map<String, Object> g) {
        Map<String, Object> d = row();
        d.putAll(g);
        d.put("thumb", b.baseUrl + text(g.get("thumb")));
        return d;
    }

    /** GoodBean's body: {status:1, title, img, data:[page of rows]} (pages count from 1). */
    static Map<String, Object> goods(Backend b, Map<String, Object> block, List<Map<String, Object>> rows, int pageNum) {
        Map<String, Object> m = ok(page(rows, pageNum - 1, PAGE));
        m.put("title", block == null ? null : block.get("name"));
        m.put("img", block == null ? null : b.baseUrl + text(block.get("img")));
        return m;
    }
}

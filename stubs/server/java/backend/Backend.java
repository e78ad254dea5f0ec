/*
 * Stand-in for the shop's backend server, which is not part of this project: a small HTTP server
 * (the JDK's own) that answers each ActionHelp call at index.php/api/port/NAME with the wire
 * format ObjectCallback reads ({"status":1,"data":...}). State lives in memory, seeded from
 * seed.json; each area of the app registers its handlers in its own *Api class.
 * Start: mvn -q test-compile exec:java (see README), or new Backend().start(port) in tests.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    public interface Api {
        Object call(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables;
    private final Map<String, Long> ids = new HashMap<>();
    private HttpServer server;
    /** This server's own address once started, e.g. http://127.0.0.1:8089/ */
    public String baseUrl = "";

    public Backend() {
        InputStream in = Backend.class.getResourceAsStream("/seed.json");
        tables = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {}.getType());
        AccountApi.register(this);
        MineApi.register(this);
        GoodsApi.register(this);
        NearApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        AddressApi.register(this);
        WalletApi.register(this);
        TreasureApi.register(this);
        MerchantApi.register(this);
    }

    public void on(String name, Api api) {
        apis.put(name, api);
    }

    /** The handler registered under the name so far, or null (for a handler that passes calls on). */
    public Api api(String name) {
        return apis.get(name);
    }

    public synchronized Object handle(String name, Map<String, String> params) throws Exception {
        Api api = apis.get(name);
        if (api == null) {
            return null;
        }
        return api.call(new Req(params));
    }

    /** Starts on the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        int code = 200;
        byte[] body;
        try {
            Object answer = null;
            if (path.startsWith("/apk/") && Backend.class.getResource(path) != null) {
                answer = readAll(Backend.class.getResourceAsStream(path));
            } else if (apis.containsKey(name) && md5(name).equals(params.get("token"))) {
                answer = handle(name, params);
            } else {
                code = 404;
            }
            body = (answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state: tables of rows (JSON-like maps), seeded from seed.json ----

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first row of the table whose field equals value (compared as text), or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (text(row.get(field)).equals(text(value))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (text(row.get(field)).equals(text(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with a new "id" (one above the table's highest) and returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        long max = ids.containsKey(table) ? ids.get(table) : 0;
        for (Map<String, Object> r : table(table)) {
            max = Math.max(max, (long) num(r.get("id")));
        }
        ids.put(table, max + 1);
        row.put("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    public Map<String, Object> member(String uid) {
        return find("members", "uid", uid);
    }

    // ---- answers ----

    /** {"status":1,"data":data} */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("data", data);
        return m;
    }

    /** {"status":status} with no data. */
    public static Map<String, Object> status(int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    /** {"status":1,"data":{"list":rows}}: what an ObjectCallback of a List reads. */
    public static Map<String, Object> list(List<?> rows) {
        return ok(row("list", rows));
    }

    /** A map of the given keys and values: row("a", 1, "b", 2). */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The page'th slice (0-based) of size rows. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), Math.max(0, page) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public static String text(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    public static double num(Object o) {
        String s = text(o);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** Request parameters as the app posted them. */
    public static class Req {
        public final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int integer(String key) {
            String v = str(key);
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        }

        public double dbl(String key) {
            String v = str(key);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }
}

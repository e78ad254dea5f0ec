/*
 * Stand-in for BestPay's order service, which com.pelderex.bestpay.Util sends each order to.
 * BestPay is a billing service and is not rebuilt: the stand-in takes every order as placed and
 * unpaid ("00&ORDERSEQ"), so the payment itself (PaymentTask) decides. It keeps the orders it got.
 * Start: new OrderService().start(0), then Util.setOrderUrl("http://127.0.0.1:" + port + "/order").
 */
package bestpay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderService {
    /** The orders received, as their form fields. */
    public final List<Map<String, String>> orders = new ArrayList<>();
    private HttpServer server;

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> order = new LinkedHashMap<>();
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                for (String pair : bytes.toString("UTF-8").split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                String seq = order.get("ORDERSEQ");
                byte[] body = (seq == null || seq.isEmpty() ? "01&" : "00&" + seq).getBytes(StandardCharsets.UTF_8);
                if (seq != null && !seq.isEmpty()) {
                    synchronized (orders) {
                        orders.add(order);
                    }
                }
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}

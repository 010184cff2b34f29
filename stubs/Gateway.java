/*
 * Stand-in for the payment gateway (api.paygateway.example, api.payments.example) and the BIN lookup
 * (lookup.binlist.net), which can't be reached here. Not the real services: a small HTTPS proxy on
 * 127.0.0.1 that answers CONNECT for those hosts, speaks TLS with a test key whose certificate names
 * them, and answers the endpoints that the SDK calls from the merchants, orders, banks and BINs in
 * gateway-data.json. It takes payments and records test-API outcomes, but never marks a live payment
 * paid by itself: that is the gateway page's call of the "Android" JavaScript interface.
 *
 * Run (Maven does it for the tests): java -cp GSON_JAR stubs/Gateway.java PORT stubs/gateway-data.json
 * KEYSTORE.p12 (password changeit).
 * The JVM under test points at it with -Dhttps.proxyHost/-Dhttps.proxyPort and
 * -Djavax.net.ssl.trustStore (see stubs/keys.sh).
 */

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Gateway {
    private static final Gson GSON = new Gson();
    private static Map<String, Object> data;
    private static final Map<String, Map<String, Object>> transactions = new LinkedHashMap<>();
    private static final AtomicInteger txnCounter = new AtomicInteger(1000);

    public static void main(String[] args) throws Exception {
        data = map(GSON.fromJson(Files.readString(Path.of(args[1])), Object.class));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Gateway stand-in listening on 127.0.0.1:" + args[0]);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> tunnel(socket, tls)).start();
            }
        }
    }

    /** Answers CONNECT host:443, then serves HTTP requests for that host over TLS on the same socket. */
    private static void tunnel(Socket socket, SSLContext tls) {
        try (socket) {
            InputStream in = socket.getInputStream();
            String[] connect = readLine(in).split(" ");
            while (!readLine(in).isEmpty()) {
                // proxy headers are not needed
            }
            OutputStream out = socket.getOutputStream();
            if (!connect[0].equals("CONNECT")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String host = connect[1].split(":")[0];
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, true);
            ssl.setUseClientMode(false);
            InputStream sin = ssl.getInputStream();
            OutputStream sout = ssl.getOutputStream();
            String line;
            while (!(line = readLine(sin)).isEmpty()) {
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h; !(h = readLine(sin)).isEmpty(); ) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                byte[] body = sin.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                Object[] answer = answer(host, request[0], request[1], new String(body, StandardCharsets.UTF_8));
                byte[] bytes = answer[1] == null ? new byte[0] : GSON.toJson(answer[1]).getBytes(StandardCharsets.UTF_8);
                sout.write(("HTTP/1.1 " + answer[0] + (answer[0].equals(200) ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                sout.write(bytes);
                sout.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Returns {status code, JSON value or null for an empty body}. */
    static synchronized Object[] answer(String host, String method, String target, String body) {
        String path = target.split("\\?")[0];
        Map<String, String> query = query(target);
        // Unlike the public BIN lookup, whose answers also carry fields such as scheme, brand,
        // country and bank, a BIN listed here with a string yields a body holding only its type.
        if (host.equals("lookup.binlist.net")) {
            // a BIN maps to its card type, or to the whole answer when the lookup knows no type
            Object type = map(data.get("bins")).get(path.substring(1));
            return type == null ? new Object[]{404, null} : new Object[]{200, type instanceof String ? Map.of("type", type) : type};
        }
        String[] p = path.replaceFirst("^/api/v[12]/", "").split("/");
        if (method.equals("GET") && path.matches("/api/v[12]/merchant/auth/info/[^/]+")) {
            Map<String, Object> merchant = map(map(data.get("merchants")).get(p[3]));
            if (merchant == null) {
                return ok(refusal("Merchant not found"));
            }
            Map<String, Object> shown = new LinkedHashMap<>(merchant);
            shown.remove("public_key");
            return ok(success("Merchant details", Map.of("merchant", shown)));
        } else if (method.equals("GET") && path.matches("/api/v[12]/transaction/open/payment/nblist")) {
            return ok(success("Bank list", Map.of("banks", data.get("banks"))));
        } else if (method.equals("GET") && path.matches("/api/v[12]/pg/open/order/preview/[^/]+")) {
            Map<String, Object> order = order(p[4]);
            if (order == null) {
                return ok(refusal("Order not found"));
            } else if (merchantOf(order) == null || !merchantOf(order).get("public_key").equals(query.get("public_key"))) {
                return ok(refusal("Invalid public key"));
            }
            return ok(success("Order details", Map.of("order", order)));
        } else if (method.equals("POST") && path.matches("/api/v[12]/transaction/open/payment/process/order/[^/]+")) {
            return ok(payProcess(order(p[5]), body));
        } else if (method.equals("POST") && path.matches("/apitest/v1/transaction/open/order/(success|failure)/response")) {
            return ok(testResponse(path.split("/")[6], order(query.get("order_id")), body));
        }
        return new Object[]{404, refusal("Not found")};
    }

    private static Map<String, Object> payProcess(Map<String, Object> order, String body) {
        if (order == null) {
            return refusal("Order not found");
        } else if (!"pending".equals(order.get("status")) || !"live".equals(order.get("mode"))) {
            return refusal("Order is not open for live payment");
        }
        Map<String, Object> pay = body(body);
        if (pay == null) {
            return refusal("Invalid request body");
        }
        for (String key : new String[]{"name", "email", "phone", "amount", "pay_mode_id"}) {
            if (pay.get(key) == null || pay.get(key).toString().isEmpty()) {
                return refusal("Missing " + key);
            }
        }
        if (!(pay.get("amount") instanceof Number amount) || amount.doubleValue() != ((Number) order.get("amount")).doubleValue()) {
            return refusal("Amount does not match the order");
        }
        String mode = pay.get("pay_mode_id").toString();
        String txn = "TXN" + txnCounter.incrementAndGet();
        Map<String, Object> redirect = new LinkedHashMap<>();
        String action = "redirect";
        if (mode.equals("cc") || mode.equals("dc")) {
            Map<String, Object> card = map(pay.get("card"));
            Map<String, Object> expiry = card == null ? null : map(card.get("expiry"));
            if (card == null || !String.valueOf(card.get("number")).matches("\\d{12,19}") || card.get("cvv") == null
                    || expiry == null || !String.valueOf(expiry.get("month")).matches("\\d{2}")
                    || !String.valueOf(expiry.get("year")).matches("\\d{2}|\\d{4}") || card.get("holder_name") == null) {
                return refusal("Invalid card details");
            }
            redirect.put("method", "POST");
            redirect.put("url", "https://api.paygateway.example/pay/card/" + txn);
            redirect.put("data", Map.of("transaction_id", txn));
        } else if (mode.equals("nb")) {
            boolean known = list(map(data.get("banks")).get("all")).stream().anyMatch(b -> map(b).get("value").equals(pay.get("nb_code")));
            if (!known) {
                return refusal("Unknown bank");
            }
            redirect.put("method", "GET");
            redirect.put("url", "https://api.paygateway.example/pay/netbanking/" + pay.get("nb_code") + "?transaction_id=" + txn);
            redirect.put("data", Map.of());
        } else if (mode.equals("upi") || mode.equals("upi-intent")) {
            if (!String.valueOf(pay.get("vpa")).contains("@")) {
                return refusal("Invalid VPA");
            }
            redirect.put("method", "GET");
            redirect.put("url", "https://api.paygateway.example/pay/upi/" + txn);
            if (mode.equals("upi-intent")) {
                action = "intent";
                redirect.put("data", Map.of("upi_intent", "upi://pay?pa=" + merchantOf(order).get("vpa") + "&tr=" + txn
                        + "&am=" + order.get("amount") + "&cu=" + order.get("currency")));
            } else {
                redirect.put("data", Map.of());
            }
        } else {
            return refusal("Unknown payment mode");
        }
        redirect.put("headers", Map.of("Content-Type", "application/x-www-form-urlencoded"));
        transactions.put(txn, new LinkedHashMap<>(Map.of("order_id", order.get("id"), "pay_mode_id", mode, "status", "pending")));
        return success("Redirectng...", Map.of("pay_process",
                Map.of("action", action, "transaction_id", txn, "redirect_data", redirect)));
    }

    private static Map<String, Object> testResponse(String result, Map<String, Object> order, String body) {
        Map<String, Object> refused = refusal("");
        refused.put("data", Map.of("payment", Map.of("transaction_id", "")));
        if (order == null || !"test".equals(order.get("mode"))) {
            refused.put("message", order == null ? "Order not found" : "Order is not in test mode");
            return refused;
        }
        Map<String, Object> request = body(body);
        if (request == null || request.get("payment_mode") == null) {
            refused.put("message", "Missing payment_mode");
            return refused;
        }
        String txn = "TXN" + txnCounter.incrementAndGet();
        String status = result.equals("success") ? "success" : "failed";
        transactions.put(txn, new LinkedHashMap<>(Map.of("order_id", order.get("id"), "status", status)));
        return success(result.equals("success") ? "Transaction Success" : "Transaction Failure",
                Map.of("order", Map.of("id", order.get("id"), "status", status, "transactionId", txn),
                        "payment", Map.of("transaction_id", txn)));
    }

    private static Map<String, Object> body(String body) {
        try {
            return map(GSON.fromJson(body, Object.class));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> order(String id) {
        return id == null ? null : map(map(data.get("orders")).get(id));
    }

    private static Map<String, Object> merchantOf(Map<String, Object> order) {
        return map(map(data.get("merchants")).get(map(order.get("merchant")).get("id")));
    }

    private static Object[] ok(Object json) {
        return new Object[]{200, json};
    }

    private static Map<String, Object> success(String message, Object payload) {
        Map<String, Object> json = refusal(message);
        json.put("success", true);
        json.put("data", payload);
        return json;
    }

    private static Map<String, Object> refusal(String message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("success", false);
        json.put("message", message);
        return json;
    }

    private static Map<String, String> query(String target) {
        Map<String, String> query = new HashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                return "";
            } else if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : List.of();
    }
}

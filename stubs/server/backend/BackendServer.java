// A stand-in for the app's backend REST API and help-desk ticket API, for tests and local runs.
// One process on 127.0.0.1 only; state (users, sessions, memberships, servers and WireGuard keys,
// payments, purchase tokens, tickets) lives in memory, seeded from seed.json beside this class.
//
// API:     http://127.0.0.1:<port>/v1/<any api key>/<query|input>/<name>/<key>/<value>/....json
// Tickets: http://127.0.0.1:<port>/api/v2/tickets/submit and .../post_update (POST forms)
// Run:     java -cp <classes>:<gson jar>:stubs/server backend.BackendServer [port]   (default 8089)
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes requests through guarded handlers, which turn an uncaught runtime exception into a 500
 * JSON answer. handleApi splits the path into an endpoint name and key/value pairs, adds POST form
 * fields, then runs api() while holding this object's lock. The ticket handler and the test-facing
 * setters and getters take the same lock, so all in-memory state is read and changed under one
 * monitor. api() wraps some answers' data as a JSON string and others as a nested object,
 * depending on the endpoint.
 */
public final class BackendServer {

    private static final class User {
        String username, password, email, membership, wgPrivateKey, wgIp, registeredFromIp;
        int daysLeft;
        final List<JsonObject> payments = new ArrayList<>();
    }

    private static final class Ticket {
        String reference, email, name, subject;
        final List<String> messages = new ArrayList<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();      // key: lower-case username
    private final List<JsonObject> servers = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();       // cookie id -> username
    private final Map<String, String> purchaseTokens = new HashMap<>(); // token -> username
    private final Set<String> redeemedTokens = new HashSet<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String geoCountry, geoAddress;
    private int nextTicket = 100001;

    private HttpServer http;
    private ExecutorService executor;

    private BackendServer() {
        loadSeed();
    }

    // ---------------------------------------------------------------- public API

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/v1/", guarded(s::handleApi));
        s.http.createContext("/api/v2/tickets/", guarded(s::handleTickets));
        s.http.createContext("/", ex -> send(ex, 404, error("404", "UNKNOWN_ENDPOINT")));
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Makes {@code token} a valid purchase token for an existing account. */
    public synchronized void registerPurchaseToken(String token, String username) {
        purchaseTokens.put(token, requireUser(username).username);
    }

    public synchronized void setGeoLocation(String countryCode, String address) {
        geoCountry = countryCode;
        geoAddress = address;
    }

    public synchronized void setPassword(String username, String password) {
        requireUser(username).password = password;
    }

    /** The stored password, or null for an unknown user. */
    public synchronized String password(String username) {
        User u = user(username);
        return u == null ? null : u.password;
    }

    public synchronized boolean hasSession(String username, String cookieId) {
        User u = user(username);
        return u != null && u.username.equals(sessions.get(cookieId));
    }

    /** Every message posted to any ticket, oldest first. */
    public synchronized List<String> ticketMessages() {
        List<String> all = new ArrayList<>();
        tickets.values().forEach(t -> all.addAll(t.messages));
        return all;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.url());
        // the server's dispatcher thread keeps the process alive until it is killed
    }

    // ---------------------------------------------------------------- REST API

    private void handleApi(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        Map<String, String> p = new HashMap<>();
        String endpoint;
        try {
            if (!raw.endsWith(".json")) throw new IllegalArgumentException();
            // "", "v1", api key, query|input, name, key, value, key, value ...
            String[] seg = raw.substring(0, raw.length() - ".json".length()).split("/", -1);
            if (seg.length < 5) throw new IllegalArgumentException();
            endpoint = seg[3] + "/" + seg[4];
            for (int i = 5; i + 1 < seg.length; i += 2) p.put(decode(seg[i]), decode(seg[i + 1]));
            if ("POST".equals(ex.getRequestMethod())) p.putAll(readForm(ex));
        } catch (IllegalArgumentException e) {
            send(ex, 404, error("404", "UNKNOWN_ENDPOINT"));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            answer = api(endpoint, p, ex.getRequestMethod());
        }
        if (answer == null) send(ex, 404, error("404", "UNKNOWN_ENDPOINT"));
        else if (answer.has("code") && answer.get("code").getAsString().equals("405")) send(ex, 405, answer);
        else send(ex, 200, answer);
    }

    private JsonObject api(String endpoint, Map<String, String> p, String method) {
        switch (endpoint) {
            case "query/checksession": {
                User u = login(p);
                JsonObject d = new JsonObject();
                if (u == null) {
                    d.addProperty("session", "invalid");
                } else {
                    d.addProperty("session", "valid");
                    d.addProperty("cookie_id", newSession(u));
                }
                return dataAsString(d);
            }
            case "query/resetpassword": {
                User u = user(p.get("username"));
                JsonObject d = new JsonObject();
                if (u == null) {
                    d.addProperty("status", 2);
                    d.addProperty("password", "Username not found");
                } else {
                    // the real service e-mails a temporary password; here it is just stored
                    u.password = "Tmp1" + hex(4);
                    d.addProperty("status", 1);
                    d.addProperty("password", "Reset Successful");
                }
                return dataAsString(d);
            }
            case "input/verifytxnandroid": {
                if (!"POST".equals(method)) return error("405", "METHOD_NOT_ALLOWED");
                String token = p.getOrDefault("purchaseToken", "");
                User u = user(purchaseTokens.get(token));
                JsonObject d = new JsonObject();
                if (u == null) {
                    d.addProperty("status", 2);
                    d.addProperty("error", "INVALID_PURCHASE_TOKEN");
                    d.addProperty("username", "");
                    d.addProperty("password", "");
                    return dataAsObject(d);
                }
                if (redeemedTokens.add(token)) {   // first validation of this purchase
                    u.membership = "Premium";
                    u.daysLeft += 30;
                    u.payments.add(payment("Premium - 1 month", "Google Play",
                            LocalDate.now().toString(), "9.99"));
                }
                d.addProperty("status", 1);
                d.addProperty("username", u.username);
                d.addProperty("password", u.password);
                d.addProperty("cookie_id", newSession(u));
                d.addProperty("is_trial_period", false);
                d.addProperty("renewal", false);
                d.addProperty("product_id", "premium_monthly");
                d.addProperty("transaction", "TXN-" + hex(6));
                return dataAsObject(d);
            }
            case "query/getgeoip": {
                JsonObject d = new JsonObject();
                d.addProperty("status", 1);
                d.addProperty("ip", geoCountry);
                d.addProperty("iploc", geoAddress);
                d.addProperty("secure", leavesThroughOurServer() ? 1 : 0);
                return dataAsObject(d);
            }
            case "query/getmembershipextern": {
                User u = login(p);
                JsonObject d = new JsonObject();
                if (u == null) {
                    d.addProperty("status", 2);
                    d.addProperty("error", "INCORRECT_CREDENTIALS");
                } else {
                    d.addProperty("status", u.daysLeft > 0 ? 1 : 0);
                    d.addProperty("daysleft", String.valueOf(u.daysLeft));
                    d.addProperty("membership", u.membership);
                }
                return dataAsObject(d);
            }
            case "query/logoutsession": {
                User u = session(p);
                JsonObject d = new JsonObject();
                if (u != null) sessions.remove(p.get("cookie_id"));
                d.addProperty("session", u != null ? "logout" : "invalid");
                return dataAsObject(d);
            }
            case "input/registeruser":
                return dataAsObject(register(p));
            case "query/getwgconfig":
                return wgConfig(p);
            case "query/previouspayments": {
                User u = session(p);
                JsonObject d = new JsonObject();
                d.addProperty("status", u != null ? 1 : 2);
                if (u != null) {
                    for (int i = 0; i < u.payments.size(); i++) d.add(String.valueOf(i), u.payments.get(i));
                }
                return dataAsString(d);
            }
            case "input/updatepassword": {
                User u = session(p);
                String pw = p.getOrDefault("password", "");
                JsonObject d = new JsonObject();
                if (u == null || pw.isEmpty()) {
                    d.addProperty("status", 2);
                    d.addProperty("error", u == null ? "INVALID_SESSION" : "EMPTY_PASSWORD");
                } else {
                    u.password = pw;
                    d.addProperty("status", 1);
                    d.addProperty("password", "Your password has been updated");
                }
                return dataAsString(d);
            }
            default:
                return null;
        }
    }

    private JsonObject register(Map<String, String> p) {
        String username = p.getOrDefault("username", "").trim();
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        JsonObject d = new JsonObject();
        if (username.isEmpty()) d.addProperty("username", "Please choose a username");
        else if (user(username) != null) d.addProperty("username", "taken");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) d.addProperty("email", "Please enter a valid email");
        else if (users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email))) d.addProperty("email", "taken");
        if (password.isEmpty()) d.addProperty("password", "Please choose a password");
        if (d.size() > 0) {
            d.addProperty("status", 2);
            return d;
        }
        User u = new User();
        u.username = username.toLowerCase(Locale.ROOT);
        u.password = password;
        u.email = email;
        u.membership = "Free";
        u.daysLeft = 0;
        u.wgPrivateKey = newWgKey();
        u.wgIp = "127.0.0.1";
        u.registeredFromIp = p.get("ip");
        users.put(u.username, u);
        d.addProperty("status", 1);
        d.addProperty("user", u.username);
        return d;
    }

    private JsonObject wgConfig(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");   // the caller expects "200" even for bad credentials
        User u = login(p);
        if (u == null) {
            answer.addProperty("error", "INCORRECT_CREDENTIALS");
            return answer;
        }
        boolean stealth = "yes".equals(p.get("stealth"));
        JsonObject byCountry = new JsonObject();
        for (JsonObject s : servers) {
            JsonObject o = new JsonObject();
            for (String f : new String[] {"country_code", "country_name", "name", "ip", "dns1", "wgPublicKey"}) {
                o.addProperty(f, s.get(f).getAsString());
            }
            o.addProperty("port", s.get("port").getAsInt());
            o.addProperty("dns2", s.get("dns2").isJsonNull() ? "null" : s.get("dns2").getAsString());
            o.addProperty("wgMyIP", u.wgIp);
            JsonElement sp = s.get("stealthParams");
            List<String> lines = new ArrayList<>();
            if (stealth && sp.isJsonArray()) sp.getAsJsonArray().forEach(e -> lines.add(e.getAsString()));
            o.addProperty("stealthParams", lines.isEmpty() ? "null" : String.join("\n", lines));
            String cc = s.get("country_code").getAsString();
            if (!byCountry.has(cc)) byCountry.add(cc, new JsonArray());
            byCountry.getAsJsonArray(cc).add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("wgUserPrivateKey", u.wgPrivateKey);
        d.add("servicesByCountry", byCountry);
        answer.add("data", d);
        return answer;
    }

    // ---------------------------------------------------------------- ticket API

    private void handleTickets(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/api/v2/tickets/".length());
        action = action.endsWith(".json") ? action.substring(0, action.length() - 5) : action;
        if (!action.equals("submit") && !action.equals("post_update")) {
            send(ex, 404, ticketErrors(List.of("Not found")));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, ticketErrors(List.of("Use POST")));
            return;
        }
        Map<String, String> f;
        try {
            f = readForm(ex);
        } catch (IllegalArgumentException e) {
            send(ex, 400, ticketErrors(List.of("Malformed form body")));
            return;
        }
        synchronized (this) {
            List<String> errors = new ArrayList<>();
            JsonObject ok = new JsonObject();
            if (action.equals("submit")) {
                String email = f.getOrDefault("email", "").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("Email is invalid");
                if (f.getOrDefault("subject", "").isBlank()) errors.add("Subject can't be blank");
                if (errors.isEmpty()) {
                    Ticket t = new Ticket();
                    t.reference = "T" + nextTicket++;
                    t.email = email;
                    t.name = f.getOrDefault("name", "");
                    t.subject = f.get("subject");
                    tickets.put(t.reference, t);
                    ok.addProperty("reference", t.reference);
                    ok.addProperty("status", f.getOrDefault("status", "new"));
                }
            } else {
                Ticket t = tickets.get(f.getOrDefault("ticket", ""));
                String message = f.getOrDefault("message", "");
                if (t == null) errors.add("Ticket not found");
                if (message.isBlank()) errors.add("Message can't be blank");
                if (errors.isEmpty()) {
                    t.messages.add(message);
                    ok.addProperty("ticket", t.reference);
                    ok.addProperty("updates", t.messages.size());
                }
            }
            if (errors.isEmpty()) send(ex, action.equals("submit") ? 201 : 200, ok);
            else send(ex, 422, ticketErrors(errors));
        }
    }

    private static JsonObject ticketErrors(List<String> messages) {
        JsonArray base = new JsonArray();
        messages.forEach(base::add);
        JsonObject errors = new JsonObject();
        errors.add("base", base);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return o;
    }

    // ---------------------------------------------------------------- state helpers

    private User user(String username) {
        return username == null ? null : users.get(username.trim().toLowerCase(Locale.ROOT));
    }

    private User requireUser(String username) {
        User u = user(username);
        if (u == null) throw new IllegalArgumentException("unknown user: " + username);
        return u;
    }

    private User login(Map<String, String> p) {
        User u = user(p.get("username"));
        return u != null && u.password.equals(p.get("password")) ? u : null;
    }

    private User session(Map<String, String> p) {
        User u = user(p.get("username"));
        return u != null && u.username.equals(sessions.get(p.get("cookie_id"))) ? u : null;
    }

    private String newSession(User u) {
        String cookie = hex(16);
        sessions.put(cookie, u.username);
        return cookie;
    }

    private boolean leavesThroughOurServer() {
        return servers.stream().anyMatch(s -> s.get("ip").getAsString().equals(geoAddress)
                && s.get("country_code").getAsString().equalsIgnoreCase(geoCountry));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A random Curve25519 private key, clamped, base64 (44 chars). */
    private String newWgKey() {
        byte[] k = new byte[32];
        random.nextBytes(k);
        k[0] &= (byte) 248;
        k[31] &= 127;
        k[31] |= 64;
        return Base64.getEncoder().encodeToString(k);
    }

    private static JsonObject payment(String title, String type, String date, String amount) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("payment_type", type);
        o.addProperty("date", date);
        o.addProperty("amount", amount);
        return o;
    }

    private void loadSeed() {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.username = o.get("username").getAsString().toLowerCase(Locale.ROOT);
            u.password = o.get("password").getAsString();
            u.email = o.get("email").getAsString();
            u.membership = o.get("membership").getAsString();
            u.daysLeft = o.get("daysLeft").getAsInt();
            u.wgPrivateKey = o.get("wgPrivateKey").getAsString();
            u.wgIp = o.get("wgIp").getAsString();
            users.put(u.username, u);
        }
        seed.getAsJsonArray("servers").forEach(e -> servers.add(e.getAsJsonObject()));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("payments").entrySet()) {
            e.getValue().getAsJsonArray().forEach(pay -> requireUser(e.getKey()).payments.add(pay.getAsJsonObject()));
        }
        JsonObject geo = seed.getAsJsonObject("geolocation");
        geoCountry = geo.get("countryCode").getAsString();
        geoAddress = geo.get("address").getAsString();
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** Callers that read {@code getString("data")} and parse it again. */
    private static JsonObject dataAsString(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("data", data.toString());
        return o;
    }

    /** Endpoints with a caller that reads {@code getJSONObject("data")} (or Gson's data.toString()). */
    private static JsonObject dataAsObject(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject error(String code, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", error);
        return o;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    /** Answers 500 instead of dropping the connection when a handler fails. */
    private static HttpHandler guarded(HttpHandler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (RuntimeException e) {
                send(ex, 500, error("500", e.toString()));
            }
        };
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own service, the partner upload servers and the plan-package sites, none
 * of which can be had: a small HTTP server from the JDK that keeps in memory what it is sent and
 * answers from what it holds. ServerUrls (the setting "btrainer.server") points every address that
 * the app names at it: "https://host/path" is asked as "root/host/path". Sign-in is a plain
 * stand-in: its page signs in at once, with no password.
 *
 * Under each host:
 * <ul>
 * <li>api/1/COLLECTION (databags, sessions, files, properties/ID): the sync API. Items are JSON with
 * "id" and "usn"; data bags and files come as multipart (the metadata, then the data). POST adds an
 * item, PUT ID replaces it, DELETE ID removes it (a removed item stays as id and usn), DELETE with
 * session_id removes a session's items, GET ID (ID/data for the data) reads one, GET delta/USN lists
 * what changed since USN, GET usn gives the last usn and GET lists them. A last_usn or usn other
 * than the one held is refused with the service's error_code. Each signed-in user has its own.</li>
 * <li>signin/PROVIDER?redirect_uri=URI[&amp;user=NAME]: the sign-in page; it redirects to URI with a
 * new code. token (form or JSON, code or refresh_token): answers access_token, refresh_token and
 * ngid; a refresh ends the earlier access token. user: the signed-in user's ngid and user_serial
 * (user/serial: the serial); DELETE user removes the user and its data. logout ends the token.</li>
 * <li>anything else: documents. PUT keeps the body at its path, GET answers it (for a folder, a JSON
 * array of what it holds), POST adds a document under the path and answers 201 with its Location
 * (200 on LOG_HOSTS, whose log servers answer so), DELETE removes it.</li>
 * </ul>
 * A Bearer token that the sign-in did not give, or has ended, is refused with 401.
 *
 * Start: {@code mvn -q compile exec:java -Dexec.mainClass=standin.ServiceStandIn
 * -Dexec.classpathScope=compile} (on the port of
 * the setting, 8680 by default), or in a test {@code ServiceStandIn.start(0)}.
 */
public final class ServiceStandIn implements HttpHandler {

    /** Hosts whose uploads answer 200 rather than 201. */
    private static final String[] LOG_HOSTS = { "www.so-net.ne.jp" };

    private final HttpServer server;
    private final Map<String, byte[]> documents = new TreeMap<>();
    private final Map<String, String> documentTypes = new HashMap<>();
    /** Sync collections by user and path. */
    private final Map<String, Collection> collections = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** Users by ngid. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private long counter;

    private ServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the loopback port given (0: any free one). */
    public static ServiceStandIn start(int port) throws IOException {
        ServiceStandIn standIn = new ServiceStandIn(port);
        standIn.server.start();
        return standIn;
    }

    /** Starts a server on the port of the setting "btrainer.server" (8680 by default). */
    public static void main(String[] args) throws IOException {
        ServiceStandIn standIn = start(java.net.URI.create(System.getProperty("btrainer.server", "http://127.0.0.1:8680/")).getPort());
        System.out.println("Service stand-in at " + standIn.getRoot());
    }

    /** The value for the setting "btrainer.server". */
    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** One item of a sync collection: its metadata and, for data bags and files, its data. */
    private static final class Item {
        JSONObject meta;
        byte[] data = new byte[0];
        String type = "application/octet-stream";
        boolean deleted;
    }

    private static final class Collection {
        final Map<String, Item> items = new LinkedHashMap<>();
        long lastUsn;
    }

    /** An answer: status, type, body and headers. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, JSONObject json) {
            this(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Reply error(int status, String code) throws JSONException {
        return new Reply(status, new JSONObject().put("error_code", code));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").replaceAll("^/+|/+$", "");
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod().toUpperCase();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                String user = null;
                if (authorization != null && authorization.startsWith("Bearer ")) {
                    user = accessTokens.get(authorization.substring(7).trim());
                    if (user == null) {
                        reply = error(401, "0x0021");
                        send(exchange, reply);
                        return;
                    }
                }
                int slash = path.indexOf('/');
                String host = slash < 0 ? path : path.substring(0, slash);
                String rest = slash < 0 ? "" : path.substring(slash + 1);
                if (rest.startsWith("api/1/")) {
                    reply = sync(method, rest.substring(6), params, body, user);
                } else if (rest.startsWith("signin/") || rest.equals("token") || rest.startsWith("user") || rest.equals("logout")) {
                    reply = account(method, rest, params, body, contentType, user, authorization);
                } else {
                    reply = document(method, host, path, body, contentType);
                }
            }
        } catch (JSONException | RuntimeException e) {
            reply = new Reply(400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, reply);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- sign-in and accounts ----

    private Reply account(String method, String rest, Map<String, String> params, byte[] body, String contentType,
            String user, String authorization) throws JSONException, IOException {
        if (rest.startsWith("signin/")) {
            String redirect = params.get("redirect_uri");
            if (redirect == null) {
                return error(400, "0x0010");
            }
            String name = params.containsKey("user") ? params.get("user") : "runner";
            String code = newId();
            codes.put(code, rest.substring(7) + ":" + name);
            Reply reply = new Reply(302, "text/plain", new byte[0]);
            reply.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
            return reply;
        }
        if (rest.equals("token")) {
            Map<String, String> form = contentType != null && contentType.contains("json")
                    ? jsonForm(new JSONObject(new String(body, StandardCharsets.UTF_8)))
                    : parseForm(new String(body, StandardCharsets.UTF_8));
            form.putAll(params);
            String ngid;
            if (form.containsKey("code")) {
                String account = codes.remove(form.get("code"));
                if (account == null) {
                    return error(401, "0x0021");
                }
                ngid = ngidOf(account);
            } else {
                ngid = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
                if (ngid == null) {
                    return error(401, "0x0020");
                }
                accessTokens.values().remove(ngid);
            }
            String access = newId();
            String refresh = newId();
            accessTokens.put(access, ngid);
            refreshTokens.put(refresh, ngid);
            return new Reply(200, new JSONObject().put("access_token", access).put("refresh_token", refresh)
                    .put("token_type", "Bearer").put("expires_in", 3600).put("ngid", ngid));
        }
        if (user == null) {
            return error(401, "0x0021");
        }
        if (rest.equals("logout")) {
            accessTokens.remove(authorization.substring(7).trim());
            return new Reply(200, new JSONObject());
        }
        if (method.equals("DELETE") && rest.equals("user")) {
            users.remove(user);
            accessTokens.values().removeIf(user::equals);
            refreshTokens.values().removeIf(user::equals);
            collections.keySet().removeIf(key -> key.startsWith(user + "/"));
            return new Reply(200, new JSONObject());
        }
        JSONObject info = users.get(user);
        if (rest.equals("user/serial")) {
            return new Reply(200, new JSONObject().put("user_serial", info.getString("user_serial")));
        }
        if (rest.equals("user")) {
            return new Reply(200, new JSONObject(info.toString()));
        }
        return error(404, "0x0030");
    }

    /** The user that signs in with this provider and name, made at its first sign-in. */
    private String ngidOf(String account) throws JSONException {
        for (JSONObject info : users.values()) {
            if (info.getString("account").equals(account)) {
                return info.getString("ngid");
            }
        }
        String ngid = newId();
        users.put(ngid, new JSONObject().put("ngid", ngid).put("account", account)
                .put("provider", account.substring(0, account.indexOf(':')))
                .put("user_serial", String.valueOf(users.size() + 1)));
        return ngid;
    }

    // ---- the sync API ----

    private Reply sync(String method, String rest, Map<String, String> params, byte[] body, String user)
            throws JSONException, IOException {
        List<String> segments = new ArrayList<>(List.of(rest.split("/")));
        int names = segments.get(0).equals("properties") ? 2 : 1;
        if (segments.size() < names) {
            return error(404, "0x0030");
        }
        String name = String.join("/", segments.subList(0, names));
        List<String> tail = segments.subList(names, segments.size());
        Collection collection = collections.computeIfAbsent(user + "/" + name, key -> new Collection());
        boolean bags = name.equals("databags");

        Reply refused = checkLastUsn(collection, params.get("last_usn"));
        if (method.equals("POST")) {
            if (refused != null) {
                return refused;
            }
            Item item = new Item();
            readItem(item, body);
            Item held = collection.items.get(item.meta.getString("id"));
            if (held != null && !held.deleted) {
                return error(409, "0x0060");
            }
            collection.items.put(item.meta.getString("id"), item);
            return new Reply(200, stamp(collection, item));
        }
        if (tail.isEmpty()) {
            List<Item> chosen = new ArrayList<>();
            for (Item item : collection.items.values()) {
                if (!item.deleted && (!params.containsKey("session_id")
                        || params.get("session_id").equals(item.meta.optString("session_id")))) {
                    chosen.add(item);
                }
            }
            if (method.equals("DELETE")) {
                JSONArray removed = new JSONArray();
                for (Item item : chosen) {
                    item.deleted = true;
                    removed.put(stamp(collection, item));
                }
                return new Reply(200, new JSONObject().put("items", removed));
            }
            return listing(chosen, new JSONObject(), bags);
        }
        if (method.equals("GET") && tail.size() == 1 && tail.get(0).equals("usn")) {
            return new Reply(200, new JSONObject().put("usn", collection.lastUsn));
        }
        if (method.equals("GET") && tail.size() == 2 && tail.get(0).equals("delta")) {
            long from = Long.parseLong(tail.get(1));
            if (from > collection.lastUsn) {
                return error(409, "0x0012");
            }
            long after = Math.max(from, params.containsKey("paging_key") ? Long.parseLong(params.get("paging_key")) : 0);
            int max = params.containsKey("max") ? Integer.parseInt(params.get("max")) : Integer.MAX_VALUE;
            TreeMap<Long, Item> changed = new TreeMap<>();
            for (Item item : collection.items.values()) {
                long start = params.containsKey("start_datetime") ? Long.parseLong(params.get("start_datetime")) : Long.MIN_VALUE;
                if (item.meta.getLong("usn") > after && (item.deleted || item.meta.optLong("accrual_datetime", start) >= start)) {
                    changed.put(item.meta.getLong("usn"), item);
                }
            }
            JSONObject head = new JSONObject().put("last_usn", collection.lastUsn);
            List<Item> page = new ArrayList<>(changed.values());
            if (page.size() > max) {
                page = page.subList(0, max);
                head.put("paging_key", String.valueOf(page.get(max - 1).meta.getLong("usn")));
            }
            return listing(page, head, bags);
        }
        Item item = collection.items.get(tail.get(0));
        if (item == null || (item.deleted && !method.equals("GET"))) {
            return error(404, "0x0030");
        }
        if (method.equals("GET")) {
            if (tail.size() > 1) {
                return new Reply(200, item.type, item.data);
            }
            return bags ? listing(List.of(item), null, true) : new Reply(200, view(item));
        }
        if (refused != null) {
            return refused;
        }
        if (params.containsKey("usn") && Long.parseLong(params.get("usn")) != item.meta.getLong("usn")) {
            return error(409, "0x0062");
        }
        if (method.equals("DELETE")) {
            item.deleted = true;
        } else {
            readItem(item, body);
        }
        return new Reply(200, stamp(collection, item));
    }

    /** Refuses a last_usn that is not the collection's: ahead of it, or behind its changes. */
    private static Reply checkLastUsn(Collection collection, String lastUsn) throws JSONException {
        if (lastUsn == null) {
            return null;
        }
        long usn = Long.parseLong(lastUsn);
        if (usn > collection.lastUsn) {
            return error(409, "0x0012");
        }
        return usn < collection.lastUsn ? error(409, "0x0061") : null;
    }

    /** Gives the item the collection's next usn and answers its view. */
    private static JSONObject stamp(Collection collection, Item item) throws JSONException {
        item.meta.put("usn", ++collection.lastUsn);
        return view(item);
    }

    private static JSONObject view(Item item) throws JSONException {
        if (item.deleted) {
            return new JSONObject().put("id", item.meta.getString("id")).put("usn", item.meta.getLong("usn"));
        }
        return new JSONObject(item.meta.toString());
    }

    /** Items as JSON {"items": [...]}, or for data bags as multipart: the head, then each item's metadata and data. */
    private static Reply listing(List<Item> items, JSONObject head, boolean bags) throws JSONException {
        if (!bags) {
            JSONObject json = head == null ? new JSONObject() : head;
            JSONArray array = new JSONArray();
            for (Item item : items) {
                array.put(view(item));
            }
            return new Reply(200, json.put("items", array));
        }
        String boundary = "standin-" + newId();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (head != null) {
            part(out, boundary, "application/json", head.toString().getBytes(StandardCharsets.UTF_8));
        }
        for (Item item : items) {
            part(out, boundary, "application/json", view(item).toString().getBytes(StandardCharsets.UTF_8));
            part(out, boundary, item.type, item.deleted ? new byte[0] : item.data);
        }
        out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return new Reply(200, "multipart/mixed; boundary=" + boundary, out.toByteArray());
    }

    private static void part(ByteArrayOutputStream out, String boundary, String type, byte[] content) {
        out.writeBytes(("--" + boundary + "\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.writeBytes(content);
        out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /** Reads an item from JSON, or from multipart: the metadata part, then the data part. */
    private static void readItem(Item item, byte[] body) throws JSONException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) {
            item.meta = new JSONObject(new String(body, StandardCharsets.UTF_8));
            return;
        }
        String delimiter = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        int at = 0;
        for (int part = 0; part < 2; part++) {
            int headers = text.indexOf("\r\n", at) + 2;
            int start = text.indexOf("\r\n\r\n", headers) + 4;
            int end = text.indexOf(delimiter, start);
            String type = "application/octet-stream";
            for (String header : text.substring(headers, start).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-type:")) {
                    type = header.substring(13).trim();
                }
            }
            byte[] content = text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
            if (part == 0) {
                item.meta = new JSONObject(new String(content, StandardCharsets.UTF_8));
            } else {
                item.data = content;
                item.type = type;
            }
            at = end + 2;
        }
    }

    // ---- documents ----

    private Reply document(String method, String host, String path, byte[] body, String contentType) throws JSONException {
        switch (method) {
            case "PUT":
                boolean created = !documents.containsKey(path);
                documents.put(path, body);
                documentTypes.put(path, contentType == null ? "application/octet-stream" : contentType);
                return new Reply(created ? 201 : 200, "text/plain", new byte[0]);
            case "POST":
                String child = path + "/" + (++counter);
                documents.put(child, body);
                documentTypes.put(child, contentType == null ? "application/octet-stream" : contentType);
                Reply reply = new Reply(List.of(LOG_HOSTS).contains(host) ? 200 : 201,
                        new JSONObject().put("id", String.valueOf(counter)));
                reply.headers.put("Location", getRoot() + child);
                return reply;
            case "DELETE":
                return new Reply(documents.remove(path) == null ? 404 : 200, "text/plain", new byte[0]);
            default:
                if (documents.containsKey(path)) {
                    return new Reply(200, documentTypes.get(path), documents.get(path));
                }
                TreeSet<String> children = new TreeSet<>();
                for (String held : documents.keySet()) {
                    if (held.startsWith(path + "/")) {
                        children.add(held.substring(path.length() + 1).split("/")[0]);
                    }
                }
                if (children.isEmpty()) {
                    return new Reply(404, "text/plain", new byte[0]);
                }
                return new Reply(200, "application/json", new JSONArray(children).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- helpers ----

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static Map<String, String> jsonForm(JSONObject json) throws JSONException {
        Map<String, String> result = new HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            result.put(key, json.getString(key));
        }
        return result;
    }
}

package com.obrera.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the app's server (ObreRa, served under /api), which can't be had: a small in-memory
 * replacement on the JDK's HTTP server. It does the work of the endpoints the app's jobs call:
 * accounts and the session cookie, profile, social links, user properties, installations, project
 * and folder sync (changes since a date, paged; the app finds conflicts in them), messages, config, data-file listing and mirror, gallery feed,
 * snapshots and render requests (no renderer: tasks stay queued), favourites, promo codes, payments
 * as records, feedback and logs. It never marks anyone paid by itself: only a promo code added
 * through {@link #addPromoCode} grants anything. Errors answer HTTP 200 with {"error": n > 0,
 * "errorMessage": ...}, the form api.Response parses.
 * <p>
 * Start: {@code java -cp <classes and org.json> com.obrera.server.ObreRaServer [port]}; the app
 * reaches it when the system property obrera.api.endpoint is http://127.0.0.1:PORT/api.
 */
public class ObreRaServer {

    public static final String COOKIE = "api_session_id";
    private static final int PAGE = 50;
    /**
     * What the project ships (the app's assets), from the project root the server runs in.
     */
    private static final File ASSETS = new File("src/main/assets");
    /**
     * The placeholder of a model file (g3db) the shipped data names: one box.
     */
    private static final String MODEL_BOX = "{'version':[0,1],'id':'box','meshes':[{'attributes':['POSITION'],"
            + "'vertices':[-0.5,0,-0.5,0.5,0,-0.5,0.5,0,0.5,-0.5,0,0.5,-0.5,1,-0.5,0.5,1,-0.5,0.5,1,0.5,-0.5,1,0.5],"
            + "'parts':[{'id':'box','type':'TRIANGLES','indices':[0,1,2,0,2,3,4,6,5,4,7,6,3,2,6,3,6,7,0,5,1,0,4,5,0,3,7,0,7,4,1,6,2,1,5,6]}]}],"
            + "'materials':[{'id':'main','diffuse':[0.8,0.8,0.8]}],'nodes':[{'id':'box','parts':[{'meshpartid':'box','materialid':'main'}]}]}";

    private final Object lock = new Object();
    private HttpServer server;

    private long nextId = 1;
    private long sequence = 0;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, JSONObject> installations = new HashMap<>();
    private final List<SyncRecord> records = new ArrayList<>();
    private final Map<String, Promo> promoCodes = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, List<JSONObject>> feeds = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final List<JSONObject> reminders = new ArrayList<>();
    private final List<JSONObject> renderTasks = new ArrayList<>();
    private final Map<Long, byte[]> textureImages = new HashMap<>();
    private final List<String> mirrors = new ArrayList<>();

    private static class Account {
        long id;
        String name = "";
        String email = "";
        String pass;
        String hash;
        String picture;
        byte[] userpic;
        String about = "";
        String location = "";
        final JSONObject settings = new JSONObject();
        final Map<String, String[]> social = new LinkedHashMap<>();
        int snapshots;
        int textures;
        Date membershipExpires;
        boolean membershipUnlimited;
        final List<JSONObject> payments = new ArrayList<>();
        final List<JSONObject> favourites = new ArrayList<>();
        final List<JSONObject> snapshotsList = new ArrayList<>();
        final List<JSONObject> texturesList = new ArrayList<>();
    }

    private static class SyncRecord {
        long userId;
        String type;
        String hash;
        long sequence;
        int revision;
        boolean deleted;
        JSONObject data;
    }

    private static class Promo {
        int snapshots;
        int textures;
        int days;
        boolean used;
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JSONObject body;
        Map<String, byte[]> parts = new HashMap<>();
        final List<String> sessionCookies = new ArrayList<>();
        String session;
        String setSession;
        String base;
    }

    // region Control

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the app's obrera.api.endpoint property.
     */
    public String getEndpoint() {
        return "http://127.0.0.1:" + getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    public void addPromoCode(String code, int snapshots, int textures, int days) {
        synchronized (lock) {
            final Promo promo = new Promo();
            promo.snapshots = snapshots;
            promo.textures = textures;
            promo.days = days;
            promoCodes.put(code, promo);
        }
    }

    /**
     * Another data-file mirror, which the updates answer names before the server's own.
     */
    public void addMirror(String uri) {
        synchronized (lock) {
            mirrors.add(uri);
        }
    }

    public void addMessage(JSONObject message) {
        synchronized (lock) {
            messages.add(message);
        }
    }

    public void addFeedItem(String type, JSONObject item) {
        synchronized (lock) {
            feeds.computeIfAbsent(type, t -> new ArrayList<>()).add(item);
        }
    }

    /**
     * Drops every session, as a server restart would.
     */
    public void clearSessions() {
        synchronized (lock) {
            sessions.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        final ObreRaServer server = new ObreRaServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ObreRa stand-in listening on " + server.getEndpoint());
    }

    // endregion

    // region HTTP

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        final Request request = new Request();
        try {
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            request.base = "http://127.0.0.1:" + getPort();
            parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
            final String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String pair : cookie.split(";")) {
                    final String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && COOKIE.equals(kv[0])) request.sessionCookies.add(kv[1]);
                }
            }
            final byte[] body = readAll(exchange.getRequestBody());
            final String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request.parts);
            } else if (body.length > 0) {
                request.body = new JSONObject(new String(body, StandardCharsets.UTF_8));
            }
            if (request.path.startsWith("/files/")) {
                send(exchange, shippedFile(request.path.substring("/files/".length())), "application/octet-stream");
                return;
            }
            if (request.path.startsWith("/userpic/") || request.path.startsWith("/texture/")) {
                serveImage(exchange, request.path);
                return;
            }
            if (!request.path.startsWith("/api/")) throw new ApiError(404, "Not found");
            request.path = request.path.substring(4);
            synchronized (lock) {
                // A request may carry an old and a new session cookie: the one still open counts.
                for (String candidate : request.sessionCookies) {
                    if (request.session == null || sessions.containsKey(candidate)) request.session = candidate;
                }
                answer = route(request);
            }
        } catch (ApiError e) {
            answer = error(e.code, e.getMessage());
        } catch (JSONException | RuntimeException e) {
            answer = error(400, "Bad request: " + e.getMessage());
        }
        if (request.setSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + request.setSession + "; Path=/");
        }
        final byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveImage(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        synchronized (lock) {
            try {
                if (path.startsWith("/texture/")) {
                    bytes = textureImages.get(Long.parseLong(path.substring("/texture/".length(), path.indexOf('.'))));
                } else {
                    final String name = path.substring("/userpic/".length());
                    final Account account = accounts.get(Long.parseLong(name.substring(0, name.indexOf('_'))));
                    if (account != null) bytes = account.userpic;
                }
            } catch (RuntimeException ignored) {
            }
        }
        send(exchange, bytes, "image/jpeg");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The data files' mirror (the updates answer names it), by the app's asset path: the project's
     * file, or for a model the shipped data names but the project doesn't hold, a placeholder;
     * else null.
     */
    private static byte[] shippedFile(String path) throws IOException, JSONException {
        final File file = new File(ASSETS, path);
        if (file.isFile()) return Files.readAllBytes(file.toPath());
        final String script = new String(Files.readAllBytes(new File(ASSETS, "database/builtin.sql").toPath()), StandardCharsets.UTF_8);
        if (!path.startsWith("data/") || !path.endsWith(".g3db") || !script.contains("'" + path.substring(5) + "'")) return null;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ubjson(new JSONObject(MODEL_BOX), new DataOutputStream(out));
        return out.toByteArray();
    }

    /**
     * Writes a JSON value as UBJSON, the form of a g3db file.
     */
    private static void ubjson(Object value, DataOutputStream out) throws IOException, JSONException {
        if (value instanceof JSONObject) {
            out.writeByte('{');
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                final String key = keys.next();
                out.writeByte('i');
                out.writeByte(key.length());
                out.writeBytes(key);
                ubjson(((JSONObject) value).get(key), out);
            }
            out.writeByte('}');
        } else if (value instanceof JSONArray) {
            out.writeByte('[');
            for (int i = 0; i < ((JSONArray) value).length(); i++) ubjson(((JSONArray) value).get(i), out);
            out.writeByte(']');
        } else if (value instanceof String) {
            out.writeByte('S');
            out.writeByte('l');
            out.writeInt(((String) value).length());
            out.writeBytes((String) value);
        } else if (value instanceof Integer) {
            out.writeByte('l');
            out.writeInt((Integer) value);
        } else {
            out.writeByte('d');
            out.writeFloat(((Number) value).floatValue());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> query) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            final String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts) {
        final String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            final int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            final String headers = part.substring(0, split);
            final int nameIndex = headers.indexOf("name=\"");
            if (nameIndex < 0) continue;
            final String name = headers.substring(nameIndex + 6, headers.indexOf('"', nameIndex + 6));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", code).put("errorMessage", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    // endregion

    private JSONObject route(Request r) throws ApiError, JSONException {
        final String m = r.method;
        final String p = r.path;
        if (p.equals("/v2/updates")) return updates(r);
        if (p.equals("/log") && m.equals("POST")) return log(r);
        if (p.equals("/config")) return config();
        if (p.equals("/v2/messages")) return new JSONObject().put("items", new JSONArray(messages));
        if (p.equals("/textures")) return textures(r);
        if (p.startsWith("/v2/feed/")) return feed(r, p.substring("/v2/feed/".length()));
        if (p.equals("/user")) return user(r);
        if (p.equals("/sets")) return purchasedStatus(session(r));
        if (p.equals("/account")) return account(r);
        if (p.startsWith("/project/")) return project(p.substring("/project/".length()));
        if (p.equals("/favourites")) return favourites(r);
        if (p.equals("/v2/products")) return products();
        if (p.equals("/uprop")) return userProperty(r);
        if (p.startsWith("/screenshot/")) return snapshot(r, p.substring("/screenshot/".length()));
        if (p.startsWith("/screens")) return snapshots(r);
        if (p.equals("/sync")) return sync(r);
        if (p.equals("/feedback")) return feedback(r);
        if (p.equals("/renders")) return render(r);
        if (p.equals("/v2/id")) return installation(r);
        if (p.equals("/v2/payments")) return payments(r);
        if (p.equals("/v2/procodes")) return promoCode(r);
        if (p.equals("/auth")) return social(r);
        throw new ApiError(404, "Not found");
    }

    // region Accounts

    private Account session(Request r) throws ApiError {
        final Long id = r.session == null ? null : sessions.get(r.session);
        final Account account = id == null ? null : accounts.get(id);
        if (account == null) throw new ApiError(403, "Forbidden");
        return account;
    }

    private JSONObject signedIn(Request r, Account account) throws JSONException {
        r.setSession = UUID.randomUUID().toString();
        sessions.put(r.setSession, account.id);
        return new JSONObject().put("auth", true).put("info", info(r, account));
    }

    private JSONObject info(Request r, Account account) throws JSONException {
        final JSONObject info = new JSONObject()
                .put("uid", account.id)
                .put("name", account.name)
                .put("email", account.email)
                .put("hash", account.hash);
        if (account.picture != null) info.put("picture", new JSONObject().put("128", r.base + account.picture));
        return info;
    }

    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (!account.email.isEmpty() && account.email.equalsIgnoreCase(email)) return account;
        }
        return null;
    }

    private static void checkEmail(String email) throws ApiError {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "Invalid email address");
    }

    private Account createAccount() {
        final Account account = new Account();
        account.id = nextId++;
        account.hash = UUID.randomUUID().toString().replace("-", "");
        accounts.put(account.id, account);
        return account;
    }

    private JSONObject user(Request r) throws ApiError, JSONException {
        switch (r.method) {
            case "GET": {
                final String hash = r.query.get("hash");
                if (hash == null) return new JSONObject().put("info", info(r, session(r)));
                for (Account account : accounts.values()) {
                    if (hash.equals(account.hash)) return signedIn(r, account);
                }
                return new JSONObject().put("auth", false);
            }
            case "POST": {
                if (r.body == null) return userImage(r);
                final Account account;
                if (r.body.optBoolean("automatic")) {
                    account = createAccount();
                } else {
                    final String email = r.body.optString("email");
                    final String pass = r.body.optString("pass");
                    checkEmail(email);
                    if (findByEmail(email) != null) throw new ApiError(409, "Already exist");
                    if (pass.isEmpty()) throw new ApiError(400, "Your current password is missing or incorrect");
                    account = createAccount();
                    account.email = email;
                    account.pass = pass;
                    account.name = email.substring(0, email.indexOf('@'));
                }
                return signedIn(r, account);
            }
            case "PUT": {
                final String email = r.body.optString("email");
                if ("forgot".equals(r.body.optString("action"))) {
                    if (findByEmail(email) == null) throw new ApiError(404, "No such user");
                    reminders.add(new JSONObject().put("email", email).put("date", date(new Date())));
                    return new JSONObject();
                }
                final Account account = findByEmail(email);
                if (account == null || account.pass == null || !account.pass.equals(r.body.optString("pass"))) {
                    throw new ApiError(403, "Forbidden");
                }
                return signedIn(r, account);
            }
            case "DELETE":
                if (r.session != null) sessions.remove(r.session);
                return new JSONObject();
            default:
                throw new ApiError(405, "Method not allowed");
        }
    }

    private JSONObject userImage(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        final byte[] image = r.parts.get("userpic");
        if (image == null || image.length == 0) throw new ApiError(400, "Missing userpic");
        account.userpic = image;
        account.picture = "/userpic/" + account.id + "_" + System.currentTimeMillis() + "_128.jpg";
        return new JSONObject().put("info", info(r, account));
    }

    private JSONObject account(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if (r.method.equals("PUT")) {
            final JSONObject data = r.body;
            if (data.has("passnew")) {
                if (account.pass != null && !account.pass.equals(data.optString("passold"))) {
                    throw new ApiError(400, "Your current password is missing or incorrect");
                }
                account.pass = data.getString("passnew");
            }
            if (data.has("email")) {
                final String email = data.getString("email");
                checkEmail(email);
                final Account other = findByEmail(email);
                if (other != null && other != account) throw new ApiError(409, "Already exist");
                account.email = email;
            }
            if (data.has("name")) account.name = data.getString("name");
            if (data.has("about")) account.about = data.getString("about");
            if (data.has("location")) account.location = data.getString("location");
        }
        return new JSONObject()
                .put("name", account.name)
                .put("email", account.email)
                .put("about", account.about)
                .put("location", account.location);
    }

    private JSONObject userProperty(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if (r.method.equals("PUT")) {
            for (Iterator<String> keys = r.body.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                account.settings.put(key, r.body.get(key));
            }
        }
        return new JSONObject().put("settings", new JSONObject(account.settings.toString()));
    }

    private JSONObject social(Request r) throws ApiError, JSONException {
        switch (r.method) {
            case "GET": {
                final JSONObject list = new JSONObject();
                for (Map.Entry<String, String[]> entry : session(r).social.entrySet()) {
                    list.put(entry.getKey(), entry.getValue()[0]);
                }
                return list;
            }
            case "POST": {
                final String provider = r.body.getString("provider");
                final JSONObject data = r.body.getJSONObject("data");
                final String id = data.optString("id");
                final String name = data.optString("name", provider);
                if (id.isEmpty()) throw new ApiError(400, "Missing id");
                final Account linked = findBySocial(provider, id);
                if ("1".equals(r.query.get("link"))) {
                    final Account account = session(r);
                    if (linked == account) throw new ApiError(6003, "Already connected");
                    if (linked != null) throw new ApiError(6002, "Connected to another account");
                    account.social.put(provider, new String[]{id, name});
                    return new JSONObject();
                }
                if (linked != null) return signedIn(r, linked);
                final Account account = createAccount();
                account.name = name;
                account.social.put(provider, new String[]{id, name});
                return signedIn(r, account);
            }
            case "DELETE": {
                final Account account = session(r);
                final String provider = r.query.get("provider");
                if (!account.social.containsKey(provider)) throw new ApiError(404, "Not found");
                if (account.pass == null && account.social.size() == 1) throw new ApiError(6001, "Last sign-in method");
                account.social.remove(provider);
                return new JSONObject();
            }
            default:
                throw new ApiError(405, "Method not allowed");
        }
    }

    private Account findBySocial(String provider, String id) {
        for (Account account : accounts.values()) {
            final String[] link = account.social.get(provider);
            if (link != null && link[0].equals(id)) return account;
        }
        return null;
    }

    private JSONObject installation(Request r) throws ApiError, JSONException {
        switch (r.method) {
            case "PUT": {
                final String hash = r.query.get("hash");
                if (hash == null) {
                    final String created = UUID.randomUUID().toString().replace("-", "");
                    installations.put(created, r.body);
                    return new JSONObject().put("installation_hash", created);
                }
                final JSONObject data = installations.get(hash);
                if (data == null) throw new ApiError(404, "Not found");
                for (Iterator<String> keys = r.body.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    data.put(key, r.body.get(key));
                }
                return new JSONObject();
            }
            case "DELETE": {
                final String hash = r.body.optString("installation_hash", null);
                if (r.body.has("user_id")) {
                    final Account account = accounts.get(r.body.getLong("user_id"));
                    if (account == null) throw new ApiError(404, "Not found");
                    if (account.pass != null && !account.pass.equals(r.body.optString("user_password"))) {
                        throw new ApiError(400, "Bad user or password");
                    }
                    accounts.remove(account.id);
                    sessions.values().removeIf(id -> id == account.id);
                    records.removeIf(record -> record.userId == account.id);
                } else if (hash == null || !installations.containsKey(hash)) {
                    throw new ApiError(404, "Not found");
                }
                if (hash != null) installations.remove(hash);
                return new JSONObject();
            }
            default:
                throw new ApiError(405, "Method not allowed");
        }
    }

    // endregion

    // region Sync

    private JSONObject sync(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if (r.method.equals("POST")) return syncUpload(account, r.body);
        final long since = parseLong(r.query.get("date"));
        final long start = parseLong(r.query.get("start"));
        final boolean thumbnails = "thumbnails".equals(r.query.get("action"));
        final JSONArray projects = new JSONArray();
        final JSONArray folders = new JSONArray();
        int count = 0;
        long lastSequence = 0;
        Long last = null;
        for (SyncRecord record : records) {
            if (record.userId != account.id || record.sequence <= since || record.sequence <= start) continue;
            if (thumbnails && (!"projects".equals(record.type) || record.deleted || record.data.optString("thumbnail").isEmpty())) continue;
            if (count == PAGE) {
                last = lastSequence;
                break;
            }
            count++;
            lastSequence = record.sequence;
            if (thumbnails) {
                projects.put(new JSONObject().put("hash", record.hash).put("uri", record.data.getString("thumbnail")));
            } else {
                ("projects".equals(record.type) ? projects : folders).put(recordJson(record));
            }
        }
        final JSONObject answer = new JSONObject().put("projects", projects).put("date", String.valueOf(sequence));
        if (!thumbnails) answer.put("folders", folders);
        if (last != null) answer.put("last", last);
        return answer;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject recordJson(SyncRecord record) throws JSONException {
        if (record.deleted) return new JSONObject().put("hash", record.hash).put("deleted", true);
        return new JSONObject(record.data.toString());
    }

    /**
     * "post" creates records and gives each its server id ("hash"); "put" replaces the record with
     * that hash, "delete" removes it. Every change gets the next sequence number, which is what
     * "date" counts. The answer's "post" and "put" carry both lists, empty where nothing changed.
     */
    private JSONObject syncUpload(Account account, JSONObject body) throws ApiError, JSONException {
        final JSONObject answer = new JSONObject();
        for (String action : new String[]{"post", "put", "delete"}) {
            if (!body.has(action)) continue;
            final JSONObject sections = body.getJSONObject(action);
            final JSONObject answerSections = new JSONObject();
            for (String type : new String[]{"folders", "projects"}) {
                final JSONArray items = sections.has(type) ? sections.getJSONArray(type) : new JSONArray();
                final JSONArray answerItems = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    final JSONObject item = items.getJSONObject(i);
                    final SyncRecord record;
                    if (action.equals("post")) {
                        record = new SyncRecord();
                        record.userId = account.id;
                        record.type = type;
                        record.hash = UUID.randomUUID().toString().replace("-", "");
                    } else {
                        record = findRecord(account, type, item.optString("hash"));
                        if (record == null) throw new ApiError(404, "Not found");
                        records.remove(record);
                    }
                    record.deleted = action.equals("delete");
                    record.revision++;
                    record.sequence = ++sequence;
                    records.add(record);
                    record.data = new JSONObject(item.toString())
                            .put("hash", record.hash)
                            .put("revision", record.revision)
                            .put("modified", date(new Date()));
                    if (!record.deleted) answerItems.put(recordJson(record));
                }
                answerSections.put(type, answerItems);
            }
            if (!action.equals("delete")) answer.put(action, answerSections);
        }
        return answer;
    }

    private SyncRecord findRecord(Account account, String type, String hash) {
        for (SyncRecord record : records) {
            if (record.userId == account.id && record.type.equals(type) && record.hash.equals(hash)) return record;
        }
        return null;
    }

    private JSONObject project(String id) throws ApiError, JSONException {
        for (SyncRecord record : records) {
            if ("projects".equals(record.type) && !record.deleted
                    && id.equals(record.hash)) {
                return recordJson(record);
            }
        }
        throw new ApiError(404, "No such project");
    }

    // endregion

    // region Purchases

    private JSONObject purchasedStatus(Account account) throws JSONException {
        final Date now = new Date();
        JSONObject membership = null;
        if (account.membershipUnlimited || account.membershipExpires != null && account.membershipExpires.after(now)) {
            membership = new JSONObject()
                    .put("expires", account.membershipUnlimited ? JSONObject.NULL : date(account.membershipExpires))
                    .put("period", account.membershipUnlimited ? "Unlimited" : "Unknown")
                    .put("plan", "Personal")
                    .put("subscription", false);
        }
        return new JSONObject()
                .put("now", date(now))
                .put("revalidate", date(new Date(now.getTime() + 24L * 3600 * 1000)))
                .put("snapshots", account.snapshots)
                .put("textures", account.textures)
                .put("membership", membership == null ? JSONObject.NULL : membership);
    }

    private JSONObject promoCode(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        final Promo promo = promoCodes.get(r.body.optString("code"));
        if (promo == null) throw new ApiError(404, "Invalid code");
        if (promo.used) throw new ApiError(410, "Already used");
        promo.used = true;
        account.snapshots += promo.snapshots;
        account.textures += promo.textures;
        if (promo.days >= 720) {
            account.membershipUnlimited = true;
        } else if (promo.days > 0) {
            final long from = account.membershipExpires != null && account.membershipExpires.after(new Date())
                    ? account.membershipExpires.getTime() : System.currentTimeMillis();
            account.membershipExpires = new Date(from + promo.days * 24L * 3600 * 1000);
        }
        return purchasedStatus(account);
    }

    /**
     * Orders are kept as records. The store can't be asked here, so no order is ever validated:
     * "validate" records the order and answers a validation error.
     */
    private JSONObject payments(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if ("validate".equals(r.body.optString("action"))) {
            final JSONObject order = r.body.getJSONObject("order");
            JSONObject payment = null;
            for (JSONObject item : account.payments) {
                if (item.optString("order_id").equals(order.optString("order_id"))) payment = item;
            }
            if (payment == null) {
                payment = new JSONObject(order.toString()).put("date", date(new Date()));
                account.payments.add(payment);
            }
            payment.put("state", "Failed").put("error", "Purchase validation failed");
            throw new ApiError(4001, "Purchase validation failed");
        }
        return new JSONObject().put("payments", new JSONArray(account.payments));
    }

    private JSONObject products() throws JSONException {
        return new JSONObject().put("products", new JSONArray());
    }

    // endregion

    // region Content

    private JSONObject updates(Request r) throws JSONException {
        final String version = r.query.getOrDefault("database_version", "");
        return new JSONObject().put("items", new JSONObject()
                .put("version", version)
                .put("uris", new JSONArray(mirrors).put(r.base + "/files")));
    }

    private JSONObject config() throws JSONException {
        return new JSONObject()
                .put("unlocks", new JSONObject()
                        .put("unlock_duration", 72L * 3600 * 1000)
                        .put("window_duration", 60L * 60 * 1000)
                        .put("window_max_unlocks", 3))
                .put("ads", new JSONObject().put("admob", new JSONObject().put("slots", new JSONObject())))
                // Not facebook (its SDK has no app here) nor show_on_device_renders, which would move
                // renders to the device, where this build has no renderer (RenderCycles).
                .put("features", features("gallery", "welcome_screen", "premium_features_screen", "rate_us"));
    }

    /**
     * Each named feature (model.manager.config.Feature's id) enabled, in the form ConfigManager reads.
     */
    private static JSONObject features(String... ids) throws JSONException {
        final JSONObject features = new JSONObject();
        for (String id : ids) features.put("feature_" + id, new JSONObject().put("enabled", true));
        return features;
    }

    private JSONObject log(Request r) throws JSONException {
        if (r.body != null) logs.add(r.body);
        return new JSONObject();
    }

    private JSONObject feedback(Request r) throws JSONException {
        final JSONObject item = new JSONObject();
        for (Map.Entry<String, byte[]> part : r.parts.entrySet()) {
            if (!part.getKey().equals("attachment")) item.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
        }
        logs.add(item);
        return new JSONObject();
    }

    /**
     * The newest first, or the most liked first (sort=popular); of one tag when asked.
     */
    private JSONObject feed(Request r, String type) throws JSONException {
        final List<JSONObject> items = new ArrayList<>(feeds.getOrDefault(type, new ArrayList<>()));
        Collections.reverse(items);
        if ("popular".equals(r.query.get("sort"))) items.sort(Comparator.comparingLong(item -> -item.optLong("likes")));
        final String url = r.query.get("url");
        final String tag = r.query.get("tag");
        final JSONArray answer = new JSONArray();
        for (JSONObject item : items) {
            if ((url == null || url.equals(item.optString("url"))) && (tag == null || tagged(item, tag))) answer.put(item);
        }
        return new JSONObject().put("items", answer);
    }

    private static boolean tagged(JSONObject item, String tag) {
        final JSONArray tags = item.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tag.equals(tags.optJSONObject(i).optString("id"))) return true;
        }
        return false;
    }

    /**
     * Favourites are kept by catalog path; a removal names the path (and the catalog when given).
     */
    private JSONObject favourites(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if (r.method.equals("POST")) {
            account.favourites.add(r.body);
        } else if (r.method.equals("DELETE")) {
            final String cid = r.query.get("cid");
            account.favourites.removeIf(item -> item.optString("path").equals(r.query.get("path"))
                    && (cid == null || cid.equals(item.optString("cid"))));
        }
        return new JSONObject().put("items", new JSONArray(account.favourites));
    }

    /**
     * A texture is uploaded as a base64 JPEG into one of the user's paid slots; it is listed with
     * its address here and its mean colour.
     */
    private JSONObject textures(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if (r.method.equals("POST")) {
            if (account.texturesList.size() >= account.textures) throw new ApiError(402, "No texture slots");
            final byte[] image = java.util.Base64.getDecoder().decode(r.body.getString("image"));
            final long id = nextId++;
            textureImages.put(id, image);
            account.texturesList.add(new JSONObject()
                    .put("url", r.base + "/texture/" + id + ".jpg")
                    .put("color", meanColor(image)));
        }
        return new JSONObject().put("items", new JSONArray(account.texturesList));
    }

    private static String meanColor(byte[] image) throws ApiError {
        try {
            final java.awt.image.BufferedImage bitmap = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
            if (bitmap == null) throw new ApiError(400, "Not an image");
            long red = 0, green = 0, blue = 0;
            final long count = (long) bitmap.getWidth() * bitmap.getHeight();
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    final int rgb = bitmap.getRGB(x, y);
                    red += (rgb >> 16) & 0xFF;
                    green += (rgb >> 8) & 0xFF;
                    blue += rgb & 0xFF;
                }
            }
            return String.format("#%02x%02x%02x", red / count, green / count, blue / count);
        } catch (IOException e) {
            throw new ApiError(400, "Not an image");
        }
    }

    private JSONObject snapshots(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if (r.method.equals("DELETE")) {
            final long id = parseLong(r.query.get("id"));
            for (JSONObject item : account.snapshotsList) {
                if (item.optLong("id") == id) item.put("deleted", true);
            }
            return new JSONObject();
        }
        final boolean deleted = r.query.containsKey("deleted");
        final String ids = r.query.get("ids");
        final JSONArray items = new JSONArray();
        for (JSONObject item : account.snapshotsList) {
            if (item.optBoolean("deleted") != deleted) continue;
            if (ids != null && !("," + ids + ",").contains("," + item.optLong("id") + ",")) continue;
            items.put(deleted ? item.optLong("id") : item);
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject snapshot(Request r, String idOrHash) throws ApiError, JSONException {
        final Account account = session(r);
        if (r.method.equals("POST")) {
            final JSONObject item = new JSONObject(r.body.toString())
                    .put("id", nextId++)
                    .put("project", idOrHash)
                    .put("status", 1)
                    .put("date", System.currentTimeMillis() / 1000);
            account.snapshotsList.add(item);
            return item;
        }
        for (JSONObject item : account.snapshotsList) {
            if (String.valueOf(item.optLong("id")).equals(idOrHash)) {
                for (Iterator<String> keys = r.body.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    item.put(key, r.body.get(key));
                }
                return item;
            }
        }
        throw new ApiError(404, "Not found");
    }

    /**
     * No renderer: a task that the user's snapshots can pay for is recorded and stays queued.
     */
    private JSONObject render(Request r) throws ApiError, JSONException {
        final Account account = session(r);
        if (account.snapshots <= 0) throw new ApiError(402, "No more HD snapshots");
        account.snapshots--;
        final JSONObject task = new JSONObject()
                .put("task", parseLong(r.query.get("task")))
                .put("mode", parseLong(r.query.get("mode")))
                .put("status", "queued");
        renderTasks.add(task);
        return task;
    }

    // endregion
}

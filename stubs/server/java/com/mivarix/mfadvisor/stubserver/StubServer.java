/*
 * Stand-in for the app's backend server, which can't be had here.
 *
 * It serves the HTTP API under MFAdvisoryConfig.WEBURL (POST with a JSON body, answering JSON;
 * multipart/form-data for the two uploads; GET for files) and the chat web socket of
 * MFAdvisoryConfig.ChatUrl (port PORT + 1), both over TLS with the build's self-signed key
 * (target/stub.p12). Its state lives in memory, loaded from stubs/server/seed.json and stubs/server/files/ (relative to the working directory) at start and
 * on reset(); every answer is computed from the request and that state.
 *
 * Started by the tests (StubServer.start(), one instance per JVM) or alone:
 * mvn -q test-compile exec:java
 */
package com.mivarix.mfadvisor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivarix.mfadvisor.Config.Constants;
import com.mivarix.mfadvisor.Config.MFAdvisoryConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The handle method parses each request under PREFIX into a Req, then answers with the privacy
 * page, with the Api registered for its path (called while holding the server's lock), with an
 * in-memory file, or with a 404. Any exception becomes a 500 JSON failure. The chat socket
 * handlers take the same lock and work on the same in-memory state. A chat frame is stored as a
 * message only when its user package exists, and it is relayed to the other open sockets of that
 * package. A user is signed in through the token kept on its User record, which each login or
 * issueToken call replaces.
 */
public class StubServer {

    public static final String PREFIX = "/advisory";
    public static final String NOTIFICATION_URL = "/ApiUserNotification";
    public static final int PAGE_SIZE = 10;

    // ---- state (records as in seed.json) ----

    static class User {
        int id, country, state, city;
        String username, password, firstname, middlename, lastname, email, contactno,
                addressline1, addressline2, dob, gender, userrole, myprofileimage, token;
        // the push token the app sent with the login that started this session
        String deviceToken;
        long date;
    }

    static class Country { int countryid; String country; }

    static class State { int stateid, countryid; String state; }

    static class City { int cityid, stateid; String city; }

    static class Pkg {
        int id, price, gst, isfree, duration, chat, isverified;
        String name, durationtype, chattype;
    }

    static class Role { int id; String paymentrole; }

    static class UserPkg {
        int userpackageid, userid, packageid, isverified;
        String startdate, enddate, date, receipt;
        long paymentcode;
    }

    static class Payment {
        int paymentid, userpackageid, paymentroleid, isverified;
        String amount, comment, admincomment;
        List<String> img;
        long date;
    }

    static class Msg {
        int userpackageid, from, isbroadcast, agentflag, isread;
        String message, username;
        long date;
    }

    static class Notif { int id, userid; String title, message; long date; }

    static class Version { boolean forceUpdate; String versionName, versionCode; }

    static class Seed {
        Version version;
        List<Country> countries = new ArrayList<>();
        List<State> states = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<User> users = new ArrayList<>();
        JsonObject company = new JsonObject();
        List<JsonObject> dailylevel = new ArrayList<>();
        List<JsonObject> dailyfreetips = new ArrayList<>();
        List<Notif> notifications = new ArrayList<>();
        List<Pkg> packages = new ArrayList<>();
        List<Role> paymentroles = new ArrayList<>();
        List<UserPkg> userpackages = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        List<String> privacypolicy = new ArrayList<>();
    }

    /** A parsed request: its fields (JSON body, form or multipart text parts, query) and file parts. */
    static class Req {
        JsonObject f = new JsonObject();
        List<Part> files = new ArrayList<>();
    }

    static class Part { String name, filename, contentType; byte[] data; }

    interface Api { JsonObject call(Req r) throws Exception; }

    /** What a chat socket is open for: taken from its path. */
    static class Conn { String userpackageid, username, key; }

    private static StubServer instance;

    // settings of the version check; reset() sets them from seed.json, tests may change them
    public volatile boolean forceUpdate;
    public volatile String versionName;
    public volatile String versionCode;

    private Seed db;
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int uploadSeq;
    private long lastNow;
    private HttpServer http;
    private Chat chat;

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-uuuu");

    private StubServer() {
        apis.put(MFAdvisoryConfig.LoginURL, this::login);
        apis.put(MFAdvisoryConfig.LogoutURL, this::logout);
        apis.put(MFAdvisoryConfig.ApiCheckVersion, this::checkVersion);
        apis.put(MFAdvisoryConfig.ApiCountry, this::countries);
        apis.put(MFAdvisoryConfig.ApiState, this::states);
        apis.put(MFAdvisoryConfig.ApiCity, this::cities);
        apis.put(MFAdvisoryConfig.ApiUserName, this::userName);
        apis.put(MFAdvisoryConfig.ApiRegister, this::register);
        apis.put(MFAdvisoryConfig.ApiForgetPassword, this::forgetPassword);
        apis.put(MFAdvisoryConfig.ApiVerifyResetcode, this::verifyCode);
        apis.put(MFAdvisoryConfig.ApiResetPassword, this::resetPassword);
        apis.put(MFAdvisoryConfig.Apigetdailylevelandfreetips, this::dashboard);
        apis.put(NOTIFICATION_URL, this::notifications);
        apis.put(MFAdvisoryConfig.Apicompanyinfo, this::companyInfo);
        apis.put(MFAdvisoryConfig.ApiPackage, this::packages);
        apis.put(MFAdvisoryConfig.Apicheckpackageforuser, this::checkPackage);
        apis.put(MFAdvisoryConfig.ApiBuyUserPackage, this::buyPackage);
        apis.put(MFAdvisoryConfig.ApiPaymentRole, this::paymentRoles);
        apis.put(MFAdvisoryConfig.ApigetUserPackage, this::userPackages);
        apis.put(MFAdvisoryConfig.ApigetUserPackagePayment, this::packagePayments);
        apis.put(MFAdvisoryConfig.ApiCancelUserPackage, this::cancelPackage);
        apis.put(MFAdvisoryConfig.ApigetUserMessage, this::userMessages);
        apis.put(MFAdvisoryConfig.ApigetUserSearchMessage, this::searchMessages);
        apis.put(MFAdvisoryConfig.ApiMessageRead, this::messageRead);
        apis.put(MFAdvisoryConfig.ApiMyProfile, this::myProfile);
        apis.put(MFAdvisoryConfig.ApiUpdateMyProfile, this::updateProfile);
        apis.put(MFAdvisoryConfig.ApiChangePassword, this::changePassword);
        apis.put(MFAdvisoryConfig.ApiPaymentFile, this::paymentFile);
        apis.put(MFAdvisoryConfig.ApiProfileImage, this::profileImage);
    }

    // ---- life cycle and what tests use ----

    /** Starts the one server of this JVM (HTTP on PORT, web socket on PORT + 1), or returns it. */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        StubServer s = new StubServer();
        s.reset();
        SSLContext tls = tls();
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(MFAdvisoryConfig.HOST, MFAdvisoryConfig.PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.http = https;
        } catch (IOException e) {
            throw new IllegalStateException("Port " + MFAdvisoryConfig.PORT + " is busy (is another stand-in server running?)", e);
        }
        s.http.createContext(PREFIX, s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        s.chat = s.new Chat(new InetSocketAddress(MFAdvisoryConfig.HOST, MFAdvisoryConfig.PORT + 1));
        s.chat.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        s.chat.start();
        try {
            s.chat.ready.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!s.chat.listening) {
            s.http.stop(0);
            throw new IllegalStateException("Chat port " + (MFAdvisoryConfig.PORT + 1) + " could not be opened", s.chat.failure);
        }
        instance = s;
        return s;
    }

    /** The server's TLS key and certificate: the key store that the build makes with keytool (pom.xml). */
    private static SSLContext tls() {
        try (InputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "target/stub.p12"))) {
            char[] password = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (Exception e) {
            throw new IllegalStateException("target/stub.p12 can't be read (made by the build's keytool step)", e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in backend server: " + MFAdvisoryConfig.WEBURL + " and chat wss://"
                + MFAdvisoryConfig.HOST + ":" + (MFAdvisoryConfig.PORT + 1) + PREFIX + "/AppChatController/{userpackageid}/{username}"
                + "  (seed user demo / demo123; Ctrl-C stops it)");
        new CountDownLatch(1).await();
    }

    /** Reloads the seed state: users, sessions, codes, packages, payments, messages and files. */
    public synchronized void reset() {
        File dir = new File(System.getProperty("user.dir"), "stubs/server");
        try {
            String text = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
            db = gson.fromJson(text, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + new File(dir, "seed.json"), e);
        }
        Version v = db.version != null ? db.version : new Version();
        forceUpdate = v.forceUpdate;
        versionName = s(v.versionName);
        versionCode = s(v.versionCode);
        for (Payment p : db.payments) {
            if (p.img == null) {
                p.img = new ArrayList<>();
            }
        }
        resetCodes.clear();
        files.clear();
        uploadSeq = 0;
        File[] seeded = new File(dir, "files").listFiles();
        if (seeded != null) {
            for (File file : seeded) {
                try {
                    if (file.isFile()) {
                        files.put("files/" + file.getName(), Files.readAllBytes(file.toPath()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The reset code last issued to this user (username or e-mail), or null. */
    public synchronized String codeFor(String username) {
        User u = findUser(username);
        return u == null ? null : resetCodes.get(u.username.toLowerCase(Locale.ROOT));
    }

    /** Starts a new session for the user, as a login would, and returns its token (null if unknown). */
    public synchronized String issueToken(String username) {
        User u = findUser(username);
        if (u == null) {
            return null;
        }
        u.token = newKey();
        return u.token;
    }

    /** The deviceToken the user's current session was signed in with (null if unknown). */
    public synchronized String deviceTokenOf(String username) {
        User u = findUser(username);
        return u == null ? null : u.deviceToken;
    }

    /** Closes the open chat sockets of this user from the server side, as a server ending a chat does; returns how many. */
    public synchronized int closeChats(String username) {
        int n = 0;
        for (WebSocket c : chat.getConnections()) {
            Conn oc = c.getAttachment();
            if (oc != null && oc.username.equals(username) && c.isOpen()) {
                c.close();
                n++;
            }
        }
        return n;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String sub = ex.getRequestURI().getPath().substring(PREFIX.length());
            Req req = parse(ex);
            if (sub.equals(MFAdvisoryConfig.PrivacyPolicyURL)) {
                send(ex, 200, "text/html; charset=utf-8", privacyPolicy().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api api = apis.get(sub);
            if (api != null) {
                JsonObject out;
                synchronized (this) {
                    out = api.call(req);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data;
            synchronized (this) {
                data = files.get(sub.startsWith("/") ? sub.substring(1) : sub);
            }
            if (data != null) {
                send(ex, 200, contentType(sub), data);
            } else {
                send(ex, 404, "application/json; charset=utf-8", gson.toJson(fail("Not found: " + sub)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** Fields from the query, then from a JSON, form or multipart body (empty body = no fields). */
    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r.f);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            String boundary = param(type, "boundary");
            if (boundary != null) {
                parseMultipart(body, boundary, r);
            }
        } else {
            // a JSON object whatever the declared type, else form fields
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                mergeJson(text, r.f, true);
            } else if (text.contains("=")) {
                parseForm(text, r.f);
            }
        }
        return r;
    }

    private static void mergeJson(String text, JsonObject into, boolean overwrite) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                    if (overwrite || !into.has(en.getKey())) {
                        into.add(en.getKey(), en.getValue());
                    }
                }
            }
        } catch (Exception ignored) {
            // not JSON: kept as a plain field by the caller
        }
    }

    private static void parseForm(String text, JsonObject into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.addProperty(k, v);
        }
    }

    /**
     * Text parts become fields (a text part holding a JSON object also lends its keys); parts with a
     * filename, or a non-text content type, are files, whatever their names.
     */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        List<String> jsonTexts = new ArrayList<>();
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            if (all.startsWith("\r\n", start)) {
                start += 2;
            } else if (all.startsWith("\n", start)) {
                start += 1;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            int headEnd = part.indexOf("\r\n\r\n");
            String head = headEnd < 0 ? "" : part.substring(0, headEnd);
            String content = headEnd < 0 ? part : part.substring(headEnd + 4);
            String disposition = null;
            String ctype = null;
            for (String line : head.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String hn = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
                if (hn.equals("content-disposition")) disposition = line.substring(c + 1).trim();
                if (hn.equals("content-type")) ctype = line.substring(c + 1).trim().toLowerCase(Locale.ROOT);
            }
            String name = disposition == null ? null : param(disposition, "name");
            String filename = disposition == null ? null : param(disposition, "filename");
            boolean isFile = filename != null
                    || (ctype != null && !ctype.startsWith("text/") && !ctype.contains("json"));
            if (isFile) {
                Part p = new Part();
                p.name = name;
                p.filename = filename;
                p.contentType = ctype;
                p.data = content.getBytes(StandardCharsets.ISO_8859_1);
                r.files.add(p);
            } else if (name != null) {
                String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.f.addProperty(name, value);
                if (value.trim().startsWith("{")) {
                    jsonTexts.add(value);
                }
            }
            pos = next + 2;
        }
        for (String t : jsonTexts) {
            mergeJson(t, r.f, false);
        }
    }

    /** A parameter of a header value: key=value or key="value" (the key not part of a longer word). */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + Pattern.quote(key) + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    // ---- small helpers ----

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long lnum(JsonObject o, String key, long def) {
        String v = str(o, key).trim();
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(v);
                return d == Math.rint(d) ? (long) d : def;
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    private static int num(JsonObject o, String key, int def) {
        return (int) lnum(o, key, def);
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty(Constants.success, 1);
        o.addProperty(Constants.message, message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty(Constants.success, 0);
        o.addProperty(Constants.message, message);
        return o;
    }

    private static JsonObject failList(String message) {
        JsonObject o = fail(message);
        o.add(Constants.data, new JsonArray());
        return o;
    }

    private String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Now in epoch ms, strictly increasing, so dates stay usable as message ids. */
    private long now() {
        long t = System.currentTimeMillis();
        if (t <= lastNow) {
            t = lastNow + 1;
        }
        lastNow = t;
        return t;
    }

    private static String fullName(User u) {
        StringBuilder b = new StringBuilder();
        for (String part : new String[]{u.firstname, u.middlename, u.lastname}) {
            if (part != null && !part.trim().isEmpty()) {
                if (b.length() > 0) b.append(' ');
                b.append(part.trim());
            }
        }
        return b.toString();
    }

    /** By username or e-mail, ignoring case. */
    private User findUser(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        String n = name.trim();
        User u = findByUsername(n);
        if (u != null) return u;
        for (User x : db.users) {
            if (x.email != null && x.email.equalsIgnoreCase(n)) return x;
        }
        return null;
    }

    private User findByUsername(String name) {
        for (User x : db.users) {
            if (x.username != null && x.username.equalsIgnoreCase(name.trim())) return x;
        }
        return null;
    }

    /** The user whose current session the request's token is, or null. */
    private User auth(Req r) {
        String token = str(r.f, Constants.token);
        if (token.isEmpty()) return null;
        for (User x : db.users) {
            if (token.equals(x.token)) return x;
        }
        return null;
    }

    private Pkg pkg(int id) {
        for (Pkg p : db.packages) {
            if (p.id == id) return p;
        }
        return null;
    }

    private Role role(int id) {
        for (Role p : db.paymentroles) {
            if (p.id == id) return p;
        }
        return null;
    }

    private UserPkg userPkg(int id) {
        for (UserPkg p : db.userpackages) {
            if (p.userpackageid == id) return p;
        }
        return null;
    }

    /** The user's own user package named by the request's userpackageid, or null. */
    private UserPkg ownPkg(User u, Req r) {
        UserPkg up = userPkg(num(r.f, Constants.userpackageid, -1));
        return up != null && up.userid == u.id ? up : null;
    }

    private boolean holds(User u, Pkg p) {
        for (UserPkg up : db.userpackages) {
            if (up.userid == u.id && up.packageid == p.id && (up.isverified == 0 || up.isverified == 1)) return true;
        }
        return false;
    }

    private static boolean isFree(Pkg p) {
        return p.isfree == 1 || p.price == 0;
    }

    private int unread(UserPkg up) {
        int n = 0;
        for (Msg m : db.messages) {
            if (m.userpackageid == up.userpackageid && m.from != 1 && m.isread == 0) n++;
        }
        return n;
    }

    private String endDate(String start, Pkg p) {
        try {
            LocalDate d = LocalDate.parse(start, DMY);
            String t = s(p.durationtype).trim().toLowerCase(Locale.ROOT);
            if (p.duration <= 0) return "";
            if (t.startsWith("day")) return d.plusDays(p.duration).format(DMY);
            if (t.startsWith("week")) return d.plusWeeks(p.duration).format(DMY);
            if (t.startsWith("month")) return d.plusMonths(p.duration).format(DMY);
            if (t.startsWith("year")) return d.plusYears(p.duration).format(DMY);
        } catch (Exception e) {
            // an unreadable start date leaves the end date empty
        }
        return "";
    }

    // ---- account ----

    private JsonObject login(Req r) {
        User u = findUser(str(r.f, Constants.username));
        if (u == null || !s(u.password).equals(str(r.f, Constants.password).trim())) {
            return fail("Wrong username or password");
        }
        u.token = newKey();
        u.deviceToken = str(r.f, "deviceToken");
        JsonObject o = ok("Login successful");
        o.addProperty(Constants.token, u.token);
        o.addProperty(Constants.username, u.username);
        o.addProperty(Constants.name, fullName(u));
        o.addProperty(Constants.myprofileimage, s(u.myprofileimage));
        o.addProperty(Constants.password, "");
        return o;
    }

    private JsonObject logout(Req r) {
        User u = auth(r);
        if (u == null) return fail("Not signed in");
        u.token = "";
        return ok("Logged out");
    }

    private JsonObject checkVersion(Req r) {
        User u = findUser(str(r.f, Constants.username));
        String token = str(r.f, Constants.token);
        JsonObject o = new JsonObject();
        o.addProperty(Constants.success, 1);
        // a guest sends no token and has no session to end
        o.addProperty("logout", !token.isEmpty() && (u == null || !token.equals(u.token)));
        o.addProperty("forceUpdate", forceUpdate);
        o.addProperty("versionName", s(versionName));
        o.addProperty("versionCode", s(versionCode));
        o.addProperty(Constants.date, String.valueOf(now()));
        o.addProperty(Constants.message, "");
        return o;
    }

    private JsonObject countries(Req r) {
        JsonArray a = new JsonArray();
        for (Country c : db.countries) {
            JsonObject o = new JsonObject();
            o.addProperty(Constants.countryid, c.countryid);
            o.addProperty(Constants.country, s(c.country));
            o.addProperty(Constants.stateid, 0);
            o.addProperty("cityid", 0);
            a.add(o);
        }
        JsonObject o = ok("");
        o.add(Constants.data, a);
        return o;
    }

    private String countryName(int id) {
        for (Country c : db.countries) {
            if (c.countryid == id) return s(c.country);
        }
        return "";
    }

    private State stateOf(int id) {
        for (State x : db.states) {
            if (x.stateid == id) return x;
        }
        return null;
    }

    private City cityOf(int id) {
        for (City x : db.cities) {
            if (x.cityid == id) return x;
        }
        return null;
    }

    private JsonObject states(Req r) {
        int countryid = num(r.f, Constants.countryid, -1);
        JsonArray a = new JsonArray();
        for (State x : db.states) {
            if (x.countryid != countryid) continue;
            JsonObject o = new JsonObject();
            o.addProperty(Constants.stateid, x.stateid);
            o.addProperty(Constants.state, s(x.state));
            o.addProperty(Constants.countryid, x.countryid);
            o.addProperty(Constants.country, countryName(x.countryid));
            o.addProperty("cityid", 0);
            a.add(o);
        }
        if (a.size() == 0) return failList("No states found");
        JsonObject o = ok("");
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject cities(Req r) {
        int stateid = num(r.f, Constants.stateid, -1);
        JsonArray a = new JsonArray();
        for (City x : db.cities) {
            if (x.stateid != stateid) continue;
            State st = stateOf(x.stateid);
            JsonObject o = new JsonObject();
            o.addProperty("cityid", x.cityid);
            o.addProperty(Constants.city, s(x.city));
            o.addProperty(Constants.stateid, x.stateid);
            o.addProperty(Constants.state, st == null ? "" : s(st.state));
            o.addProperty(Constants.countryid, st == null ? 0 : st.countryid);
            o.addProperty(Constants.country, st == null ? "" : countryName(st.countryid));
            a.add(o);
        }
        if (a.size() == 0) return failList("No cities found");
        JsonObject o = ok("");
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject userName(Req r) {
        String name = str(r.f, Constants.username).trim();
        if (name.isEmpty()) return fail("Please enter a username");
        return findByUsername(name) == null ? ok("Username is available") : fail("Username is already taken");
    }

    private JsonObject register(Req r) {
        String name = str(r.f, Constants.username).trim();
        String password = str(r.f, Constants.password).trim();
        String email = str(r.f, "email").trim();
        if (name.isEmpty() || password.isEmpty()) return fail("Username and password are required");
        if (findByUsername(name) != null) return fail("Username is already taken");
        if (!email.isEmpty() && findUser(email) != null) return fail("E-mail is already registered");
        User u = new User();
        int id = 0;
        for (User x : db.users) id = Math.max(id, x.id);
        u.id = id + 1;
        u.username = name;
        u.password = password;
        u.email = email;
        u.userrole = "user";
        u.date = now();
        u.myprofileimage = "";
        u.token = "";
        applyProfile(u, r);
        db.users.add(u);
        return ok("Registration successful");
    }

    /** Copies the profile fields present in the request (names, contact, address, dob, gender, location). */
    private static void applyProfile(User u, Req r) {
        JsonObject f = r.f;
        if (f.has(Constants.firstname)) u.firstname = str(f, Constants.firstname).trim();
        if (f.has(Constants.middlename)) u.middlename = str(f, Constants.middlename).trim();
        if (f.has(Constants.lastname)) u.lastname = str(f, Constants.lastname).trim();
        if (f.has("email")) u.email = str(f, "email").trim();
        if (f.has(Constants.contactno)) u.contactno = str(f, Constants.contactno).trim();
        if (f.has(Constants.addressline1)) u.addressline1 = str(f, Constants.addressline1).trim();
        if (f.has(Constants.addressline2)) u.addressline2 = str(f, Constants.addressline2).trim();
        if (f.has(Constants.dob)) u.dob = str(f, Constants.dob).trim();
        if (f.has(Constants.gender)) u.gender = str(f, Constants.gender).trim();
        if (f.has(Constants.country)) u.country = num(f, Constants.country, u.country);
        if (f.has(Constants.state)) u.state = num(f, Constants.state, u.state);
        if (f.has(Constants.city)) u.city = num(f, Constants.city, u.city);
    }

    private JsonObject forgetPassword(Req r) {
        User u = findUser(str(r.f, Constants.username));
        if (u == null) return fail("No account found for this username");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        resetCodes.put(u.username.toLowerCase(Locale.ROOT), code);
        return ok("A reset code has been issued");
    }

    private boolean codeMatches(Req r) {
        User u = findUser(str(r.f, Constants.username));
        String code = str(r.f, Constants.code).trim();
        return u != null && !code.isEmpty() && code.equals(resetCodes.get(u.username.toLowerCase(Locale.ROOT)));
    }

    private JsonObject verifyCode(Req r) {
        return codeMatches(r) ? ok("Code verified") : fail("Invalid code");
    }

    private JsonObject resetPassword(Req r) {
        if (!codeMatches(r)) return fail("Invalid code");
        String password = str(r.f, Constants.newpassword).trim();
        if (password.isEmpty()) return fail("Please enter a new password");
        User u = findUser(str(r.f, Constants.username));
        u.password = password;
        resetCodes.remove(u.username.toLowerCase(Locale.ROOT));
        return ok("Password changed");
    }

    private JsonObject myProfile(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        State st = stateOf(u.state);
        City ci = cityOf(u.city);
        JsonObject d = new JsonObject();
        d.addProperty("id", u.id);
        d.addProperty(Constants.username, s(u.username));
        d.addProperty(Constants.firstname, s(u.firstname));
        d.addProperty(Constants.middlename, s(u.middlename));
        d.addProperty(Constants.lastname, s(u.lastname));
        d.addProperty("email", s(u.email));
        d.addProperty(Constants.contactno, s(u.contactno));
        d.addProperty(Constants.addressline1, s(u.addressline1));
        d.addProperty(Constants.addressline2, s(u.addressline2));
        d.addProperty(Constants.dob, s(u.dob));
        d.addProperty(Constants.gender, s(u.gender));
        d.addProperty(Constants.country, String.valueOf(u.country));
        d.addProperty(Constants.state, String.valueOf(u.state));
        d.addProperty(Constants.city, String.valueOf(u.city));
        d.addProperty("countryname", countryName(u.country));
        d.addProperty("statename", st == null ? "" : s(st.state));
        d.addProperty("cityname", ci == null ? "" : s(ci.city));
        d.addProperty(Constants.date, String.valueOf(u.date));
        d.addProperty(Constants.password, "");
        d.addProperty("userrole", s(u.userrole));
        JsonArray a = new JsonArray();
        a.add(d);
        JsonObject o = ok("");
        o.addProperty(Constants.token, u.token);
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject updateProfile(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        // the app keeps the username it signed in with, so it can't be changed here
        if (!str(r.f, Constants.username).trim().equalsIgnoreCase(s(u.username))) return fail("The username can't be changed");
        String email = str(r.f, "email").trim();
        User byMail = email.isEmpty() ? null : findUser(email);
        if (byMail != null && byMail != u) return fail("E-mail is already registered");
        String password = str(r.f, Constants.password).trim();
        if (!password.isEmpty()) u.password = password;
        applyProfile(u, r);
        return ok("Profile updated");
    }

    private JsonObject changePassword(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        if (!s(u.password).equals(str(r.f, Constants.password).trim())) return fail("Current password is wrong");
        String password = str(r.f, Constants.newpassword).trim();
        if (password.isEmpty()) return fail("Please enter a new password");
        u.password = password;
        return ok("Password changed");
    }

    private JsonObject profileImage(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        if (r.files.isEmpty()) return fail("No image received");
        u.myprofileimage = saveFile(r.files.get(0));
        JsonObject o = ok("Profile image updated");
        o.addProperty(Constants.myprofileimage, u.myprofileimage);
        return o;
    }

    /** Keeps an uploaded file in memory and returns its relative path (served at WEBURL + "/" + path). */
    private String saveFile(Part p) {
        String base = s(p.filename);
        base = base.substring(Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\')) + 1);
        base = base.replaceAll("[^A-Za-z0-9._-]", "_");
        if (base.length() > 60) base = base.substring(base.length() - 60);
        if (base.isEmpty() || base.startsWith(".")) base = "file" + base;
        if (!base.contains(".")) {
            byte[] d = p.data;
            boolean png = d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
            boolean jpg = d.length > 1 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
            base += png ? ".png" : jpg ? ".jpg" : ".bin";
        }
        String path = "uploads/" + (++uploadSeq) + "_" + base;
        files.put(path, p.data);
        return path;
    }

    // ---- home ----

    private JsonObject dashboard(Req r) {
        JsonObject o = new JsonObject();
        o.add("dailylevel", activeList(db.dailylevel));
        o.add("dailyfreetips", activeList(db.dailyfreetips));
        o.addProperty(Constants.date, now());
        return o;
    }

    private static JsonObject activeList(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            if (row.has("active") && row.get("active").getAsInt() != 1) continue;
            a.add(row.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty(Constants.success, 1);
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject notifications(Req r) {
        User u = auth(r);
        if (u == null) return failList("Please log in again");
        List<Notif> mine = new ArrayList<>();
        for (Notif n : db.notifications) {
            if (n.userid == u.id) mine.add(n);
        }
        mine.sort(Comparator.comparingLong((Notif n) -> n.date).reversed());
        JsonArray a = new JsonArray();
        for (Notif n : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("userid", n.userid);
            o.addProperty(Constants.title, s(n.title));
            o.addProperty(Constants.message, s(n.message));
            o.addProperty(Constants.date, String.valueOf(n.date));
            a.add(o);
        }
        JsonObject o = ok("");
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject companyInfo(Req r) {
        JsonObject o = ok("");
        for (String k : new String[]{Constants.actype, Constants.name, Constants.bankacno, Constants.bankname, Constants.ifsc, Constants.branch}) {
            o.addProperty(k, str(db.company, k));
        }
        JsonObject docs = new JsonObject();
        JsonElement seeded = db.company.get(Constants.companydocuments);
        if (seeded != null && seeded.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : seeded.getAsJsonObject().entrySet()) {
                docs.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
        o.add(Constants.companydocuments, docs);
        return o;
    }

    private String privacyPolicy() {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Privacy Policy</title></head>"
                + "<body style=\"font-family:sans-serif;padding:12px\"><h2>Privacy Policy</h2>\n");
        synchronized (this) {
            for (String p : db.privacypolicy) {
                b.append("<p>").append(p.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>\n");
            }
        }
        return b.append("</body></html>\n").toString();
    }

    // ---- packages ----

    private JsonObject packages(Req r) {
        JsonArray a = new JsonArray();
        for (Pkg p : db.packages) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty(Constants.name, s(p.name));
            o.addProperty("price", p.price);
            o.addProperty("gst", p.gst);
            o.addProperty("isfree", p.isfree);
            o.addProperty("duration", p.duration);
            o.addProperty("durationtype", s(p.durationtype));
            o.addProperty("chattype", s(p.chattype));
            o.addProperty("chat", p.chat);
            o.addProperty(Constants.isverified, p.isverified);
            a.add(o);
        }
        JsonObject o = ok("");
        o.add(Constants.data, a);
        return o;
    }

    /** Why this user can't buy the package now, or null when it can be bought. */
    private String refusal(User u, Pkg p) {
        if (u == null) return "Please log in again";
        if (p == null) return "Package not found";
        if (p.isverified != 2) return "This package can't be bought now";
        if (holds(u, p)) return "You already hold this package";
        return null;
    }

    private JsonObject checkPackage(Req r) {
        String why = refusal(auth(r), pkg(num(r.f, Constants.packageid, -1)));
        return why != null ? fail(why) : ok("You can buy this package");
    }

    private JsonObject buyPackage(Req r) {
        User u = auth(r);
        Pkg p = pkg(num(r.f, Constants.packageid, -1));
        String why = refusal(u, p);
        if (why != null) return fail(why);
        JsonArray items = new JsonArray();
        JsonElement pay = r.f.get(Constants.payment);
        if (pay != null && pay.isJsonPrimitive()) {
            try {
                pay = JsonParser.parseString(pay.getAsString());
            } catch (Exception e) {
                return fail("Unreadable payment list");
            }
        }
        if (pay != null && pay.isJsonArray()) items = pay.getAsJsonArray();
        List<Payment> payments = new ArrayList<>();
        long time = now();
        int nextPayment = 0;
        for (Payment x : db.payments) nextPayment = Math.max(nextPayment, x.paymentid);
        for (JsonElement e : items) {
            if (!e.isJsonObject()) return fail("Unreadable payment list");
            JsonObject item = e.getAsJsonObject();
            int roleid = num(item, Constants.paymentrole, num(item, Constants.paymentroleid, -1));
            if (role(roleid) == null) return fail("Unknown payment mode");
            Payment pm = new Payment();
            pm.paymentid = ++nextPayment;
            pm.paymentroleid = roleid;
            pm.amount = str(item, Constants.amount);
            pm.comment = str(item, Constants.comment);
            pm.admincomment = "";
            pm.isverified = 0;
            pm.img = new ArrayList<>();
            pm.date = time;
            payments.add(pm);
        }
        UserPkg up = new UserPkg();
        int id = 0;
        long code = 9000000000L;
        for (UserPkg x : db.userpackages) {
            id = Math.max(id, x.userpackageid);
            code = Math.max(code, x.paymentcode);
        }
        up.userpackageid = id + 1;
        up.userid = u.id;
        up.packageid = p.id;
        up.isverified = isFree(p) ? 1 : 0;
        String start = str(r.f, Constants.startdate).trim();
        up.startdate = start.isEmpty() ? LocalDate.now().format(DMY) : start;
        up.enddate = endDate(up.startdate, p);
        up.date = LocalDate.now().format(DMY);
        up.paymentcode = code + 1;
        up.receipt = "";
        db.userpackages.add(up);
        for (Payment pm : payments) {
            pm.userpackageid = up.userpackageid;
            db.payments.add(pm);
        }
        JsonObject o = ok(isFree(p) ? "Package activated" : "Package bought; it becomes active once the payment is verified");
        o.addProperty(Constants.userpackageid, up.userpackageid);
        o.addProperty(Constants.paymentcode, up.paymentcode);
        return o;
    }

    private JsonObject paymentRoles(Req r) {
        JsonArray a = new JsonArray();
        for (Role x : db.paymentroles) {
            JsonObject o = new JsonObject();
            o.addProperty("id", x.id);
            o.addProperty(Constants.paymentrole, s(x.paymentrole));
            a.add(o);
        }
        JsonObject o = ok("");
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject userPackages(Req r) {
        User u = auth(r);
        if (u == null) return failList("Please log in again");
        boolean filter = !str(r.f, Constants.isverified).trim().isEmpty();
        int status = num(r.f, Constants.isverified, -999);
        List<UserPkg> mine = new ArrayList<>();
        for (UserPkg up : db.userpackages) {
            if (up.userid == u.id && (!filter || up.isverified == status)) mine.add(up);
        }
        mine.sort(Comparator.comparingInt((UserPkg x) -> x.userpackageid).reversed());
        JsonArray a = new JsonArray();
        for (UserPkg up : mine) {
            Pkg p = pkg(up.packageid);
            int count = unread(up);
            JsonObject o = new JsonObject();
            o.addProperty(Constants.userpackageid, String.valueOf(up.userpackageid));
            o.addProperty(Constants.packageid, String.valueOf(up.packageid));
            o.addProperty(Constants.name, p == null ? "" : s(p.name));
            o.addProperty("price", String.valueOf(p == null ? 0 : p.price));
            o.addProperty("duration", String.valueOf(p == null ? 0 : p.duration));
            o.addProperty("durationtype", p == null ? "" : s(p.durationtype));
            o.addProperty("chattype", p == null ? "" : s(p.chattype));
            o.addProperty(Constants.isverified, String.valueOf(up.isverified));
            o.addProperty(Constants.startdate, s(up.startdate));
            o.addProperty("enddate", s(up.enddate));
            o.addProperty(Constants.date, s(up.date));
            o.addProperty(Constants.paymentcode, String.valueOf(up.paymentcode));
            o.addProperty("receipt", s(up.receipt));
            o.addProperty("messagecount", count);
            o.addProperty("isnewmessage", count > 0);
            o.addProperty(Constants.username, s(u.username));
            a.add(o);
        }
        JsonObject o = ok("");
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject packagePayments(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        UserPkg up = ownPkg(u, r);
        if (up == null) return fail("Package not found");
        JsonObject data = new JsonObject();
        for (Payment pm : db.payments) {
            if (pm.userpackageid != up.userpackageid) continue;
            Role role = role(pm.paymentroleid);
            String mode = role == null ? "Payment" : s(role.paymentrole);
            String key = data.has(mode) ? mode + " " + pm.paymentid : mode;
            JsonObject o = new JsonObject();
            o.addProperty(Constants.isverified, String.valueOf(pm.isverified));
            JsonArray img = new JsonArray();
            for (String path : pm.img) img.add(path);
            o.add("img", img);
            o.addProperty(Constants.paymentid, String.valueOf(pm.paymentid));
            o.addProperty(Constants.paymentroleid, String.valueOf(pm.paymentroleid));
            o.addProperty(Constants.paymentrole, mode);
            o.addProperty(Constants.amount, s(pm.amount));
            o.addProperty(Constants.comment, s(pm.comment));
            o.addProperty("admincomment", s(pm.admincomment));
            o.addProperty(Constants.paymentcode, String.valueOf(up.paymentcode));
            o.addProperty(Constants.userpackageid, String.valueOf(up.userpackageid));
            o.addProperty(Constants.date, String.valueOf(pm.date));
            data.add(key, o);
        }
        JsonObject o = ok("");
        o.add(Constants.data, data);
        return o;
    }

    private JsonObject paymentFile(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        Payment target = null;
        if (str(r.f, Constants.insertupdate).trim().equals("1")) {
            UserPkg up = ownPkg(u, r);
            int roleid = num(r.f, Constants.paymentroleid, -1);
            if (up != null && up.paymentcode == lnum(r.f, Constants.paymentcode, -1)) {
                for (Payment pm : db.payments) {
                    if (pm.userpackageid == up.userpackageid && pm.paymentroleid == roleid) target = pm;
                }
            }
        } else {
            int paymentid = num(r.f, Constants.paymentid, -1);
            for (Payment pm : db.payments) {
                UserPkg up = userPkg(pm.userpackageid);
                if (pm.paymentid == paymentid && up != null && up.userid == u.id) target = pm;
            }
        }
        if (target == null) return fail("Payment not found");
        for (Part p : r.files) {
            target.img.add(saveFile(p));
        }
        if (r.f.has(Constants.comment)) target.comment = str(r.f, Constants.comment);
        JsonObject o = ok(r.files.size() + " file(s) uploaded");
        o.addProperty(Constants.paymentid, String.valueOf(target.paymentid));
        JsonArray img = new JsonArray();
        for (String path : target.img) img.add(path);
        o.add("img", img);
        return o;
    }

    private JsonObject cancelPackage(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        UserPkg up = ownPkg(u, r);
        if (up == null) return fail("Package not found");
        if (up.isverified == -2) return fail("This package is already cancelled");
        up.isverified = -2;
        return ok("Package cancelled");
    }

    // ---- messages ----

    private JsonObject messageList(Req r, boolean search) {
        User u = auth(r);
        UserPkg up = u == null ? null : ownPkg(u, r);
        JsonObject o = new JsonObject();
        if (up == null) {
            o = fail(u == null ? "Please log in again" : "Package not found");
            o.addProperty("price", "");
            o.addProperty("packagename", "");
            o.addProperty("islast", 1);
            o.add(Constants.data, new JsonArray());
            return o;
        }
        Pkg p = pkg(up.packageid);
        String start = str(r.f, Constants.startdate).trim();
        long before = start.isEmpty() ? Long.MAX_VALUE : lnum(r.f, Constants.startdate, Long.MAX_VALUE);
        String query = str(r.f, Constants.searchmessage).trim().toLowerCase(Locale.ROOT);
        List<Msg> found = new ArrayList<>();
        for (Msg m : db.messages) {
            if (m.userpackageid != up.userpackageid || m.date >= before) continue;
            if (search && !s(m.message).toLowerCase(Locale.ROOT).contains(query)) continue;
            found.add(m);
        }
        found.sort(Comparator.comparingLong((Msg m) -> m.date).reversed());
        List<Msg> page = search ? found : found.subList(0, Math.min(PAGE_SIZE, found.size()));
        JsonArray a = new JsonArray();
        for (Msg m : page) {
            JsonObject d = new JsonObject();
            d.addProperty(Constants.message, s(m.message));
            d.addProperty(Constants.from, m.from);
            d.addProperty(Constants.userpackageid, String.valueOf(m.userpackageid));
            d.addProperty(Constants.packageid, String.valueOf(up.packageid));
            d.addProperty(Constants.isbroadcast, m.isbroadcast);
            d.addProperty(Constants.username, s(m.username));
            d.addProperty(Constants.token, "");
            d.addProperty(Constants.date, String.valueOf(m.date));
            d.addProperty(Constants.agentflag, m.agentflag);
            d.addProperty(Constants.isread, m.isread);
            d.addProperty(Constants.key, "");
            a.add(d);
        }
        o.addProperty(Constants.success, 1);
        o.addProperty(Constants.message, "");
        o.addProperty("price", String.valueOf(p == null ? 0 : p.price));
        o.addProperty("packagename", p == null ? "" : s(p.name));
        o.addProperty("islast", found.size() <= page.size() ? 1 : 0);
        o.addProperty(Constants.username, s(u.username));
        o.addProperty(Constants.token, s(u.token));
        o.add(Constants.data, a);
        return o;
    }

    private JsonObject userMessages(Req r) {
        return messageList(r, false);
    }

    private JsonObject searchMessages(Req r) {
        return messageList(r, true);
    }

    private JsonObject messageRead(Req r) {
        User u = auth(r);
        if (u == null) return fail("Please log in again");
        UserPkg up = ownPkg(u, r);
        if (up == null) return fail("Package not found");
        int n = 0;
        for (Msg m : db.messages) {
            if (m.userpackageid == up.userpackageid && m.from != 1 && m.isread == 0) {
                m.isread = 1;
                n++;
            }
        }
        JsonObject o = ok(n + " message(s) marked read");
        o.addProperty("count", n);
        return o;
    }

    // ---- chat web socket ----

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return v;
        }
    }

    private synchronized void chatOpen(WebSocket conn, String resource) {
        Conn c = new Conn();
        String path = resource == null ? "" : resource;
        if (path.contains("?")) path = path.substring(0, path.indexOf('?'));
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("AppChatController")) {
                c.userpackageid = i + 1 < parts.length ? decode(parts[i + 1]) : "";
                c.username = i + 2 < parts.length ? decode(parts[i + 2]) : "";
            }
        }
        c.userpackageid = s(c.userpackageid);
        c.username = s(c.username);
        c.key = newKey();
        conn.setAttachment(c);
        JsonObject g = new JsonObject();
        g.addProperty(Constants.key, c.key);
        g.addProperty(Constants.message, Constants.firstmessage);
        g.addProperty(Constants.userpackageid, c.userpackageid);
        g.addProperty(Constants.from, 0);
        g.addProperty(Constants.date, now());
        conn.send(gson.toJson(g));
    }

    private synchronized void chatFrame(WebSocket conn, String text) {
        Conn c = conn.getAttachment();
        if (c == null) return;
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        String message = str(in, Constants.message);
        if (message.trim().isEmpty()) return;
        int upid;
        try {
            upid = Integer.parseInt(c.userpackageid.trim());
        } catch (NumberFormatException e) {
            upid = -1;
        }
        UserPkg up = userPkg(upid);
        Msg m = new Msg();
        m.userpackageid = upid;
        m.from = num(in, Constants.from, 1);
        m.message = message;
        long date = lnum(in, Constants.date, 0);
        m.date = date > 0 ? date : now();
        m.isbroadcast = num(in, Constants.isbroadcast, 0);
        m.agentflag = num(in, Constants.agentflag, 0);
        m.isread = num(in, Constants.isread, 0);
        m.username = c.username;
        if (up != null) db.messages.add(m);
        for (WebSocket other : chat.getConnections()) {
            Conn oc = other.getAttachment();
            if (other == conn || oc == null || !other.isOpen() || !oc.userpackageid.equals(c.userpackageid)) continue;
            JsonObject out = new JsonObject();
            out.addProperty(Constants.key, oc.key);
            out.addProperty(Constants.message, m.message);
            out.addProperty(Constants.userpackageid, c.userpackageid);
            out.addProperty(Constants.from, m.from);
            out.addProperty(Constants.date, m.date);
            out.addProperty(Constants.isbroadcast, m.isbroadcast);
            out.addProperty(Constants.packageid, up == null ? "" : String.valueOf(up.packageid));
            out.addProperty(Constants.agentflag, m.agentflag);
            out.addProperty(Constants.isread, m.isread);
            out.addProperty(Constants.username, m.username);
            out.addProperty(Constants.token, "");
            other.send(gson.toJson(out));
        }
    }

    class Chat extends WebSocketServer {
        final CountDownLatch ready = new CountDownLatch(1);
        volatile boolean listening;
        volatile Exception failure;

        Chat(InetSocketAddress address) {
            super(address);
            setReuseAddr(true);
            setDaemon(true);
            setConnectionLostTimeout(0);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            chatOpen(conn, handshake.getResourceDescriptor());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            chatFrame(conn, message);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null && !listening) {
                failure = ex;
                ready.countDown();
            }
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            listening = true;
            ready.countDown();
        }
    }
}

/*
 * Serves the app's API from memory: requests become a Req, /api/<name>/<arg> paths go through the
 * api switch to one handler, two older company paths get an errorcode envelope, and other GET or
 * HEAD paths are answered as uploads, the update package, articles, share pages or placeholder
 * images. Every branch but OCR runs holding the StubState monitor, so handlers change its maps
 * without more locking; OCR holds it only to check the login and pick the upload. Handlers end a
 * request by throwing ApiError, and any other exception becomes a 500.
 */
package com.landanex.arcard.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landanex.arcard.stubserver.StubState.Captcha;
import com.landanex.arcard.stubserver.StubState.Card;
import com.landanex.arcard.stubserver.StubState.Code;
import com.landanex.arcard.stubserver.StubState.Favourite;
import com.landanex.arcard.stubserver.StubState.Region;
import com.landanex.arcard.stubserver.StubState.Token;
import com.landanex.arcard.stubserver.StubState.Upload;
import com.landanex.arcard.stubserver.StubState.User;
import com.landanex.arcard.stubserver.StubState.Visit;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (which cannot be had): a small in-process HTTP server on 127.0.0.1
 * serving every path of the app's Retrofit Service under /api/, plus uploaded files and placeholder
 * media and the update package (and, of the older API, only the company invitation answer and the company AR page
 * address that the chat's notices ask for).
 * It keeps its state in memory ({@link StubState}, seeded from stubs/server/seed.json) and computes
 * each answer from that state and the request. Success answers are {"data": ...}; errors are non-2xx
 * with {"error":{"message", "code"}} (plus status "401" when a login is missing, unknown or expired).
 * Codes that a real backend would send by SMS or e-mail are printed to System.out instead.
 */
public class StubServer {

    /** The port of the app's one server setting, so the app finds the server where it looks. */
    public static final int DEFAULT_PORT = java.net.URI.create(com.landanex.arcard.services.ApiClientFactory.BASE_URL).getPort();

    private static StubServer instance;
    /**
     * Targets given to requireCaptchaFor are also kept here, outside any instance, so start() can
     * copy them into a newly created server's state; stop() empties it and sendCode drops a target
     * once its captcha is passed.
     */
    private static final LinkedHashSet<String> pendingCaptchaTargets = new LinkedHashSet<>();

    /** Seconds an access token lives; tests may shorten it before logging in. */
    public static volatile long tokenLifetimeSeconds = 7200;

    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final long CODE_WINDOW_MS = 10 * 60 * 1000L;
    /** More code requests than this for one mobile/e-mail inside the window ask for an image captcha. */
    private static final int CODE_REQUESTS_BEFORE_CAPTCHA = 3;

    /**
     * JVM-wide key (in System properties, shared by every class loader) holding a Runnable that stops the
     * copy of this class that owns the port. Robolectric loads this class once per sandbox class loader, so
     * a second copy takes the port over instead of failing to bind.
     */
    private static final String OWNER_KEY = "com.landanex.arcard.stubserver.owner";

    private HttpServer server;
    private ExecutorService executor;
    /**
     * One method reference per instance, so start() and shutdownHttp can tell by identity whether
     * the Runnable stored under OWNER_KEY belongs to this copy.
     */
    private final Runnable owner = this::shutdownHttp;
    private final int port;
    private final StubState state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Random captchaRandom = new Random();

    private StubServer(int port) throws IOException {
        this.port = port;
        this.state = new StubState(StubState.SEED_FILE);
    }

    private void bind() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        System.getProperties().put(OWNER_KEY, owner);
    }

    private synchronized void shutdownHttp() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
            executor = null;
            // The key is removed only while it still points at this copy, so stopping an old copy
            // leaves a newer owner registered.
            if (System.getProperties().get(OWNER_KEY) == owner) {
                System.getProperties().remove(OWNER_KEY);
            }
            log("stopped");
        }
    }

    // ------------------------------------------------------------------ lifecycle and test accessors

    /** Starts the server once per JVM on the default port (later calls return the running one). */
    public static synchronized StubServer start() {
        return start(DEFAULT_PORT);
    }

    public static synchronized StubServer start(int port) {
        Object current = System.getProperties().get(OWNER_KEY);
        // The running server is returned only while this copy still owns the port; otherwise the
        // registered owner, from another class loader or an earlier run, is stopped first so the
        // bind below can take the port.
        if (instance != null && current == instance.owner) {
            return instance;
        }
        if (current instanceof Runnable) {
            ((Runnable) current).run();
        }
        try {
            // An instance that lost the port keeps its object and state and is only bound again,
            // which the log reports as state kept; only a null instance reloads the seed.
            boolean fresh = instance == null;
            if (fresh) {
                instance = new StubServer(port);
            }
            instance.bind();
            synchronized (instance.state) {
                instance.state.captchaRequired.addAll(pendingCaptchaTargets);
            }
            log("started on http://127.0.0.1:" + instance.port + "/ (seed " + StubState.SEED_FILE + ": "
                    + instance.state.companies.size() + " companies, " + instance.state.products.size() + " products, "
                    + instance.state.cards.size() + " cards" + (fresh ? ")" : "; state kept)"));
            return instance;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    /** Stops the server; the next start() begins again from the seed. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.shutdownHttp();
            instance = null;
        }
        pendingCaptchaTargets.clear();
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The server's memory, for assertions. */
    public StubState state() {
        return state;
    }

    /** The last code "sent" to a mobile or e-mail (or drawn for a captcha secretKey), or null. */
    public static String lastCode(String target) {
        StubServer s = get();
        if (s == null) {
            return null;
        }
        synchronized (s.state) {
            return s.state.lastCodes.get(target);
        }
    }

    /** The next code request for this mobile (or e-mail) answers imageVerify=true until a captcha is passed. */
    public static synchronized void requireCaptchaFor(String mobile) {
        pendingCaptchaTargets.add(mobile);
        if (instance != null) {
            synchronized (instance.state) {
                instance.state.captchaRequired.add(mobile);
            }
        }
    }

    /** Makes every access token issued so far expired (their refresh tokens still work). */
    public static void expireTokens() {
        StubServer s = get();
        if (s != null) {
            synchronized (s.state) {
                for (Token t : s.state.tokensByAccess.values()) {
                    t.expiresAt = System.currentTimeMillis() - 1;
                }
            }
            log("all access tokens expired");
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class ApiError extends RuntimeException {
        final int http;
        final String status;
        final String code;

        ApiError(int http, String status, String code, String message) {
            super(message);
            this.http = http;
            this.status = status;
            this.code = code;
        }
    }

    private static final class Reply {
        final int http;
        final String contentType;
        final byte[] body;

        Reply(int http, String contentType, byte[] body) {
            this.http = http;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request as the handlers see it. */
    private static final class Req {
        String method;
        String path;
        String name;
        String arg = "";
        Map<String, String> query = new HashMap<>();
        byte[] raw;
        String contentType;
        String auth;
        boolean english;
        JsonObject body = new JsonObject();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            Req req = new Req();
            req.method = method;
            req.path = path;
            req.query = parseQuery(ex.getRequestURI().getRawQuery());
            req.raw = readAll(ex.getRequestBody());
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            req.auth = ex.getRequestHeaders().getFirst("Authorization");
            String lang = ex.getRequestHeaders().getFirst("X-Request-Language");
            req.english = lang != null && lang.toLowerCase(Locale.ROOT).startsWith("en");
            // Only a JSON content type with a non-empty body is parsed; a JSON array or bare value
            // leaves body as an empty object, multipart and form bodies stay in raw, and JSON that
            // fails to parse ends in the 500 branch.
            if (req.contentType != null && req.contentType.contains("json") && req.raw.length > 0) {
                JsonElement e = JsonParser.parseString(new String(req.raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    req.body = e.getAsJsonObject();
                }
            }
            if (path.startsWith("/api/")) {
                // For example /api/getPerson/42 gives name getPerson and arg 42, /api/getTags
                // gives an empty arg, and the limit of 2 keeps further slashes inside arg.
                String[] seg = path.substring(5).split("/", 2);
                req.name = seg[0];
                req.arg = seg.length > 1 ? decode(seg[1]) : "";
                if ("getOCR".equals(req.name)) {
                    reply = ocr(req);
                } else {
                    JsonElement data;
                    synchronized (state) {
                        data = api(req);
                    }
                    JsonObject env = new JsonObject();
                    env.add("data", data == null ? JsonNull.INSTANCE : data);
                    reply = json(200, env);
                }
            } else if (path.endsWith("/op/app/v1.0/user/company/agree")) {
                synchronized (state) {
                    reply = agreeCompany(req, ex.getRequestHeaders().getFirst("token"));
                }
            } else if (path.endsWith("/op/app/v1.0/company/ar")) {
                synchronized (state) {
                    reply = companyAr(req, ex.getRequestHeaders().getFirst("token"));
                }
            } else {
                synchronized (state) {
                    reply = file(method, path);
                }
            }
        } catch (ApiError e) {
            reply = error(e);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = error(new ApiError(500, null, "server_error", "Server error: " + e));
        }
        log(method + " " + ex.getRequestURI() + " -> " + reply.http);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        // For the JDK server -1 means no body while 0 would mean a chunked one, so empty replies
        // pass -1.
        ex.sendResponseHeaders(reply.http, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply json(int http, JsonElement body) {
        return new Reply(http, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(ApiError e) {
        JsonObject err = new JsonObject();
        if (e.status != null) {
            err.addProperty("status", e.status);
        }
        err.addProperty("message", e.getMessage());
        err.addProperty("code", e.code);
        JsonObject env = new JsonObject();
        env.add("error", err);
        return json(e.http, env);
    }

    private static ApiError fail(Req r, int http, String code, String zh, String en) {
        return new ApiError(http, null, code, r.english ? en : zh);
    }

    private static ApiError unauthorized(Req r, String zh, String en) {
        return new ApiError(401, "401", "unauthorized", r.english ? en : zh);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ auth helpers

    private String bearer(Req r) {
        if (r.auth == null) {
            return "";
        }
        String t = r.auth.trim();
        if (t.regionMatches(true, 0, "Bearer", 0, 6)) {
            t = t.substring(6).trim();
        }
        // A header of Bearer null counts as no token at all.
        return "null".equals(t) ? "" : t;
    }

    /** The logged-in user, or a 401 error when the token is missing, unknown or expired. */
    private User user(Req r) {
        String t = bearer(r);
        if (t.isEmpty()) {
            throw unauthorized(r, "请先登录", "Please log in first");
        }
        Token token = state.tokensByAccess.get(t);
        // A token whose user is gone is treated as unknown, and this check comes before expiry.
        if (token == null || state.users.get(token.userId) == null) {
            throw unauthorized(r, "登录信息无效，请重新登录", "Your login is not valid, please log in again");
        }
        if (token.expiresAt < System.currentTimeMillis()) {
            throw unauthorized(r, "登录已过期，请重新登录", "Your login has expired, please log in again");
        }
        return state.users.get(token.userId);
    }

    /** The logged-in user when a valid token came along, else null (for pages anyone may read). */
    private User optUser(Req r) {
        // Unlike user, this never throws: a missing, unknown or expired token just gives a guest.
        Token token = state.tokensByAccess.get(bearer(r));
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return state.users.get(token.userId);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private JsonObject issueToken(User u) {
        Token t = new Token();
        t.accessToken = "at-" + hex(16);
        t.refreshToken = "rt-" + hex(16);
        t.userId = u.id;
        // The lifetime is read when each token is issued, so changing tokenLifetimeSeconds affects
        // only later logins; 7200 seconds is two hours.
        t.expiresAt = System.currentTimeMillis() + tokenLifetimeSeconds * 1000L;
        state.tokensByAccess.put(t.accessToken, t);
        state.tokensByRefresh.put(t.refreshToken, t);
        Card c = state.cards.get(u.cardId);
        JsonObject info = new JsonObject();
        info.addProperty("name", c == null ? "" : c.name);
        info.addProperty("mobile", u.mobile);
        info.addProperty("headUrl", c == null ? "" : c.headUrl);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.accessToken);
        o.addProperty("refresh_token", t.refreshToken);
        o.addProperty("expires_in", String.valueOf(tokenLifetimeSeconds));
        o.add("userinfo", info);
        log("token issued for user " + u.id + " (" + (u.mobile.isEmpty() ? u.email : u.mobile) + ")");
        return o;
    }

    private User newUser(String mobile, String email, String password, String name, String headUrl) {
        User u = new User();
        u.id = state.newId();
        u.mobile = mobile == null ? "" : mobile;
        u.email = email == null ? "" : email;
        u.passwordHash = password == null ? "" : StubState.hash(password);
        u.created = System.currentTimeMillis();
        Card c = new Card();
        c.id = state.newId();
        c.userId = u.id;
        c.name = name;
        c.headUrl = headUrl == null ? "" : headUrl;
        c.telephone = u.mobile;
        c.email = u.email;
        c.created = u.created;
        u.cardId = c.id;
        state.users.put(u.id, u);
        state.cards.put(c.id, c);
        log("registered user " + u.id + " with card " + c.id);
        return u;
    }

    // ------------------------------------------------------------------ codes and captchas

    private static String norm(String type) {
        return type == null ? "" : type.trim();
    }

    private JsonObject sendCode(Req r, String target, String type, String channel) {
        long now = System.currentTimeMillis();
        // A sliding window per target: timestamps older than ten minutes are dropped and this
        // request is counted, so the fourth request inside ten minutes (4 > 3) asks for an image
        // captcha.
        List<Long> times = state.codeRequests.computeIfAbsent(target, k -> new ArrayList<>());
        times.removeIf(t -> t < now - CODE_WINDOW_MS);
        times.add(now);
        boolean passed = false;
        // Every passed captcha for this target is used up here, so one pass allows one code;
        // unpassed captchas stay stored.
        for (Iterator<Captcha> it = state.captchas.values().iterator(); it.hasNext(); ) {
            Captcha c = it.next();
            if (c.target.equals(target) && c.passed) {
                passed = true;
                it.remove();
            }
        }
        JsonObject o = new JsonObject();
        if (!passed && (state.captchaRequired.contains(target) || times.size() > CODE_REQUESTS_BEFORE_CAPTCHA)) {
            Captcha c = new Captcha();
            c.secretKey = "sk-" + hex(12);
            c.target = target;
            state.captchas.put(c.secretKey, c);
            log("image captcha required before a code is sent to " + target + " (secretKey " + c.secretKey + ")");
            o.addProperty("imageVerify", true);
            o.addProperty("secretKey", c.secretKey);
            return o;
        }
        // A pass also clears the forced requirement and the whole window, this request included,
        // so counting starts again from zero.
        if (passed) {
            state.captchaRequired.remove(target);
            pendingCaptchaTargets.remove(target);
            times.clear();
        }
        Code code = new Code();
        code.target = target;
        code.type = norm(type);
        code.code = digits(4);
        code.expiresAt = now + CODE_LIFETIME_MS;
        // Codes are keyed by target and type, so a new request for the same pair replaces the
        // older code, while lastCodes keeps only the latest code per target.
        state.codes.put(target + "|" + code.type, code);
        state.lastCodes.put(target, code.code);
        log(channel + " code for " + target + " (" + code.type + "): " + code.code);
        o.addProperty("imageVerify", false);
        o.addProperty("secretKey", "");
        return o;
    }

    /** Checks and uses up a code sent to target under one of the given types. */
    private void checkCode(Req r, String target, String code, String... types) {
        // Types are tried in order; a wrong code leaves the stored code in place, while a matching
        // one is removed even when it turns out to be expired.
        if (target == null || target.isEmpty() || code == null || code.isEmpty()) {
            throw fail(r, 400, "invalid_code", "请输入验证码", "Please enter the verification code");
        }
        for (String type : types) {
            Code c = state.codes.get(target + "|" + type);
            if (c != null && c.code.equals(code.trim())) {
                state.codes.remove(target + "|" + type);
                if (c.expiresAt < System.currentTimeMillis()) {
                    throw fail(r, 400, "code_expired", "验证码已过期，请重新获取", "The verification code has expired");
                }
                return;
            }
        }
        throw fail(r, 400, "invalid_code", "验证码错误", "The verification code is wrong");
    }

    // ------------------------------------------------------------------ the API

    private JsonElement api(Req r) {
        String m = r.method;
        switch (r.name) {
            case "getCode": return getCode(r);
            case "sendEmailCode": return sendEmailCode(r);
            case "getImageCode": return getImageCode(r);
            case "checkCode": return checkImageCode(r);
            case "isRegister": return isRegister(r);
            case "forgotPassword": return forgotPassword(r);
            case "register": return register(r);
            case "getToken": return getToken(r);
            case "bind": return bind(r);
            case "getInfo": return getInfo(r);
            case "getMyInfo": return myInfo(r, user(r));
            case "saveInfo": return saveInfo(r);
            case "uploadImage": return uploadImage(r);
            case "getRCToken": return getRCToken(r);
            case "getVersion": return getVersion(r);
            case "getHomeV2": return getHome(r);
            case "getTags": return getTags(r);
            case "getItems": return getItems(r);
            case "getSearch": return getSearch(r);
            case "getRecommend": return getRecommend(r);
            case "getPerson": return getPerson(r);
            case "followCard": return followCard(r, true);
            case "cancelFollowCard": return followCard(r, false);
            case "getUserCard": return getUserCard(r);
            case "addUser": return addUser(r);
            case "saveCard": return saveCard(r);
            case "importTel": return importTel(r);
            case "getVisitor": return getVisitor(r);
            case "getCompany": return getCompany(r);
            case "getCompanyInfo": return getCompanyInfo(r);
            case "followCompany": return followCompany(r, true);
            case "cancelFollowCompany": return followCompany(r, false);
            case "getCompanyList": return getCompanyList(r);
            case "getShows": return getShows(r);
            case "getProduct": return getProduct(r);
            case "getProductDetail": return getProductDetail(r);
            case "getAll": return getAll(r);
            case "isCollect": return collect(r, null);
            case "addCollect": return collect(r, Boolean.TRUE);
            case "deleteCollect": return collect(r, Boolean.FALSE);
            case "deleteCollects": return deleteCollects(r);
            case "getCollection": return getCollection(r);
            case "getCountryList": return getCountryList(r);
            case "getLocation": return getLocation(r);
            case "commitAdvice": return commitAdvice(r);
            default:
                throw fail(r, 404, "not_found", "接口不存在: " + m + " " + r.path, "No such API: " + m + " " + r.path);
        }
    }

    // ---- auth & codes

    private JsonElement getCode(Req r) {
        String mobile = Json.str(r.body, "mobile", "phone").trim();
        if (!mobile.matches("\\+?\\d{5,20}")) {
            throw fail(r, 400, "invalid_mobile", "请输入正确的手机号", "Please enter a valid phone number");
        }
        return sendCode(r, mobile, Json.str(r.body, "type"), "SMS");
    }

    private JsonElement sendEmailCode(Req r) {
        String email = Json.str(r.body, "email", "mail").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail(r, 400, "invalid_email", "请输入正确的邮箱", "Please enter a valid e-mail address");
        }
        return sendCode(r, email, Json.str(r.body, "type"), "E-mail");
    }

    private Captcha captcha(Req r) {
        Captcha c = state.captchas.get(Json.str(r.body, "secretKey"));
        if (c == null) {
            throw fail(r, 400, "invalid_secret_key", "图形验证码已失效，请重新获取", "The image code has expired, please request a new one");
        }
        return c;
    }

    private JsonElement getImageCode(Req r) {
        Captcha c = captcha(r);
        // Each fetch of the image draws a new code and clears passed, so only the code on the
        // latest image can pass.
        c.code = digits(4);
        c.passed = false;
        state.lastCodes.put(c.secretKey, c.code);
        log("image captcha for " + c.target + " (secretKey " + c.secretKey + "): " + c.code);
        JsonObject o = new JsonObject();
        o.addProperty("secretKey", c.secretKey);
        o.addProperty("image", Base64.getEncoder().encodeToString(Images.captcha(c.code, captchaRandom)));
        return o;
    }

    private JsonElement checkImageCode(Req r) {
        Captcha c = captcha(r);
        String given = Json.str(r.body, "verificationCode", "code").trim();
        // An empty stored code means no image was fetched for this key yet, so nothing can pass;
        // the comparison ignores case.
        if (c.code.isEmpty() || !c.code.equalsIgnoreCase(given)) {
            throw fail(r, 400, "invalid_image_code", "图形验证码错误", "The image code is wrong");
        }
        c.passed = true;
        log("image captcha passed for " + c.target);
        return bool(true);
    }

    private JsonElement isRegister(Req r) {
        User u = state.userByEmail(Json.str(r.body, "email").trim());
        return bool(u != null && !u.passwordHash.isEmpty());
    }

    private JsonElement forgotPassword(Req r) {
        String email = Json.str(r.body, "email").trim();
        User u = state.userByEmail(email);
        if (u == null) {
            throw fail(r, 404, "not_registered", "该邮箱尚未注册", "This e-mail address is not registered");
        }
        // hex(4) gives an eight-character hexadecimal password, which replaces the old one at once
        // and is kept in lastCodes under the e-mail.
        String password = hex(4);
        u.passwordHash = StubState.hash(password);
        state.lastCodes.put(email, password);
        log("Password reset mail for " + email + ": new password " + password);
        return bool(true);
    }

    private JsonElement register(Req r) {
        String email = Json.str(r.body, "email", "username").trim();
        String password = Json.str(r.body, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail(r, 400, "invalid_email", "请输入正确的邮箱", "Please enter a valid e-mail address");
        }
        if (password.length() < 6) {
            throw fail(r, 400, "weak_password", "密码至少 6 位", "The password needs at least 6 characters");
        }
        User existing = state.userByEmail(email);
        // An account with this e-mail but no password may still register: it keeps its user and
        // card and only gains the password.
        if (existing != null && !existing.passwordHash.isEmpty()) {
            throw fail(r, 409, "already_registered", "该邮箱已注册，请直接登录", "This e-mail address is already registered");
        }
        checkCode(r, email, Json.str(r.body, "code", "verification_code", "verificationCode"), "sign_in", "register");
        User u = existing;
        if (u == null) {
            // The card name defaults to the text before the @, so an address beginning ann@ starts
            // as ann.
            u = newUser("", email, password, email.substring(0, email.indexOf('@')), "");
        } else {
            u.passwordHash = StubState.hash(password);
        }
        return issueToken(u);
    }

    private JsonElement getToken(Req r) {
        String grant = Json.str(r.body, "grant_type").trim();
        JsonObject weixin = Json.obj(r.body, "weixin");
        switch (grant) {
            case "mobile": {
                String mobile = Json.str(r.body, "mobile").trim();
                checkCode(r, mobile, Json.str(r.body, "verification_code", "code"), "sign_in", "login");
                User u = state.userByMobile(mobile);
                if (u == null) {
                    JsonObject info = Json.obj(weixin, "userinfo");
                    String nick = Json.str(info, "nickname", "name");
                    // Without a nickname the name masks the middle of the mobile, so 13812345678
                    // becomes 138****5678.
                    u = newUser(mobile, "", null,
                            nick.isEmpty() ? mobile.substring(0, Math.min(3, mobile.length())) + "****"
                                    + mobile.substring(Math.max(0, mobile.length() - 4)) : nick,
                            Json.str(info, "headimgurl", "headUrl"));
                }
                String unionid = Json.str(weixin, "unionid");
                if (!unionid.isEmpty()) {
                    // A unionid belongs to one user at a time: it is taken from any other user
                    // before being set here.
                    for (User other : state.users.values()) {
                        if (unionid.equals(other.unionid)) {
                            other.unionid = "";
                        }
                    }
                    u.unionid = unionid;
                    log("WeChat " + unionid + " bound to user " + u.id);
                }
                return issueToken(u);
            }
            case "password": {
                String name = Json.str(r.body, "username", "email").trim();
                User u = state.userByEmail(name);
                if (u == null) {
                    u = state.userByMobile(name);
                }
                if (u == null || u.passwordHash.isEmpty()
                        || !u.passwordHash.equals(StubState.hash(Json.str(r.body, "password")))) {
                    throw fail(r, 400, "invalid_grant", "账号或密码错误", "Wrong account or password");
                }
                return issueToken(u);
            }
            case "refresh_token": {
                Token old = state.tokensByRefresh.remove(Json.str(r.body, "refresh_token"));
                if (old == null || state.users.get(old.userId) == null) {
                    throw unauthorized(r, "登录已失效，请重新登录", "Your login is no longer valid, please log in again");
                }
                // The refresh token is used up; the old access token stays good until it expires, as requests
                // the app sent before the refresh may still be on their way.
                return issueToken(state.users.get(old.userId));
            }
            case "weixin":
            case "wechat": {
                String unionid = Json.str(weixin, "unionid");
                String code = Json.str(r.body, "verification_code", "code");
                if (unionid.isEmpty() && !code.isEmpty()) {
                    // Stands in for exchanging the code with WeChat's sign-in service: the same code, the same identity.
                    unionid = "wx-" + StubState.hash(code).substring(0, 16);
                }
                if (unionid.isEmpty()) {
                    throw fail(r, 400, "invalid_grant", "微信授权信息缺失", "WeChat authorisation is missing");
                }
                for (User u : state.users.values()) {
                    if (unionid.equals(u.unionid)) {
                        return issueToken(u);
                    }
                }
                // An unknown unionid with no code gets unregistered=true instead of a token; only
                // a request carrying a code creates a user below.
                if (code.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("unregistered", true);
                    log("WeChat " + unionid + " is not bound to any user yet");
                    return o;
                }
                User u = newUser("", "", null, "微信用户" + unionid.substring(unionid.length() - 4), "");
                u.unionid = unionid;
                log("WeChat " + unionid + " bound to user " + u.id);
                return issueToken(u);
            }
            default:
                throw fail(r, 400, "unsupported_grant_type", "不支持的登录方式", "Unsupported grant type: " + grant);
        }
    }

    private JsonElement bind(Req r) {
        User u = user(r);
        String mobile = Json.str(r.body, "mobile").trim();
        // The code is used up before the ownership check, so after a 409 the next attempt needs a
        // new code.
        checkCode(r, mobile, Json.str(r.body, "verification_code", "code"), "bind_mobile");
        User other = state.userByMobile(mobile);
        if (other != null && other != u) {
            throw fail(r, 409, "mobile_taken", "该手机号已绑定其他账号", "This phone number belongs to another account");
        }
        Card c = state.cards.get(u.cardId);
        // The card's telephone follows the new mobile only when it was empty or still equal to the
        // old mobile, so a separately typed number is kept.
        if (c != null && (c.telephone.isEmpty() || c.telephone.equals(u.mobile))) {
            c.telephone = mobile;
        }
        u.mobile = mobile;
        log("user " + u.id + " bound mobile " + mobile);
        return issueToken(u);
    }

    // ---- user and card

    private JsonElement getInfo(Req r) {
        User u = user(r);
        JsonObject o = new JsonObject();
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", u.email);
        return o;
    }

    private String regionName(Req r, String id) {
        Region g = state.regions.get(id);
        return g == null ? "" : (r.english ? g.nameEn : g.name);
    }

    private String sexName(Req r, String sex) {
        if ("1".equals(sex)) {
            return r.english ? "Male" : "男";
        }
        if ("2".equals(sex)) {
            return r.english ? "Female" : "女";
        }
        return "";
    }

    private JsonObject myInfo(Req r, User u) {
        Card c = state.cards.get(u.cardId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", u.id);
        o.addProperty("name", c.name);
        o.addProperty("headUrl", c.headUrl);
        o.addProperty("telephone", c.telephone);
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", c.email);
        o.addProperty("duty", c.duty);
        o.addProperty("department", c.department);
        o.addProperty("sex", c.sex);
        o.addProperty("sexName", sexName(r, c.sex));
        o.addProperty("birthday", c.birthday);
        o.addProperty("countryId", c.countryId);
        o.addProperty("countryName", regionName(r, c.countryId));
        o.addProperty("stateId", c.stateId);
        o.addProperty("stateName", regionName(r, c.stateId));
        o.addProperty("cityId", c.cityId);
        o.addProperty("cityName", regionName(r, c.cityId));
        o.addProperty("shareLink", baseUrl() + "share/card/" + c.id);
        JsonObject company = new JsonObject();
        JsonObject seeded = state.companies.get(c.companyId);
        company.addProperty("id", c.companyId);
        company.addProperty("name", c.companyName);
        company.addProperty("shortName", c.companyShortName);
        company.addProperty("address", seeded == null ? "" : Json.str(seeded, "address"));
        o.add("company", company);
        return o;
    }

    /** Links a card to a seeded company by id or by (short) name; otherwise keeps the typed name only. */
    private void setCompany(Card c, String companyId, String companyName, String shortName) {
        JsonObject seeded = companyId == null || companyId.isEmpty() ? null : state.companies.get(companyId);
        if (seeded == null && companyName != null && !companyName.trim().isEmpty()) {
            for (JsonObject co : state.companies.values()) {
                // The loop does not stop at the first hit, so when several companies match the
                // typed name the last match wins.
                if (companyName.trim().equalsIgnoreCase(Json.str(co, "name"))
                        || companyName.trim().equalsIgnoreCase(Json.str(co, "shortName"))) {
                    seeded = co;
                }
            }
        }
        if (seeded != null) {
            c.companyId = Json.str(seeded, "id");
            c.companyName = Json.str(seeded, "name");
            c.companyShortName = Json.str(seeded, "shortName");
        } else if (companyName != null) {
            c.companyId = "";
            c.companyName = companyName.trim();
            c.companyShortName = shortName == null ? "" : shortName.trim();
        }
    }

    private JsonElement saveInfo(Req r) {
        User u = user(r);
        Card c = state.cards.get(u.cardId);
        JsonObject b = r.body;
        String name = Json.opt(b, "name");
        // Every check runs before fillContact writes anything, so a rejected request leaves the
        // card as it was.
        if (name != null && name.trim().isEmpty()) {
            throw fail(r, 400, "invalid_name", "姓名不能为空", "The name must not be empty");
        }
        String country = Json.opt(b, "countryId");
        String province = Json.opt(b, "stateId", "provinceId");
        String city = Json.opt(b, "cityId");
        for (String id : new String[]{country, province, city}) {
            if (id != null && !id.isEmpty() && !state.regions.containsKey(id)) {
                throw fail(r, 400, "invalid_region", "地区不存在", "Unknown region " + id);
            }
        }
        fillContact(c, b);
        String v;
        if ((v = Json.opt(b, "sex")) != null) {
            c.sex = v.trim();
        }
        if ((v = Json.opt(b, "birthday")) != null) {
            c.birthday = v.trim();
        }
        // Giving a country resets province and city to what the body holds, blank when absent;
        // without a country, province and city change only where given.
        if (country != null) {
            c.countryId = country;
            c.stateId = province == null ? "" : province;
            c.cityId = city == null ? "" : city;
        } else {
            if (province != null) {
                c.stateId = province;
            }
            if (city != null) {
                c.cityId = city;
            }
        }
        String companyName = Json.opt(b, "companyName");
        String companyId = Json.opt(b, "companyId");
        if (companyName != null || (companyId != null && !companyId.isEmpty())) {
            setCompany(c, companyId, companyName, Json.opt(b, "companyShortName"));
        }
        log("user " + u.id + " saved card " + c.id);
        return myInfo(r, u);
    }

    private JsonElement uploadImage(Req r) {
        User u = optUser(r);
        Multipart.Part part = filePart(r);
        String ext = ".jpg";
        int dot = part.fileName.lastIndexOf('.');
        // An extension of one to five letters or digits is kept in lower case, so photo.JPEG gives
        // .jpeg; anything else falls back to .jpg.
        if (dot >= 0 && part.fileName.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
            ext = part.fileName.substring(dot).toLowerCase(Locale.ROOT);
        }
        // hex(6) gives twelve characters, so names look like u<id>-<12 hex><ext>, or anon-... for
        // a guest.
        String name = (u == null ? "anon" : "u" + u.id) + "-" + hex(6) + ext;
        String url = "/uploads/" + name;
        String type = part.contentType.startsWith("image/") ? part.contentType : guessType(ext);
        state.uploads.put(name, new Upload(name, url, type, part.fileName, u == null ? "" : u.id, part.data));
        log("upload stored: " + url + " (" + part.data.length + " bytes)");
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    private Multipart.Part filePart(Req r) {
        List<Multipart.Part> parts = Multipart.parse(r.contentType, r.raw);
        Multipart.Part part = null;
        for (Multipart.Part p : parts) {
            // The first part is taken unless some part is named file, in which case the last such
            // part wins.
            if ("file".equals(p.name) || part == null) {
                part = p;
            }
        }
        if (part == null || part.data.length == 0) {
            throw fail(r, 400, "no_file", "没有收到文件", "No file was received");
        }
        return part;
    }

    private static String guessType(String ext) {
        switch (ext) {
            case ".png": return "image/png";
            case ".gif": return "image/gif";
            case ".webp": return "image/webp";
            default: return "image/jpeg";
        }
    }

    private Reply ocr(Req r) {
        Multipart.Part part;
        synchronized (state) {
            // Only the login check and the body parsing hold the lock; tesseract may run for up to
            // a minute, so it runs outside and other requests are not held up.
            user(r);
            part = filePart(r);
        }
        try {
            JsonObject result = Ocr.recognise(part.data, part.fileName);
            log("OCR result: " + result);
            JsonObject env = new JsonObject();
            env.add("data", result);
            return json(200, env);
        } catch (Ocr.OcrException e) {
            log("OCR failed: " + e.getMessage());
            throw new ApiError(422, null, "ocr_failed", (r.english ? "Could not read the card: " : "名片识别失败：") + e.getMessage());
        }
    }

    private JsonElement getRCToken(Req r) {
        User u = user(r);
        String token = state.rcTokens.get(u.id);
        if (token == null) {
            token = "rc-" + u.id + "-" + hex(8);
            state.rcTokens.put(u.id, token);
        }
        log("RongCloud token for user " + u.id + " (" + Json.str(r.body, "name", "userName") + "): " + token);
        return new com.google.gson.JsonPrimitive(token);
    }

    private JsonElement getVersion(Req r) {
        // Without query parameters the platform is android and the version blank, which
        // compareVersions reads as 0, so any seeded version above 0 counts as newer.
        String platform = r.query.containsKey("platform") ? r.query.get("platform") : "android";
        String version = r.query.containsKey("version") ? r.query.get("version") : "";
        String latest = Json.str(state.latestVersion, "version");
        boolean newer = platform.equalsIgnoreCase(Json.str(state.latestVersion, "platform"))
                && compareVersions(latest, version) > 0;
        JsonObject o = new JsonObject();
        o.addProperty("newVersion", newer);
        o.addProperty("version", latest);
        o.addProperty("packageUrl", newer ? Json.str(state.latestVersion, "packageUrl") : "");
        o.addProperty("message", newer ? Json.str(state.latestVersion, "message") : "");
        return o;
    }

    /**
     * Compares part by part after splitting on dots and hyphens, with missing parts as 0: 1.10
     * against 1.9 gives 1 because 10 > 9, and 1.0 equals 1.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.-]");
        String[] y = b.trim().split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D", "");
        // Non-digits are dropped and at most nine digits kept so parseInt cannot overflow; beta
        // gives 0 and rc2 gives 2.
        return d.isEmpty() ? 0 : Integer.parseInt(d.length() > 9 ? d.substring(0, 9) : d);
    }

    // ---- views of seeded things

    private boolean productListed(JsonObject p) {
        String s = Json.str(p, "status");
        // A product is listed unless removed or in a status beginning with draft, and only while
        // its company is active.
        return !"removed".equals(s) && !s.startsWith("draft") && companyActive(Json.str(p, "companyId"));
    }

    private boolean companyActive(String id) {
        JsonObject c = state.companies.get(id);
        return c != null && "active".equals(Json.str(c, "status"));
    }

    private boolean cardPublic(Card c) {
        // Cards that a user typed in have no userId and are never public, whatever their status.
        return c != null && !c.userId.isEmpty() && "active".equals(c.status);
    }

    private JsonObject companyBrief(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "shortName", "industry", "logoUrl", "telephone"}) {
            o.addProperty(k, Json.str(c, k));
        }
        return o;
    }

    private JsonObject productBrief(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(p, "id"));
        o.addProperty("name", Json.str(p, "name"));
        o.addProperty("coverUrl", Json.str(p, "coverUrl"));
        JsonObject co = state.companies.get(Json.str(p, "companyId"));
        JsonObject company = new JsonObject();
        company.addProperty("id", Json.str(p, "companyId"));
        company.addProperty("name", co == null ? "" : Json.str(co, "name"));
        company.addProperty("shortName", co == null ? "" : Json.str(co, "shortName"));
        o.add("company", company);
        return o;
    }

    /** A card as a list row (card holder, search, hot picks). */
    private JsonObject cardBrief(Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", c.userId);
        o.addProperty("name", c.name);
        o.addProperty("duty", c.duty);
        o.addProperty("sex", c.sex);
        o.addProperty("headUrl", c.headUrl);
        o.addProperty("telephone", c.telephone);
        JsonObject company = new JsonObject();
        company.addProperty("id", c.companyId);
        company.addProperty("name", c.companyName);
        company.addProperty("shortName", c.companyShortName);
        o.add("company", company);
        return o;
    }

    private JsonObject articleBrief(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "author", "coverUrl", "fullCoverUrl", "contentUrl"}) {
            o.addProperty(k, Json.str(a, k));
        }
        o.addProperty("shareLink", baseUrl() + Json.str(a, "contentUrl").replaceFirst("^/", ""));
        return o;
    }

    /** A module or tag item by the module's item type, or null when it is gone or hidden. */
    private JsonObject item(String itemType, String id) {
        switch (itemType) {
            case "company":
                return companyActive(id) ? companyBrief(state.companies.get(id)) : null;
            case "article":
                return state.articles.containsKey(id) ? articleBrief(state.articles.get(id)) : null;
            case "product": {
                JsonObject p = state.products.get(id);
                return p != null && productListed(p) ? productBrief(p) : null;
            }
            case "card": {
                Card c = state.cards.get(id);
                return cardPublic(c) ? cardBrief(c) : null;
            }
            default:
                return null;
        }
    }

    private JsonArray items(String itemType, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (String id : Json.strings(ids)) {
            JsonObject o = item(itemType, id);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement getHome(Req r) {
        JsonObject o = new JsonObject();
        JsonArray banner = new JsonArray();
        for (JsonElement e : state.banners) {
            banner.add(e.deepCopy());
        }
        o.add("banner", banner);
        JsonArray modules = new JsonArray();
        for (JsonElement e : state.modules) {
            JsonObject mod = e.getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("id", Json.str(mod, "id"));
            m.addProperty("title", Json.str(mod, "title"));
            m.addProperty("itemType", Json.str(mod, "itemType"));
            m.addProperty("more", Json.bool(mod, "more"));
            m.add("items", items(Json.str(mod, "itemType"), mod.getAsJsonArray("items")));
            modules.add(m);
        }
        o.add("modules", modules);
        return o;
    }

    private JsonObject module(Req r, String id) {
        for (JsonElement e : state.modules) {
            if (id.equals(Json.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw fail(r, 404, "not_found", "栏目不存在", "No such module");
    }

    private JsonElement getTags(Req r) {
        JsonObject mod = module(r, r.arg.isEmpty() ? r.query.getOrDefault("moduleId", "") : r.arg);
        JsonArray out = new JsonArray();
        for (JsonElement e : mod.getAsJsonArray("tags")) {
            JsonObject t = new JsonObject();
            t.addProperty("id", Json.str(e.getAsJsonObject(), "id"));
            t.addProperty("title", Json.str(e.getAsJsonObject(), "title"));
            out.add(t);
        }
        return out;
    }

    /** The items under one tag (or, given a module id, the module's own items), as a paged list. */
    private JsonElement getItems(Req r) {
        String id = r.arg.isEmpty() ? r.query.getOrDefault("tagId", "") : r.arg;
        for (JsonElement e : state.modules) {
            JsonObject mod = e.getAsJsonObject();
            JsonArray ids = null;
            if (id.equals(Json.str(mod, "id"))) {
                ids = mod.getAsJsonArray("items");
            } else {
                for (JsonElement t : mod.getAsJsonArray("tags")) {
                    if (id.equals(Json.str(t.getAsJsonObject(), "id"))) {
                        ids = t.getAsJsonObject().getAsJsonArray("items");
                    }
                }
            }
            if (ids != null) {
                JsonArray all = items(Json.str(mod, "itemType"), ids);
                for (JsonElement it : all) {
                    JsonObject o = it.getAsJsonObject();
                    String pid = Json.str(o, "id");
                    if ("company".equals(Json.str(mod, "itemType"))) {
                        JsonArray ps = new JsonArray();
                        for (JsonObject p : state.products.values()) {
                            if (pid.equals(Json.str(p, "companyId")) && productListed(p)) {
                                JsonObject x = new JsonObject();
                                x.addProperty("id", Json.str(p, "id"));
                                x.addProperty("coverUrl", Json.str(p, "coverUrl"));
                                ps.add(x);
                            }
                        }
                        o.add("products", ps);
                    }
                }
                // num keeps only digits, so page=abc and page=0 both become page 1.
                int page = Math.max(1, num(r.query.getOrDefault("page", "1")));
                int size = Math.max(1, num(r.query.getOrDefault("size", "20")));
                JsonArray pageItems = new JsonArray();
                // For page 2 and size 20 the slice is items 20 to 39; a page past the end gives an
                // empty list while count still gives the total.
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    pageItems.add(all.get(i));
                }
                JsonObject o = new JsonObject();
                o.addProperty("itemType", Json.str(mod, "itemType"));
                o.addProperty("count", all.size());
                o.addProperty("page", page);
                o.add("items", pageItems);
                return o;
            }
        }
        throw fail(r, 404, "not_found", "标签不存在", "No such tag");
    }

    private static boolean has(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle);
    }

    private JsonElement getSearch(Req r) {
        String q = r.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        JsonArray products = new JsonArray();
        JsonArray companies = new JsonArray();
        JsonArray cards = new JsonArray();
        if (!q.isEmpty()) {
            for (JsonObject c : state.companies.values()) {
                if (companyActive(Json.str(c, "id")) && (has(Json.str(c, "name"), q) || has(Json.str(c, "shortName"), q)
                        || has(Json.str(c, "industry"), q))) {
                    companies.add(companyBrief(c));
                }
            }
            for (JsonObject p : state.products.values()) {
                if (productListed(p) && has(Json.str(p, "name"), q)) {
                    products.add(productBrief(p));
                }
            }
            for (Card c : state.cards.values()) {
                if (cardPublic(c) && (has(c.name, q) || has(c.duty, q) || has(c.companyName, q))) {
                    cards.add(cardBrief(c));
                }
            }
        }
        log("search \"" + q + "\": " + products.size() + " products, " + companies.size() + " companies, "
                + cards.size() + " cards");
        JsonObject o = new JsonObject();
        o.add("products", products);
        o.add("companies", companies);
        o.add("cards", cards);
        return o;
    }

    /** Hot picks: products by favourites, companies by followers, cards by followers and visits. */
    private JsonElement getRecommend(Req r) {
        // Keys carry a p, c or u prefix so a product, company and card sharing an id keep separate
        // scores.
        final Map<String, Integer> score = new HashMap<>();
        for (Favourite f : state.favourites) {
            score.merge("p" + f.productId, 1, Integer::sum);
        }
        for (LinkedHashSet<String> s : state.companyFollows.values()) {
            for (String id : s) {
                score.merge("c" + id, 1, Integer::sum);
            }
        }
        for (LinkedHashSet<String> s : state.cardFollows.values()) {
            for (String id : s) {
                score.merge("u" + id, 1, Integer::sum);
            }
        }
        for (Visit v : state.visits) {
            score.merge("u" + v.cardId, 1, Integer::sum);
        }
        List<JsonObject> ps = new ArrayList<>();
        for (JsonObject p : state.products.values()) {
            if (productListed(p)) {
                ps.add(p);
            }
        }
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject c : state.companies.values()) {
            if (companyActive(Json.str(c, "id"))) {
                cs.add(c);
            }
        }
        List<Card> us = new ArrayList<>();
        for (Card c : state.cards.values()) {
            if (cardPublic(c)) {
                us.add(c);
            }
        }
        // Negated scores give a descending order; List.sort is stable, so ties keep the order of
        // the state's collections.
        ps.sort(Comparator.comparing((JsonObject p) -> -score.getOrDefault("p" + Json.str(p, "id"), 0)));
        cs.sort(Comparator.comparing((JsonObject c) -> -score.getOrDefault("c" + Json.str(c, "id"), 0)));
        us.sort(Comparator.comparing((Card c) -> -score.getOrDefault("u" + c.id, 0)));
        JsonObject o = new JsonObject();
        JsonArray products = new JsonArray();
        for (int i = 0; i < Math.min(6, ps.size()); i++) {
            products.add(productBrief(ps.get(i)));
        }
        JsonArray companies = new JsonArray();
        for (int i = 0; i < Math.min(6, cs.size()); i++) {
            companies.add(companyBrief(cs.get(i)));
        }
        JsonArray cards = new JsonArray();
        for (int i = 0; i < Math.min(6, us.size()); i++) {
            cards.add(cardBrief(us.get(i)));
        }
        o.add("products", products);
        o.add("companies", companies);
        o.add("cards", cards);
        return o;
    }

    // ---- cards

    private Card visibleCard(Req r, String cardId, User viewer) {
        Card c = state.cards.get(cardId);
        // A typed-in card is visible only to the user who added it; anyone else gets 404 as if it
        // did not exist.
        if (c == null || (c.userId.isEmpty() && (viewer == null || !viewer.id.equals(c.addedBy)))) {
            throw fail(r, 404, "not_found", "名片不存在", "This card does not exist");
        }
        return c;
    }

    private boolean follows(User u, String cardId) {
        return u != null && state.cardFollows.getOrDefault(u.id, new LinkedHashSet<>()).contains(cardId);
    }

    private JsonElement getPerson(Req r) {
        User viewer = optUser(r);
        Card c = visibleCard(r, r.arg, viewer);
        // A visit is recorded only for a logged-in viewer looking at another user's own card,
        // never for guests, self-views or typed-in cards.
        if (viewer != null && !c.userId.isEmpty() && !c.userId.equals(viewer.id)) {
            state.visits.add(new Visit(viewer.id, c.id, System.currentTimeMillis()));
            log("visit: user " + viewer.id + " viewed card " + c.id);
        }
        JsonObject o = cardBrief(c);
        o.addProperty("email", c.email);
        o.addProperty("department", c.department);
        o.addProperty("shareLink", baseUrl() + "share/card/" + c.id);
        o.addProperty("status", c.status);
        o.addProperty("followed", follows(viewer, c.id));
        JsonObject company = new JsonObject();
        JsonObject seeded = state.companies.get(c.companyId);
        company.addProperty("id", c.companyId);
        company.addProperty("name", c.companyName);
        company.addProperty("shortName", c.companyShortName);
        company.addProperty("industry", seeded == null ? "" : Json.str(seeded, "industry"));
        company.addProperty("logoUrl", seeded == null ? "" : Json.str(seeded, "logoUrl"));
        company.addProperty("address", seeded == null ? "" : Json.str(seeded, "address"));
        company.addProperty("certed", seeded != null && Json.bool(seeded, "certed") && companyActive(c.companyId));
        JsonArray products = new JsonArray();
        JsonObject show = null;
        if (seeded != null) {
            // The first show names the company's show, while products are gathered from every show
            // and filtered by productListed.
            for (JsonElement s : seeded.getAsJsonArray("shows")) {
                JsonObject sh = s.getAsJsonObject();
                if (show == null) {
                    show = new JsonObject();
                    show.addProperty("id", Json.str(sh, "id"));
                    show.addProperty("name", Json.str(sh, "name"));
                }
                for (String pid : Json.strings(sh.getAsJsonArray("products"))) {
                    JsonObject p = state.products.get(pid);
                    if (p != null && productListed(p)) {
                        products.add(productBrief(p));
                    }
                }
            }
        }
        company.add("products", products);
        if (show != null) {
            company.add("show", show);
        }
        // company is null only for a card with no company name and no seeded company.
        o.add("company", c.companyName.isEmpty() && seeded == null ? JsonNull.INSTANCE : company);
        return o;
    }

    private JsonElement followCard(Req r, boolean follow) {
        User u = user(r);
        Card c = visibleCard(r, r.arg, u);
        LinkedHashSet<String> set = state.cardFollows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (follow) {
            if (c.id.equals(u.cardId)) {
                throw fail(r, 400, "own_card", "不能收藏自己的名片", "You cannot save your own card");
            }
            set.add(c.id);
        } else {
            set.remove(c.id);
        }
        log("user " + u.id + (follow ? " follows" : " unfollows") + " card " + c.id);
        return bool(true);
    }

    private JsonElement getUserCard(Req r) {
        User u = user(r);
        JsonArray out = new JsonArray();
        // Every followed card that still exists is listed, public or not.
        for (String id : state.cardFollows.getOrDefault(u.id, new LinkedHashSet<>())) {
            Card c = state.cards.get(id);
            if (c != null) {
                out.add(cardBrief(c));
            }
        }
        return out;
    }

    private void fillCard(Card c, JsonObject b) {
        fillContact(c, b);
        String companyName = Json.opt(b, "companyName", "company");
        if (companyName != null) {
            setCompany(c, null, companyName, Json.opt(b, "companyShortName", "abbreviation"));
        }
    }

    /** The contact fields a card shares with the user's own profile; a field the body leaves out stays. */
    private static void fillContact(Card c, JsonObject b) {
        String v;
        if ((v = Json.opt(b, "name", "fullname")) != null) {
            c.name = v.trim();
        }
        if ((v = Json.opt(b, "headUrl", "image_path")) != null) {
            c.headUrl = v;
        }
        if ((v = Json.opt(b, "email")) != null) {
            c.email = v.trim();
        }
        if ((v = Json.opt(b, "telephone", "phone")) != null) {
            c.telephone = v.trim();
        }
        if ((v = Json.opt(b, "department")) != null) {
            c.department = v.trim();
        }
        if ((v = Json.opt(b, "duty")) != null) {
            c.duty = v.trim();
        }
    }

    private JsonElement addUser(Req r) {
        User u = user(r);
        if (Json.str(r.body, "name", "fullname").trim().isEmpty()) {
            throw fail(r, 400, "invalid_name", "姓名不能为空", "The name must not be empty");
        }
        Card c = new Card();
        c.id = state.newId();
        c.addedBy = u.id;
        c.created = System.currentTimeMillis();
        fillCard(c, r.body);
        state.cards.put(c.id, c);
        // The new card is followed at once, so it appears in the adder's card list.
        state.cardFollows.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(c.id);
        log("user " + u.id + " added card " + c.id + " (" + c.name + ")");
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        return o;
    }

    private JsonElement saveCard(Req r) {
        User u = user(r);
        Card c = visibleCard(r, r.arg, u);
        // Only cards typed in by this user can be edited; user-owned cards are refused with 403,
        // even for their owner.
        if (!c.userId.isEmpty() || !u.id.equals(c.addedBy)) {
            throw fail(r, 403, "forbidden", "只能编辑自己添加的名片", "Only cards you added can be edited");
        }
        String name = Json.opt(r.body, "name", "fullname");
        if (name != null && name.trim().isEmpty()) {
            throw fail(r, 400, "invalid_name", "姓名不能为空", "The name must not be empty");
        }
        fillCard(c, r.body);
        log("user " + u.id + " edited card " + c.id);
        return bool(true);
    }

    private static String phoneKey(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        // Digits only, then a country prefix is dropped: +86 138-1234-5678 gives 8613812345678,
        // whose 13 digits lose the 86 to leave 13812345678; 0086 is dropped at any length.
        if (d.startsWith("0086")) {
            d = d.substring(4);
        } else if (d.startsWith("86") && d.length() == 13) {
            d = d.substring(2);
        }
        return d;
    }

    private JsonElement importTel(Req r) {
        User u = user(r);
        LinkedHashSet<String> wanted = new LinkedHashSet<>();
        for (String p : Json.list(r.body, "phones", "phone", "tel", "tels")) {
            String k = phoneKey(p);
            if (k.length() >= 5) {
                wanted.add(k);
            }
        }
        LinkedHashSet<String> set = state.cardFollows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        int count = 0;
        for (Card c : state.cards.values()) {
            // Hidden cards, the user's own card and cards already followed are skipped, so count
            // holds only newly followed cards.
            if (!cardPublic(c) || c.id.equals(u.cardId) || set.contains(c.id)) {
                continue;
            }
            User owner = state.users.get(c.userId);
            if (wanted.contains(phoneKey(c.telephone)) || (owner != null && wanted.contains(phoneKey(owner.mobile)))) {
                set.add(c.id);
                count++;
            }
        }
        log("user " + u.id + " imported " + wanted.size() + " phone numbers, " + count + " cards followed");
        return new com.google.gson.JsonPrimitive(count);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each server thread gets its own formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> ISO = ThreadLocal.withInitial(
            () -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT));

    private static long dayStart(long time) {
        // Days are cut at midnight in the JVM's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private JsonElement getVisitor(Req r) {
        User u = user(r);
        List<Visit> mine = new ArrayList<>();
        for (Visit v : state.visits) {
            if (v.cardId.equals(u.cardId)) {
                mine.add(v);
            }
        }
        // Newest first, so putIfAbsent keeps each viewer's latest visit of each day and the days
        // come out newest first.
        Collections.reverse(mine);
        LinkedHashMap<Long, LinkedHashMap<String, Visit>> byDay = new LinkedHashMap<>();
        for (Visit v : mine) {
            byDay.computeIfAbsent(dayStart(v.time), k -> new LinkedHashMap<>()).putIfAbsent(v.viewerUserId, v);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, LinkedHashMap<String, Visit>> day : byDay.entrySet()) {
            JsonArray visitors = new JsonArray();
            for (Visit v : day.getValue().values()) {
                User viewer = state.users.get(v.viewerUserId);
                Card c = viewer == null ? null : state.cards.get(viewer.cardId);
                if (c == null) {
                    continue;
                }
                JsonObject o = cardBrief(c);
                o.addProperty("followed", follows(u, c.id));
                o.addProperty("time", ISO.get().format(new Date(v.time)));
                visitors.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("date", ISO.get().format(new Date(day.getKey())));
            d.add("visitors", visitors);
            out.add(d);
        }
        return out;
    }

    // ---- companies and products

    private JsonObject company(Req r) {
        JsonObject c = state.companies.get(r.arg);
        if (c == null) {
            throw fail(r, 404, "not_found", "企业不存在", "This company does not exist");
        }
        return c;
    }

    private JsonArray shows(JsonObject company) {
        JsonArray out = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("shows")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(s, "id"));
            o.addProperty("name", Json.str(s, "name"));
            o.addProperty("coverUrl", Json.str(s, "coverUrl"));
            JsonArray products = new JsonArray();
            for (String pid : Json.strings(s.getAsJsonArray("products"))) {
                JsonObject p = state.products.get(pid);
                // Only removed products are dropped here, so unlike productListed a draft product
                // or one of an inactive company still appears.
                if (p != null && !"removed".equals(Json.str(p, "status"))) {
                    products.add(productBrief(p));
                }
            }
            o.add("products", products);
            out.add(o);
        }
        return out;
    }

    private JsonElement getCompany(Req r) {
        User u = optUser(r);
        JsonObject c = company(r);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "shortName", "status", "logoUrl", "bgUrl", "industry", "description",
                "address", "telephone", "fax", "email", "website", "postcode", "audioUrl", "videoUrl", "videoCoverUrl",
                "vrUrl", "vrCoverUrl"}) {
            o.addProperty(k, Json.str(c, k));
        }
        o.addProperty("certed", Json.bool(c, "certed"));
        o.addProperty("shareLink", baseUrl() + "share/company/" + Json.str(c, "id"));
        o.addProperty("followed", u != null
                && state.companyFollows.getOrDefault(u.id, new LinkedHashSet<>()).contains(Json.str(c, "id")));
        JsonObject config = Json.obj(c, "config");
        o.add("config", config == null ? JsonNull.INSTANCE : config.deepCopy());
        JsonArray shows = shows(c);
        if (shows.size() > 0) {
            JsonObject show = new JsonObject();
            show.addProperty("id", Json.str(shows.get(0).getAsJsonObject(), "id"));
            show.addProperty("name", Json.str(shows.get(0).getAsJsonObject(), "name"));
            o.add("show", show);
        }
        o.add("shows", shows);
        return o;
    }

    /** The older screen's company page model (activity/CompanyActivity). */
    private JsonElement getCompanyInfo(Req r) {
        User u = optUser(r);
        JsonObject c = company(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(c, "id"));
        o.addProperty("name", Json.str(c, "name"));
        o.addProperty("shortname", Json.str(c, "shortName"));
        o.addProperty("logo", Json.str(c, "logoUrl"));
        o.addProperty("bg", Json.str(c, "bgUrl"));
        for (String k : new String[]{"industry", "description", "address", "telephone", "fax", "email", "website",
                "postcode", "status"}) {
            o.addProperty(k, Json.str(c, k));
        }
        o.addProperty("vrthumbnail", Json.str(c, "vrCoverUrl"));
        o.addProperty("vrpackage", Json.str(c, "vrUrl"));
        o.addProperty("certify", Json.bool(c, "certed") ? "1" : "0");
        o.addProperty("shareLink", baseUrl() + "share/company/" + Json.str(c, "id"));
        o.addProperty("followed", u != null
                && state.companyFollows.getOrDefault(u.id, new LinkedHashSet<>()).contains(Json.str(c, "id")));
        boolean ar = false;
        JsonArray shows = new JsonArray();
        for (JsonElement e : shows(c)) {
            JsonObject s = e.getAsJsonObject();
            JsonObject show = new JsonObject();
            show.addProperty("id", Json.str(s, "id"));
            show.addProperty("companyId", Json.str(c, "id"));
            show.addProperty("info", Json.str(s, "name"));
            show.addProperty("imgurl", Json.str(s, "coverUrl"));
            JsonArray products = new JsonArray();
            for (JsonElement pe : s.getAsJsonArray("products")) {
                JsonObject p = state.products.get(Json.str(pe.getAsJsonObject(), "id"));
                JsonObject x = new JsonObject();
                x.addProperty("id", Json.str(p, "id"));
                x.addProperty("productname", Json.str(p, "name"));
                x.addProperty("thumbnail", Json.str(p, "coverUrl"));
                x.addProperty("imgurl", Json.str(p, "coverUrl"));
                x.addProperty("linkurl", "/share/product/" + Json.str(p, "id"));
                x.addProperty("status", Json.str(p, "status"));
                x.addProperty("showid", Json.str(s, "id"));
                // hasAR becomes 1 when any product in any show has content.ar.show true; missing
                // objects read as false.
                ar |= Json.bool(Json.obj(Json.obj(p, "content"), "ar"), "show");
                products.add(x);
            }
            show.add("products", products);
            shows.add(show);
        }
        o.addProperty("hasAR", ar ? "1" : "0");
        o.addProperty("arurl", "");
        JsonObject profile = new JsonObject();
        profile.addProperty("companyId", Json.str(c, "id"));
        profile.addProperty("title", Json.str(c, "name"));
        profile.addProperty("content", Json.str(c, "description"));
        profile.addProperty("audio", Json.str(c, "audioUrl"));
        o.add("profile", profile);
        JsonArray videos = new JsonArray();
        if (!Json.str(c, "videoUrl").isEmpty()) {
            JsonObject v = new JsonObject();
            v.addProperty("title", Json.str(c, "shortName"));
            v.addProperty("url", Json.str(c, "videoUrl"));
            videos.add(v);
        }
        o.add("videos", videos);
        o.add("shows", shows);
        return o;
    }

    private JsonElement followCompany(Req r, boolean follow) {
        User u = user(r);
        JsonObject c = company(r);
        LinkedHashSet<String> set = state.companyFollows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (follow) {
            set.add(Json.str(c, "id"));
        } else {
            set.remove(Json.str(c, "id"));
        }
        log("user " + u.id + (follow ? " follows" : " unfollows") + " company " + Json.str(c, "id"));
        return bool(true);
    }

    private JsonElement getCompanyList(Req r) {
        User u = user(r);
        JsonArray out = new JsonArray();
        for (String id : state.companyFollows.getOrDefault(u.id, new LinkedHashSet<>())) {
            JsonObject c = state.companies.get(id);
            if (c != null) {
                out.add(companyBrief(c));
            }
        }
        return out;
    }

    private JsonElement getShows(Req r) {
        return shows(company(r));
    }

    private JsonElement getProduct(Req r) {
        String companyId = r.query.getOrDefault("companyId", "");
        String showId = r.query.getOrDefault("showId", "");
        JsonObject c = state.companies.get(companyId);
        if (c == null) {
            throw fail(r, 404, "not_found", "企业不存在", "This company does not exist");
        }
        // With no showId every show counts and found starts true; with one, an unknown show id
        // gives 404.
        boolean found = showId.isEmpty();
        JsonArray out = new JsonArray();
        for (JsonElement s : shows(c)) {
            if (showId.isEmpty() || showId.equals(Json.str(s.getAsJsonObject(), "id"))) {
                found = true;
                out.addAll(s.getAsJsonObject().getAsJsonArray("products"));
            }
        }
        if (!found) {
            throw fail(r, 404, "not_found", "展厅不存在", "This show does not exist");
        }
        return out;
    }

    private JsonObject product(Req r, String id) {
        JsonObject p = state.products.get(id);
        if (p == null) {
            throw fail(r, 404, "not_found", "产品不存在", "This product does not exist");
        }
        return p;
    }

    private JsonElement getProductDetail(Req r) {
        User u = optUser(r);
        JsonObject p = product(r, r.arg);
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(p, "id"));
        o.addProperty("status", Json.str(p, "status"));
        o.addProperty("name", Json.str(p, "name"));
        o.addProperty("coverUrl", Json.str(p, "coverUrl"));
        o.addProperty("shareLink", baseUrl() + "share/product/" + Json.str(p, "id"));
        o.addProperty("favorited", u != null && favourite(u, Json.str(p, "id")) != null);
        JsonObject co = state.companies.get(Json.str(p, "companyId"));
        JsonObject company = new JsonObject();
        company.addProperty("id", Json.str(p, "companyId"));
        company.addProperty("name", co == null ? "" : Json.str(co, "name"));
        company.addProperty("shortName", co == null ? "" : Json.str(co, "shortName"));
        company.addProperty("logoUrl", co == null ? "" : Json.str(co, "logoUrl"));
        o.add("company", company);
        o.add("content", p.getAsJsonObject("content").deepCopy());
        return o;
    }

    private JsonElement getAll(Req r) {
        JsonObject p = product(r, r.arg);
        JsonObject v360 = Json.obj(Json.obj(p, "content"), "view360");
        JsonObject o = new JsonObject();
        o.add("options", v360 == null ? new JsonArray() : v360.getAsJsonArray("imageUrls").deepCopy());
        return o;
    }

    // ---- favourites

    private Favourite favourite(User u, String productId) {
        for (Favourite f : state.favourites) {
            if (f.userId.equals(u.id) && f.productId.equals(productId)) {
                return f;
            }
        }
        return null;
    }

    private JsonElement collect(Req r, Boolean add) {
        User u = user(r);
        String id = Json.str(product(r, r.arg), "id");
        Favourite f = favourite(u, id);
        if (add == null) {
            return bool(f != null);
        }
        if (add && f == null) {
            state.favourites.add(new Favourite(u.id, id, System.currentTimeMillis()));
        } else if (!add && f != null) {
            state.favourites.remove(f);
        }
        log("user " + u.id + (add ? " favourites" : " unfavourites") + " product " + id);
        return bool(true);
    }

    private JsonElement deleteCollects(Req r) {
        User u = user(r);
        List<String> ids = Json.list(r.body, "ids", "productIds", "products");
        int before = state.favourites.size();
        state.favourites.removeIf(f -> f.userId.equals(u.id) && ids.contains(f.productId));
        log("user " + u.id + " removed " + (before - state.favourites.size()) + " favourites");
        return new JsonObject();
    }

    private JsonElement getCollection(Req r) {
        User u = user(r);
        List<Favourite> mine = new ArrayList<>();
        for (Favourite f : state.favourites) {
            if (f.userId.equals(u.id)) {
                mine.add(f);
            }
        }
        Collections.reverse(mine);
        LinkedHashMap<Long, JsonArray> byDay = new LinkedHashMap<>();
        for (Favourite f : mine) {
            JsonObject p = state.products.get(f.productId);
            if (p == null) {
                continue;
            }
            JsonObject o = productBrief(p);
            String status;
            if ("removed".equals(Json.str(p, "status")) || !companyActive(Json.str(p, "companyId"))) {
                status = "removed";
            } else if (parseIso(Json.str(p, "updatedAt")) > f.time) {
                status = "updated";
            } else {
                status = "normal";
            }
            o.addProperty("status", status);
            o.addProperty("time", ISO.get().format(new Date(f.time)));
            byDay.computeIfAbsent(dayStart(f.time), k -> new JsonArray()).add(o);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, JsonArray> day : byDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", ISO.get().format(new Date(day.getKey())));
            d.add("products", day.getValue());
            out.add(d);
        }
        return out;
    }

    private static long parseIso(String s) {
        try {
            return ISO.get().parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- regions

    private JsonObject region(Req r, Region g, String shownName) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", shownName != null ? shownName : (r.english ? g.nameEn : g.name));
        o.addProperty("leaf", g.children.isEmpty());
        return o;
    }

    private JsonElement getCountryList(Req r) {
        String parentId = r.query.getOrDefault("parentId", "").trim();
        List<Region> list;
        if (parentId.isEmpty() || "0".equals(parentId)) {
            list = state.countries;
        } else {
            Region parent = state.regions.get(parentId);
            if (parent == null) {
                throw fail(r, 404, "not_found", "地区不存在", "No such region");
            }
            list = parent.children;
        }
        JsonArray out = new JsonArray();
        for (Region g : list) {
            out.add(region(r, g, null));
        }
        return out;
    }

    private static String stripSuffix(String s) {
        return s.replaceAll("(省|市|州|区|县|特别行政区|自治区)$", "");
    }

    private static Region match(List<Region> list, String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String n = name.trim();
        for (Region g : list) {
            if (n.equalsIgnoreCase(g.name) || n.equalsIgnoreCase(g.nameEn)
                    || stripSuffix(n).equals(stripSuffix(g.name))) {
                return g;
            }
        }
        return null;
    }

    /** Finds country, province and city by name (the app compares the answered names with its own). */
    private JsonElement getLocation(Req r) {
        List<String> q = new ArrayList<>();
        JsonElement e = r.body.get("q");
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                q.add(x == null || x.isJsonNull() ? null : x.getAsString());
            }
        }
        while (q.size() < 3) {
            q.add(null);
        }
        JsonArray out = new JsonArray();
        Region country = match(state.countries, q.get(0));
        if (country != null) {
            // The caller's own spelling is echoed back as the name, not the stored one.
            out.add(region(r, country, q.get(0).trim()));
            Region province = match(country.children, q.get(1));
            if (province != null) {
                out.add(region(r, province, q.get(1).trim()));
                Region city = match(province.children, q.get(2));
                if (city != null) {
                    out.add(region(r, city, q.get(2).trim()));
                }
            }
        }
        return out;
    }

    // ---- feedback

    private JsonElement commitAdvice(Req r) {
        User u = optUser(r);
        String content = Json.str(r.body, "content").trim();
        if (content.isEmpty()) {
            throw fail(r, 400, "invalid_content", "请填写反馈内容", "Please describe your feedback");
        }
        state.feedback.add(new StubState.Feedback(u == null ? "" : u.id, content, Json.str(r.body, "phone"),
                Json.list(r.body, "urls", "images"), System.currentTimeMillis()));
        log("feedback #" + state.feedback.size() + " from " + (u == null ? "a guest" : "user " + u.id) + ": " + content);
        return new JsonObject();
    }

    // ---- the older API's company answers ({"errorcode", "errormsg"} envelope, token in a "token" header)

    /** What an older-API company answer adds for a good login and a known company. */
    private interface CompanyAnswer {
        void add(String userId, String companyId, JsonObject o);
    }

    /** 401 without a good login, 404 for a company that {@code known} refuses, else errorcode 0 and what {@code answer} adds. */
    private Reply olderCompanyAnswer(Req r, String accessToken, java.util.function.Predicate<String> known, CompanyAnswer answer) {
        // The body is read as a URL-encoded form whatever its content type, and the token comes
        // from the token header rather than Authorization.
        Map<String, String> form = parseQuery(new String(r.raw, StandardCharsets.UTF_8));
        String companyId = form.containsKey("companyId") ? form.get("companyId") : "";
        Token token = state.tokensByAccess.get(accessToken == null ? "" : accessToken);
        JsonObject o = new JsonObject();
        if (token == null || token.expiresAt < System.currentTimeMillis() || state.users.get(token.userId) == null) {
            o.addProperty("errorcode", 401);
            o.addProperty("errormsg", "登录信息无效，请重新登录");
        } else if (!known.test(companyId)) {
            o.addProperty("errorcode", 404);
            o.addProperty("errormsg", "公司不存在");
        } else {
            o.addProperty("errorcode", 0);
            o.addProperty("errormsg", "");
            answer.add(token.userId, companyId, o);
        }
        // The answer is always HTTP 200; failures show only in errorcode.
        return json(200, o);
    }

    /** A company invitation accepted. */
    private Reply agreeCompany(Req r, String accessToken) {
        // Any seeded company can be agreed to, whereas companyAr answers only for active
        // companies.
        return olderCompanyAnswer(r, accessToken, state.companies::containsKey, (userId, companyId, o) -> {
            state.acceptances.add(new StubState.Acceptance(userId, companyId, System.currentTimeMillis()));
            log("user " + userId + " accepted the invitation of company " + companyId);
        });
    }

    /** A company's AR page address ("arurl", under ARCard/res). */
    private Reply companyAr(Req r, String accessToken) {
        return olderCompanyAnswer(r, accessToken, this::companyActive,
                (userId, companyId, o) -> o.addProperty("arurl", "/ar/company/" + companyId + "/index.html"));
    }

    private static JsonElement bool(boolean b) {
        return new com.google.gson.JsonPrimitive(b);
    }

    // ------------------------------------------------------------------ files

    private Reply file(String method, String path) throws IOException {
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            return error(new ApiError(405, null, "method_not_allowed", "Method not allowed"));
        }
        int u = path.indexOf("/uploads/");
        if (u >= 0) {
            Upload up = state.uploads.get(path.substring(u + "/uploads/".length()));
            if (up != null) {
                return new Reply(200, up.contentType, up.bytes);
            }
            return error(new ApiError(404, null, "not_found", "No such upload"));
        }
        String pkg = Json.str(state.latestVersion, "packageUrl");
        // The package is read from the file next to the seed file named by the last segment of
        // packageUrl; a missing file throws IOException and ends in a 500.
        if (!pkg.isEmpty() && path.endsWith(pkg)) {
            return new Reply(200, "application/vnd.android.package-archive", java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get(StubState.SEED_FILE).resolveSibling(pkg.substring(pkg.lastIndexOf('/') + 1))));
        }
        for (JsonObject a : state.articles.values()) {
            if (path.endsWith(Json.str(a, "contentUrl"))) {
                return html(Json.str(a, "title"), Json.str(a, "body"));
            }
        }
        if (path.contains("/share/")) {
            // For example /share/product/42 is titled with that product's name; an unknown id
            // gives product 42, and fewer than two segments give the whole path.
            String[] seg = path.substring(path.indexOf("/share/") + 7).split("/");
            String title = seg.length > 1 ? seg[0] + " " + seg[1] : path;
            if (seg.length > 1 && "product".equals(seg[0]) && state.products.containsKey(seg[1])) {
                title = Json.str(state.products.get(seg[1]), "name");
            } else if (seg.length > 1 && "company".equals(seg[0]) && state.companies.containsKey(seg[1])) {
                title = Json.str(state.companies.get(seg[1]), "name");
            } else if (seg.length > 1 && "card".equals(seg[0]) && state.cards.containsKey(seg[1])) {
                title = state.cards.get(seg[1]).name;
            }
            return html(title, "");
        }
        String lower = path.toLowerCase(Locale.ROOT);
        // Any .png, .jpg or .jpeg path gets the same kind of generated PNG, labelled with its
        // path.
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return new Reply(200, "image/png", Images.placeholder(path));
        }
        if (lower.endsWith(".html")) {
            return html(path, "");
        }
        return error(new ApiError(404, null, "not_found", "Not found: " + path));
    }

    private Reply html(String title, String body) {
        // Escaping & first keeps the &lt; added next from being escaped again; only & and < are
        // escaped.
        String t = title.replace("&", "&amp;").replace("<", "&lt;");
        String b = body.replace("&", "&amp;").replace("<", "&lt;");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
                + t + "</h1><p>" + b + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}

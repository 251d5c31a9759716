/*
 * Reads the seed JSON once in the constructor and fills ordered maps of companies, products and
 * articles by their "id". It also builds a region tree whose every node is indexed by id through
 * the recursive readRegion. Each seeded person becomes a User and a Card sharing the seeded
 * cardId; the card's company name comes from the linked company when the id matches one, else from
 * the person's own companyName. The live collections are package-private and mutable. The public
 * views lock this instance and return copied, unmodifiable lists or sets that still hold the same
 * User, Card and record objects. newId hands out decimal strings counting up from 100000, and hash
 * gives the lowercase hex SHA-256 of a fixed prefix joined to the password.
 */
package com.landanex.arcard.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub backend's memory: what the seed file holds (companies, products, articles, home banners and
 * modules, regions, the latest app version, seeded people) and what the app's calls add (users, cards,
 * tokens, codes, captchas, follows, visits, favourites, uploads, feedback). Tests read it through the
 * read-only views at the bottom; the server changes it under its own lock.
 */
public class StubState {

    public static final String SEED_FILE = "stubs/server/seed.json";

    /** An account. */
    public static class User {
        public String id;
        public String mobile = "";
        public String email = "";
        String passwordHash = "";
        public String unionid = "";
        /** The user's own card. */
        public String cardId;
        public long created;
    }

    /** A business card: a user's own card (userId set) or one a user typed in by hand (userId empty). */
    public static class Card {
        public String id;
        /** The account the card belongs to; empty for a hand-added card. */
        public String userId = "";
        /** Who typed in a hand-added card. */
        public String addedBy = "";
        public String name = "";
        public String headUrl = "";
        public String telephone = "";
        public String email = "";
        public String duty = "";
        public String department = "";
        public String sex = "";
        public String birthday = "";
        /** A seeded company's id when the card is linked to one, else empty. */
        public String companyId = "";
        public String companyName = "";
        public String companyShortName = "";
        public String countryId = "";
        public String stateId = "";
        public String cityId = "";
        public String status = "active";
        public long created;
    }

    public static class Token {
        public String accessToken;
        public String refreshToken;
        public String userId;
        public long expiresAt;
    }

    public static class Code {
        public String target;
        public String type;
        public String code;
        public long expiresAt;
    }

    public static class Captcha {
        public String secretKey;
        /** The mobile or e-mail the captcha stands in front of. */
        public String target;
        public String code = "";
        public boolean passed;
    }

    public static class Visit {
        public final String viewerUserId;
        public final String cardId;
        public final long time;

        Visit(String viewerUserId, String cardId, long time) {
            this.viewerUserId = viewerUserId;
            this.cardId = cardId;
            this.time = time;
        }
    }

    public static class Favourite {
        public final String userId;
        public final String productId;
        public final long time;

        Favourite(String userId, String productId, long time) {
            this.userId = userId;
            this.productId = productId;
            this.time = time;
        }
    }

    public static class Feedback {
        public final String userId;
        public final String content;
        public final String phone;
        public final List<String> urls;
        public final long time;

        Feedback(String userId, String content, String phone, List<String> urls, long time) {
            this.userId = userId;
            this.content = content;
            this.phone = phone;
            this.urls = Collections.unmodifiableList(new ArrayList<>(urls));
            this.time = time;
        }
    }

    /** A company invitation a user accepted through the older API's user/company/agree. */
    public static class Acceptance {
        public final String userId;
        public final String companyId;
        public final long time;

        Acceptance(String userId, String companyId, long time) {
            this.userId = userId;
            this.companyId = companyId;
            this.time = time;
        }
    }

    public static class Upload {
        public final String name;
        /** The path the server answered, e.g. /uploads/u1-ab12.jpg. */
        public final String url;
        public final String contentType;
        public final String originalName;
        public final String userId;
        final byte[] bytes;

        Upload(String name, String url, String contentType, String originalName, String userId, byte[] bytes) {
            this.name = name;
            this.url = url;
            this.contentType = contentType;
            this.originalName = originalName;
            this.userId = userId;
            this.bytes = bytes;
        }

        public byte[] bytes() {
            return bytes.clone();
        }
    }

    /** A node of the country / province / city tree. */
    public static class Region {
        public String id;
        public String name;
        public String nameEn;
        public String parentId = "";
        public final List<Region> children = new ArrayList<>();
    }

    // ---- seed data (read-only after loading) ----
    final Map<String, JsonObject> companies = new LinkedHashMap<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> articles = new LinkedHashMap<>();
    final JsonArray banners;
    final JsonArray modules;
    final JsonObject latestVersion;
    final List<Region> countries = new ArrayList<>();
    final Map<String, Region> regions = new HashMap<>();

    // ---- live state ----
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, Token> tokensByAccess = new HashMap<>();
    final Map<String, Token> tokensByRefresh = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    final Set<String> captchaRequired = new LinkedHashSet<>();
    final Map<String, List<Long>> codeRequests = new HashMap<>();
    final Map<String, LinkedHashSet<String>> cardFollows = new HashMap<>();
    final Map<String, LinkedHashSet<String>> companyFollows = new HashMap<>();
    final List<Visit> visits = new ArrayList<>();
    final List<Favourite> favourites = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<Acceptance> acceptances = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, String> rcTokens = new HashMap<>();
    private int nextId = 100000;

    StubState(String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        latestVersion = seed.getAsJsonObject("latestVersion");
        banners = seed.getAsJsonArray("banners");
        modules = seed.getAsJsonArray("modules");
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            companies.put(c.get("id").getAsString(), c);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(p.get("id").getAsString(), p);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            articles.put(a.get("id").getAsString(), a);
        }
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            countries.add(readRegion(e.getAsJsonObject(), ""));
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("people")) {
            JsonObject p = e.getAsJsonObject();
            User u = new User();
            u.id = p.get("userId").getAsString();
            u.mobile = Json.str(p, "mobile");
            u.email = Json.str(p, "email");
            u.passwordHash = hash(Json.str(p, "password"));
            u.cardId = p.get("cardId").getAsString();
            u.created = now;
            Card c = new Card();
            c.id = u.cardId;
            c.userId = u.id;
            c.name = Json.str(p, "name");
            c.headUrl = Json.str(p, "headUrl");
            c.telephone = Json.str(p, "telephone");
            c.email = Json.str(p, "email");
            c.duty = Json.str(p, "duty");
            c.department = Json.str(p, "department");
            c.sex = Json.str(p, "sex");
            c.birthday = Json.str(p, "birthday");
            c.companyId = Json.str(p, "companyId");
            JsonObject company = companies.get(c.companyId);
            c.companyName = company != null ? Json.str(company, "name") : Json.str(p, "companyName");
            c.companyShortName = company != null ? Json.str(company, "shortName") : "";
            JsonArray r = p.getAsJsonArray("regionIds");
            if (r != null) {
                c.countryId = r.size() > 0 ? r.get(0).getAsString() : "";
                c.stateId = r.size() > 1 ? r.get(1).getAsString() : "";
                c.cityId = r.size() > 2 ? r.get(2).getAsString() : "";
            }
            if (p.has("status")) {
                c.status = Json.str(p, "status");
            }
            c.created = now;
            users.put(u.id, u);
            cards.put(c.id, c);
        }
    }

    private Region readRegion(JsonObject o, String parentId) {
        Region r = new Region();
        r.id = o.get("id").getAsString();
        r.name = Json.str(o, "name");
        r.nameEn = o.has("nameEn") ? Json.str(o, "nameEn") : r.name;
        r.parentId = parentId;
        regions.put(r.id, r);
        JsonArray children = o.getAsJsonArray("children");
        if (children != null) {
            for (JsonElement c : children) {
                r.children.add(readRegion(c.getAsJsonObject(), r.id));
            }
        }
        return r;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    static String hash(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest(("arcard-stub:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- read-only views for tests ----

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            if (email != null && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** Makes this the latest app version (e.g. to leave the app up to date). */
    public synchronized void setLatestVersion(String version) {
        latestVersion.addProperty("version", version);
    }

    public synchronized Card card(String cardId) {
        return cards.get(cardId);
    }

    /** Every card, own and hand-added, in the order they were made. */
    public synchronized List<Card> cards() {
        return Collections.unmodifiableList(new ArrayList<>(cards.values()));
    }

    /** The card ids a user follows (hand-added cards included). */
    public synchronized Set<String> followedCards(String userId) {
        Set<String> s = cardFollows.get(userId);
        return s == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(s));
    }

    public synchronized Set<String> followedCompanies(String userId) {
        Set<String> s = companyFollows.get(userId);
        return s == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(s));
    }

    public synchronized List<Visit> visits() {
        return Collections.unmodifiableList(new ArrayList<>(visits));
    }

    public synchronized List<Favourite> favourites() {
        return Collections.unmodifiableList(new ArrayList<>(favourites));
    }

    public synchronized List<Feedback> feedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    public synchronized List<Acceptance> acceptances() {
        return Collections.unmodifiableList(new ArrayList<>(acceptances));
    }

    public synchronized List<Upload> uploads() {
        return Collections.unmodifiableList(new ArrayList<>(uploads.values()));
    }
}

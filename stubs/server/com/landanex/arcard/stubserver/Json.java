package com.landanex.arcard.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Small helpers for reading request bodies and seed objects, where a key may be missing or null. */
final class Json {

    private Json() {
    }

    /** The first of the keys that holds a string, number or boolean, as text; "" when none does. */
    static String str(JsonObject o, String... keys) {
        String v = opt(o, keys);
        return v == null ? "" : v;
    }

    /** Like str, but null when no key holds a value (so "keep what is stored" can be told apart). */
    static String opt(JsonObject o, String... keys) {
        if (o == null) {
            return null;
        }
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
        }
        return null;
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Strings under the first key present: an array of strings, or one string split on commas/semicolons. */
    static List<String> list(JsonObject o, String... keys) {
        List<String> out = new ArrayList<>();
        if (o == null) {
            return out;
        }
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e == null || e.isJsonNull()) {
                continue;
            }
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    if (x != null && x.isJsonPrimitive()) {
                        out.add(x.getAsString());
                    }
                }
            } else if (e.isJsonPrimitive()) {
                for (String s : e.getAsString().split("[,;\\n]")) {
                    if (!s.trim().isEmpty()) {
                        out.add(s.trim());
                    }
                }
            }
            return out;
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static JsonArray array(List<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }
}

// Stand-in for the app's backend (the real one can't be had): the in-memory JSON store and the
// small JSON, time and error helpers every handler uses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of JSON objects keyed by _id, in insertion order. Every object gets a Mongo-like 24-hex
 * _id, a createdAt and __v 0 on insert. Requests are served one at a time, so nothing locks.
 */
final class Store {

    /** The app reads every time in a fixed UTC+7 zone and sorts some lists by the raw string. */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(7);
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    private final Map<String, Map<String, JsonObject>> tables = new HashMap<String, Map<String, JsonObject>>();
    private long seq;

    JsonObject insert(String table, JsonObject o) {
        String id = String.format("%08x%016x", System.currentTimeMillis() / 1000, ++seq);
        o.addProperty("_id", id);
        if (!o.has("createdAt")) o.addProperty("createdAt", now());
        o.addProperty("__v", 0);
        table(table).put(id, o);
        return o;
    }

    JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    /** The object, or a 404 naming what was looked for. */
    JsonObject need(String table, String id, String what) {
        JsonObject o = get(table, id);
        if (o == null) throw new ApiException(404, what + " tidak ditemukan");
        return o;
    }

    List<JsonObject> all(String table) {
        return new ArrayList<JsonObject>(table(table).values());
    }

    void remove(String table, String id) {
        table(table).remove(id);
    }

    void clear() {
        tables.clear();
    }

    private Map<String, JsonObject> table(String name) {
        Map<String, JsonObject> t = tables.get(name);
        if (t == null) {
            t = new LinkedHashMap<String, JsonObject>();
            tables.put(name, t);
        }
        return t;
    }

    // ---- times ----

    static String now() {
        return iso(System.currentTimeMillis());
    }

    static String iso(long millis) {
        return ISO.format(OffsetDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZONE));
    }

    /** Epoch millis of an ISO-8601 time with offset, as the app writes them; 0 for null. */
    static long millis(String iso) {
        return iso == null ? 0 : OffsetDateTime.parse(iso).toInstant().toEpochMilli();
    }

    /** The calendar day in UTC+7, e.g. "2017-05-01". */
    static String day(String iso) {
        return iso(millis(iso)).substring(0, 10);
    }

    // ---- JSON access ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || "".equals(e.getAsString()) ? 0 : (int) Math.round(e.getAsDouble());
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The array under k, created empty when absent so that lists are never null. */
    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(k, e);
        }
        return e.getAsJsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    /** Sorts by the string under key (ISO times of one format sort by time). */
    static List<JsonObject> sortBy(List<JsonObject> l, final String key, final boolean descending) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = str(a, key), y = str(b, key);
                int c = (x == null ? "" : x).compareTo(y == null ? "" : y);
                return descending ? -c : c;
            }
        });
        return l;
    }

    static List<JsonObject> page(List<JsonObject> l, int skip, int limit) {
        return l.subList(Math.min(skip, l.size()), Math.min(skip + limit, l.size()));
    }

    /** An error reply: HTTP status plus the {code, message} body the app reads. */
    @SuppressWarnings("serial")
    static final class ApiException extends RuntimeException {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static ApiException fail(String message) {
        return new ApiException(400, message);
    }
}

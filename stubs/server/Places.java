// Stand-in for the app's backend (the real one can't be had): institutions, areas, event places,
// each user's recent and favourite places, and a places search in the shape of Google's Places
// Autocomplete and Details (the app asks them here when "google.places.endpoint" is this server's root).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Store.*;

final class Places {

    private static final int RECENT = 10;

    private final Store store;

    Places(Store store) {
        this.store = store;
    }

    @Router.Route("GET institution")
    Object institutions(Req r) {
        return array(store.all("institution"));
    }

    @Router.Route("GET area")
    Object areas(Req r) {
        return array(active(store.all("area")));
    }

    @Router.Route("GET event/places")
    Object events(Req r) {
        return array(active(store.all("event")));
    }

    /** Without an "active" field a seeded area or event counts as active. */
    private static List<JsonObject> active(List<JsonObject> all) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : all) {
            if (!o.has("active") || num(o, "active") != 0) l.add(o);
        }
        return l;
    }

    /** Favourites first (isFavorite true), then the latest other places of the user's own rides. */
    @Router.Route("GET user/places/{id}")
    Object places(Req r) {
        JsonObject u = store.need("users", r.p("id"), "User");
        JsonArray out = new JsonArray();
        for (JsonObject f : objects(arr(u, "favorites"))) out.add(f);
        List<JsonObject> rides = new ArrayList<JsonObject>();
        for (String table : new String[] {"huntride", "shareride"}) {
            for (JsonObject ride : store.all(table)) {
                if (str(u, "_id").equals(str(ride, "userId"))) rides.add(ride);
            }
        }
        int recent = 0;
        for (JsonObject ride : sortBy(rides, "createdAt", true)) {
            for (String end : new String[] {"from", "to"}) {
                JsonObject p = obj(ride, end);
                if (p != null && recent < RECENT && indexOf(out, p) < 0) {
                    JsonObject c = p.deepCopy();
                    c.addProperty("isFavorite", false);
                    out.add(c);
                    recent++;
                }
            }
        }
        return out;
    }

    @Router.Route("POST user/places/favorite/add/{id}")
    Object addFavorite(Req r) {
        JsonObject u = store.need("users", r.p("id"), "User");
        JsonArray favorites = arr(u, "favorites");
        if (indexOf(favorites, r.body) < 0) {
            JsonObject f = r.body.deepCopy();
            f.addProperty("isFavorite", true);
            favorites.add(f);
        }
        return places(r);
    }

    @Router.Route("POST user/places/favorite/remove/{id}")
    Object removeFavorite(Req r) {
        JsonObject u = store.need("users", r.p("id"), "User");
        int i = indexOf(arr(u, "favorites"), r.body);
        if (i >= 0) arr(u, "favorites").remove(i);
        return places(r);
    }

    /**
     * The known places whose name or address holds the input, as a Google autocomplete reply:
     * {status, predictions}.
     */
    @Router.Route(value = "GET place/autocomplete/json", open = true)
    Object autocomplete(Req r) {
        String input = String.valueOf(r.q("input")).toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        for (Map.Entry<String, JsonObject> k : known().entrySet()) {
            String id = k.getKey(), description = description(k.getValue());
            if (description.toLowerCase(Locale.ROOT).contains(input)) {
                predictions.add(json("description", description, "id", id, "place_id", id, "reference", id));
            }
        }
        return google(json("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions));
    }

    /**
     * The known place of the reference asked, as a Google details reply: {status, result: {name,
     * formatted_address, geometry: {location: {lat, lng}}}}; Google's {status: NOT_FOUND} for any other.
     */
    @Router.Route(value = "GET place/details/json", open = true)
    Object details(Req r) {
        JsonObject p = known().get(r.q("reference"));
        if (p == null) return google(json("status", "NOT_FOUND"));
        JsonArray lonlat = arr(p, "lonlat");
        return google(json("status", "OK", "result", json("name", str(p, "place"), "formatted_address", str(p, "address"),
                "geometry", json("location", json("lat", lonlat.get(1), "lng", lonlat.get(0))))));
    }

    /**
     * The known places (areas, event places, institutions' places, the ends of all rides) by
     * reference, one per description.
     */
    private Map<String, JsonObject> known() {
        Map<String, JsonObject> known = new LinkedHashMap<String, JsonObject>();
        for (JsonObject a : active(store.all("area"))) known(known, str(a, "_id"), obj(a, "location"));
        for (JsonObject e : active(store.all("event"))) {
            known(known, str(e, "_id"), json("place", str(e, "name"), "address", str(e, "address"), "lonlat", e.get("lonlat")));
        }
        for (JsonObject i : store.all("institution")) {
            List<JsonObject> places = objects(arr(i, "places"));
            for (int n = 0; n < places.size(); n++) known(known, str(i, "_id") + "-" + n, places.get(n));
        }
        for (String table : new String[] {"huntride", "shareride"}) {
            for (JsonObject ride : store.all(table)) {
                known(known, str(ride, "_id") + "-from", obj(ride, "from"));
                known(known, str(ride, "_id") + "-to", obj(ride, "to"));
            }
        }
        return known;
    }

    private static void known(Map<String, JsonObject> known, String id, JsonObject p) {
        if (p == null || str(p, "place") == null) return;
        for (JsonObject k : known.values()) if (description(k).equals(description(p))) return;
        known.put(id, p);
    }

    /** "place, address" */
    private static String description(JsonObject p) {
        return str(p, "place") + (str(p, "address") == null ? "" : ", " + str(p, "address"));
    }

    /** A reply as Google's web service gives it: the JSON object itself, no envelope. */
    private static Router.Reply google(JsonObject out) {
        Router.Reply reply = new Router.Reply(null, null);
        reply.bytes = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        reply.type = "application/json; charset=UTF-8";
        return reply;
    }

    /** Places are the same when their [lon, lat] are. */
    private static int indexOf(JsonArray places, JsonObject p) {
        for (int i = 0; i < places.size(); i++) {
            if (String.valueOf(places.get(i).getAsJsonObject().get("lonlat")).equals(String.valueOf(p.get("lonlat")))) return i;
        }
        return -1;
    }
}

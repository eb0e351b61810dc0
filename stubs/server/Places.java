// Stand-in for the app's backend (the real one can't be had): institutions, areas, event places,
// and each user's recent and favourite places.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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

    /** Places are the same when their [lon, lat] are. */
    private static int indexOf(JsonArray places, JsonObject p) {
        for (int i = 0; i < places.size(); i++) {
            if (String.valueOf(places.get(i).getAsJsonObject().get("lonlat")).equals(String.valueOf(p.get("lonlat")))) return i;
        }
        return -1;
    }
}

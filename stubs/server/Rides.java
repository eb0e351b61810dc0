// Stand-in for the app's backend (the real one can't be had): what hunt rides (passenger
// requests) and share rides (driver offers) have in common: creation, fares, matching, the lounge
// and onboard links with their coin transfers, rendering, my trips, recurring trips, the trip
// discussion and the ride badges.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static server.Store.*;

final class Rides {

    static final int BASE_PER_KM = 1;
    static final int MINIMUM_FARE = 5;
    /** How far a passenger's start and end may lie from a driver's route and still match. */
    static final double MATCH_KM = 2.0;
    /** Recurring trips without an end date run this many days. */
    private static final int RECURRING_DAYS = 28;
    static final String NOT_ENOUGH_COINS = "Koin kamu tidak mencukupi";

    // HuntRide.status
    static final int HUNT_ACTIVE = 0, HUNT_WAIT_PICKUP = 1, HUNT_PICKED_UP = 2, HUNT_DROPPED_OFF = 3, HUNT_REMOVED = 5;
    // ShareRide.status
    static final int SHARE_ACTIVE = 0, SHARE_STARTED = 1, SHARE_FINISHED = 2, SHARE_REMOVED = 3;
    // lounge entry status (MyStaticVar.LOUNGE_*)
    static final int REQUESTED = 0, OFFERED = 1, REQUEST_REJECTED = 2, OFFER_REJECTED = 3, KICKED = 4, LEFT = 5,
            RIDE_REMOVED = 6, ACCEPTED = 7;

    final Store store;
    final Users users;
    final Notices notices;

    Rides(Store store, Users users, Notices notices) {
        this.store = store;
        this.users = users;
        this.notices = notices;
    }

    JsonObject hunt(String id) {
        return store.need("huntride", id, "Trip");
    }

    JsonObject share(String id) {
        return store.need("shareride", id, "Trip");
    }

    // ---- geometry and fares ----

    /** [lon, lat] of a place {lonlat: [lon, lat]}. */
    static double[] point(JsonObject place) {
        JsonArray ll = place == null ? null : place.getAsJsonArray("lonlat");
        if (ll == null || ll.size() < 2) throw fail("Lokasi asal dan tujuan harus diisi");
        return new double[] {ll.get(0).getAsDouble(), ll.get(1).getAsDouble()};
    }

    /** "lon,lat" from a query; swapped when only the second value can be a longitude. */
    static double[] point(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        double a = Double.parseDouble(p[0].trim()), b = Double.parseDouble(p[1].trim());
        return Math.abs(a) <= 90 && Math.abs(b) > 90 ? new double[] {b, a} : new double[] {a, b};
    }

    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static int fare(double km) {
        return Math.max(MINIMUM_FARE, (int) Math.round(km * BASE_PER_KM));
    }

    /** The coins a passenger pays: the custom fare when one was set, else the fare. */
    static int cost(JsonObject hunt) {
        String custom = str(hunt, "customFare");
        return custom != null && !custom.isEmpty() ? Integer.parseInt(custom.trim()) : num(hunt, "fare");
    }

    /**
     * True when a passenger going pFrom to pTo travels along a driver's route dFrom to dTo: both
     * ends within MATCH_KM of the route (on a local flat projection) and in the same direction.
     */
    static boolean alongside(double[] dFrom, double[] dTo, double[] pFrom, double[] pTo) {
        double cos = Math.cos(Math.toRadians(dFrom[1]));
        double dx = (dTo[0] - dFrom[0]) * 111.32 * cos, dy = (dTo[1] - dFrom[1]) * 110.57;
        double len2 = dx * dx + dy * dy;
        double[] t = new double[2];
        double[][] pts = {pFrom, pTo};
        for (int i = 0; i < 2; i++) {
            double px = (pts[i][0] - dFrom[0]) * 111.32 * cos, py = (pts[i][1] - dFrom[1]) * 110.57;
            t[i] = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len2));
            if (Math.hypot(px - t[i] * dx, py - t[i] * dy) > MATCH_KM) return false;
        }
        return t[0] <= t[1];
    }

    /** Google's encoded polyline of the points ([lon, lat] each), which the app decodes for the map. */
    static String polyline(double[]... points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[1] * 1e5), lon = Math.round(p[0] * 1e5);
            for (long v : new long[] {lat - lastLat, lon - lastLon}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    b.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLon = lon;
        }
        return b.toString();
    }

    static String fromTo(JsonObject ride) {
        return str(obj(ride, "from"), "place") + " - " + str(obj(ride, "to"), "place");
    }

    /** The notification uri of a ride: "request/<uri>" for a hunt, "offer/<uri>" for a share. */
    static String link(JsonObject ride) {
        return (ride.has("fare") ? "request/" : "offer/") + str(ride, "uri");
    }

    // ---- creating rides (the routes of both sides: the table is the path's first part) ----

    @Router.Route({"POST huntride/create", "POST shareride/create"})
    Object create(Req r) {
        return new Router.Reply(render(create(r.path[0], r.body, null)), "Trip berhasil dibuat");
    }

    @Router.Route({"POST huntride/create/recurring", "POST shareride/create/recurring"})
    Object createRecurring(Req r) {
        return new Router.Reply(createRecurring(r.body, r.path[0].equals("huntride") ? 1 : 0), "Trip rutin berhasil dibuat");
    }

    /** A new ride from the fields the app sends; hunts get their fare, shares their seats and route. */
    JsonObject create(String table, JsonObject sent, String recurringId) {
        JsonObject u = users.need(str(sent, "userId"));
        double[] from = point(obj(sent, "from")), to = point(obj(sent, "to"));
        if (str(sent, "deptTime") == null) throw fail("Waktu berangkat harus diisi");
        double distance = Math.round(km(from, to) * 10) / 10.0;
        JsonObject ride = json("userId", str(u, "_id"), "status", 0, "deptTime", iso(millis(str(sent, "deptTime"))),
                "from", obj(sent, "from"), "to", obj(sent, "to"), "distance", distance, "note", str(sent, "note"),
                "recurringId", recurringId);
        if (table.equals("huntride")) {
            ride.addProperty("fare", fare(distance));
            ride.addProperty("customFare", str(sent, "customFare"));
            // a one-off request must be payable; the app then offers a custom fare
            if (recurringId == null) checkCoins(ride);
        } else {
            int quota = Math.max(1, num(sent, "quota"));
            ride.addProperty("vehicle", num(sent, "vehicle"));
            ride.addProperty("quota", quota);
            ride.addProperty("seats", quota);
            ride.addProperty("polylineStr", polyline(from, to));
            ride.add("onboard", new JsonArray());
            ride.add("subscribers", new JsonArray());
        }
        store.insert(table, ride);
        String id = str(ride, "_id");
        ride.addProperty("uri", str(u, "username").toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + id.substring(16));
        announceMatches(ride);
        return ride;
    }

    /** Match-making notifications: the other side's matching rides hear of a new ride. */
    private void announceMatches(JsonObject ride) {
        JsonObject u = users.need(str(ride, "userId"));
        boolean isHunt = ride.has("fare");
        for (JsonObject other : isHunt ? sharesFor(ride) : huntsFor(ride)) {
            notices.notify(str(other, "userId"), isHunt ? 12 : 20, "Ada trip searah", link(other),
                    Notices.content(u, isHunt ? " mencari tumpangan searah dengan trip " : " menawarkan tumpangan searah dengan trip ",
                            fromTo(other), ""), isHunt ? "sharerideId" : "huntrideId", str(other, "_id"));
        }
    }

    /** A recurring row and its rides on the chosen weekdays (days[7], Sunday first) until endDate. */
    JsonObject createRecurring(JsonObject sent, int type) {
        users.need(str(sent, "userId"));
        point(obj(sent, "from"));
        point(obj(sent, "to"));
        if (str(sent, "deptTime") == null) throw fail("Waktu berangkat harus diisi");
        JsonObject row = sent.deepCopy();
        row.addProperty("type", type);
        row.addProperty("status", 0);
        String end = str(sent, "endDate");
        LocalDate first = OffsetDateTime.parse(iso(millis(str(sent, "deptTime")))).toLocalDate();
        LocalDate last = end == null || end.equals("null") ? first.plusDays(RECURRING_DAYS)
                : OffsetDateTime.parse(iso(millis(end))).toLocalDate();
        row.addProperty("startDate", iso(millis(str(sent, "deptTime"))));
        row.addProperty("endDate", last + "T23:59:59.000+07:00");
        store.insert("recurring", row);
        JsonArray days = arr(row, "days");
        JsonArray times = arr(row, "daysDeptTime");
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            int i = d.getDayOfWeek().getValue() % 7;
            if (i >= days.size() || !days.get(i).isJsonPrimitive() || !days.get(i).getAsBoolean()) continue;
            String time = i < times.size() && !times.get(i).isJsonNull() ? times.get(i).getAsString() : str(sent, "deptTime");
            LocalTime at = OffsetDateTime.parse(iso(millis(time))).toLocalTime();
            OffsetDateTime when = OffsetDateTime.of(d, at, ZONE);
            if (when.toInstant().toEpochMilli() < System.currentTimeMillis()) continue;
            JsonObject ride = sent.deepCopy();
            ride.addProperty("deptTime", iso(when.toInstant().toEpochMilli()));
            create(type == 1 ? "huntride" : "shareride", ride, str(row, "_id"));
        }
        return row;
    }

    // ---- matching ----

    /** Shares a hunt (or a hunt-like search) can ride with: open seats, same day, along the route. */
    List<JsonObject> sharesFor(JsonObject hunt) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject s : store.all("shareride")) {
            if (open(s, str(hunt, "userId"), str(hunt, "deptTime"))
                    && alongside(point(obj(s, "from")), point(obj(s, "to")), point(obj(hunt, "from")), point(obj(hunt, "to")))) {
                l.add(s);
            }
        }
        return sortBy(l, "deptTime", false);
    }

    /** A share another user offers on the day of deptTime (or later, without one) with free seats. */
    boolean open(JsonObject share, String userId, String deptTime) {
        return num(share, "status") == SHARE_ACTIVE && num(share, "seats") > 0 && !str(share, "userId").equals(userId)
                && (deptTime == null ? millis(str(share, "deptTime")) >= System.currentTimeMillis()
                : day(str(share, "deptTime")).equals(day(deptTime)));
    }

    /** Waiting hunts of other users on the share's day whose trip lies along the share's route. */
    List<JsonObject> huntsFor(JsonObject share) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject h : store.all("huntride")) {
            if (num(h, "status") == HUNT_ACTIVE && obj(h, "onboard") == null && !str(h, "userId").equals(str(share, "userId"))
                    && day(str(h, "deptTime")).equals(day(str(share, "deptTime")))
                    && alongside(point(obj(share, "from")), point(obj(share, "to")), point(obj(h, "from")), point(obj(h, "to")))) {
                l.add(h);
            }
        }
        return sortBy(l, "deptTime", false);
    }

    /** The filters of the search screens: verified_only=2, vehicle, gender (of the driver). */
    boolean passes(JsonObject share, Req r) {
        JsonObject driver = users.need(str(share, "userId"));
        return !("2".equals(r.q("verified_only")) && num(driver, "verificationStatus") < 2)
                && (r.q("vehicle") == null || Integer.parseInt(r.q("vehicle")) == num(share, "vehicle"))
                && (r.q("gender") == null || Integer.parseInt(r.q("gender")) == num(driver, "gender"));
    }

    // ---- lounge and onboard ----

    List<JsonObject> lounge(String key, String rideId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject e : store.all("lounge")) {
            if (rideId.equals(str(e, key))) l.add(e);
        }
        return l;
    }

    JsonObject entry(JsonObject hunt, JsonObject share) {
        for (JsonObject e : lounge("huntrideId", str(hunt, "_id"))) {
            if (str(share, "_id").equals(str(e, "sharerideId"))) return e;
        }
        return null;
    }

    /** The lounge entry of the two rides, which must be in the given live status. */
    JsonObject live(JsonObject hunt, JsonObject share, int status) {
        JsonObject e = entry(hunt, share);
        if (e == null || num(e, "status") != status) throw fail(status == OFFERED ? "Tawaran tidak ditemukan" : "Permintaan tidak ditemukan");
        return e;
    }

    /** Puts (or reopens) the lounge entry of a hunt and a share with this status. */
    JsonObject setEntry(JsonObject hunt, JsonObject share, int status) {
        JsonObject e = entry(hunt, share);
        if (e == null) {
            e = store.insert("lounge", json("huntrideId", str(hunt, "_id"), "sharerideId", str(share, "_id"),
                    "hunterId", str(hunt, "userId"), "driverId", str(share, "userId")));
        }
        e.addProperty("status", status);
        return e;
    }

    /** A new request or offer needs a waiting hunt and an active share with a free seat. */
    void checkJoinable(JsonObject hunt, JsonObject share) {
        if (num(hunt, "status") != HUNT_ACTIVE || obj(hunt, "onboard") != null) throw fail("Penumpang sudah mendapat tumpangan");
        if (num(share, "status") != SHARE_ACTIVE || num(share, "seats") <= 0) throw fail("Kursi di trip ini sudah penuh");
        JsonObject e = entry(hunt, share);
        if (e != null && num(e, "status") <= OFFERED) throw fail("Permintaan untuk trip ini sudah ada");
    }

    void checkCoins(JsonObject hunt) {
        if (num(users.need(str(hunt, "userId")), "coins") < cost(hunt)) throw fail(NOT_ENOUGH_COINS);
    }

    /**
     * The passenger boards: the fare is taken from the passenger and held in a pending transfer
     * until drop-off; the seat is taken; the hunt's other requests and offers are closed.
     */
    void accept(JsonObject hunt, JsonObject share, JsonObject entry) {
        if (num(hunt, "status") != HUNT_ACTIVE || obj(hunt, "onboard") != null) throw fail("Penumpang sudah mendapat tumpangan");
        if (num(share, "status") != SHARE_ACTIVE || num(share, "seats") <= 0) throw fail("Kursi di trip ini sudah penuh");
        checkCoins(hunt);
        JsonObject hunter = users.need(str(hunt, "userId"));
        int cost = cost(hunt);
        hunter.addProperty("coins", num(hunter, "coins") - cost);
        JsonObject tx = store.insert("transactions", json("type", 2, "status", 0, "amount", cost,
                "transfer", json("from", str(hunt, "userId"), "to", str(share, "userId"),
                        "shareride_id", str(share, "_id"), "huntride_id", str(hunt, "_id"))));
        hunt.add("onboard", json("sharerideId", str(share, "_id"), "userId", str(share, "userId"),
                "transactionId", str(tx, "_id"), "rating", 0));
        arr(share, "onboard").add(json("huntrideId", str(hunt, "_id"), "userId", str(hunt, "userId"), "rating", 0));
        share.addProperty("seats", num(share, "seats") - 1);
        entry.addProperty("status", ACCEPTED);
        for (JsonObject e : lounge("huntrideId", str(hunt, "_id"))) {
            if (e != entry && num(e, "status") <= OFFERED) store.remove("lounge", str(e, "_id"));
        }
    }

    /** The passenger is off the ride before pickup (left, kicked, ride removed): seat and coins back. */
    void detach(JsonObject hunt, int loungeStatus) {
        JsonObject onboard = obj(hunt, "onboard");
        JsonObject share = share(str(onboard, "sharerideId"));
        for (Iterator<JsonElement> it = arr(share, "onboard").iterator(); it.hasNext(); ) {
            if (str(hunt, "_id").equals(str(it.next().getAsJsonObject(), "huntrideId"))) it.remove();
        }
        share.addProperty("seats", num(share, "seats") + 1);
        hunt.remove("onboard");
        hunt.addProperty("status", HUNT_ACTIVE);
        setEntry(hunt, share, loungeStatus);
        JsonObject tx = store.get("transactions", str(onboard, "transactionId"));
        if (tx != null && num(tx, "status") == 0) {
            tx.addProperty("status", 2);
            JsonObject hunter = users.need(str(hunt, "userId"));
            hunter.addProperty("coins", num(hunter, "coins") + num(tx, "amount"));
        }
    }

    /** Arrived: the held fare goes to the driver and both count one more ride. */
    void dropOff(JsonObject hunt) {
        hunt.addProperty("status", HUNT_DROPPED_OFF);
        JsonObject onboard = obj(hunt, "onboard");
        JsonObject tx = store.get("transactions", str(onboard, "transactionId"));
        JsonObject driver = users.need(str(onboard, "userId"));
        JsonObject hunter = users.need(str(hunt, "userId"));
        if (tx != null && num(tx, "status") == 0) {
            tx.addProperty("status", 1);
            driver.addProperty("coins", num(driver, "coins") + num(tx, "amount"));
        }
        driver.addProperty("countRide", num(driver, "countRide") + 1);
        hunter.addProperty("countRide", num(hunter, "countRide") + 1);
    }

    /** A rating 1-5 folded into the user's average, with the comment kept as a testimonial. */
    void rate(JsonObject rated, String kind, JsonObject from, int rating, String comment) {
        if (rating < 1 || rating > 5) throw fail("Rating harus 1 sampai 5");
        int n = num(rated, "numof" + kind);
        rated.addProperty(uncap(kind), (dbl(rated, uncap(kind)) * n + rating) / (n + 1));
        rated.addProperty("numof" + kind, n + 1);
        arr(rated, "testimonials").add(json("fromUserId", str(from, "_id"), "rating", rating, "comment", comment,
                "createdAt", now()));
    }

    private static String uncap(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    void tell(JsonObject to, JsonObject ride, int type, String title, JsonObject from, String text, String text2) {
        notices.notify(str(to, "_id"), type, title, link(ride), Notices.content(from, text, fromTo(ride), text2),
                ride.has("fare") ? "huntrideId" : "sharerideId", str(ride, "_id"));
    }

    // ---- rendering ----

    /** A ride with its owner and its raw lounge entries (lists always present). */
    private JsonObject base(JsonObject ride) {
        JsonObject v = ride.deepCopy();
        v.add("user", users.view(str(ride, "userId")));
        boolean isHunt = ride.has("fare");
        JsonArray lounge = new JsonArray();
        for (JsonObject e : lounge(isHunt ? "huntrideId" : "sharerideId", str(ride, "_id"))) {
            lounge.add(isHunt ? json("sharerideId", str(e, "sharerideId"), "userId", str(e, "driverId"), "status", num(e, "status"))
                    : json("huntrideId", str(e, "huntrideId"), "userId", str(e, "hunterId"), "status", num(e, "status")));
        }
        v.add("lounge", lounge);
        return v;
    }

    /** A hunt with its driver and share (with its passengers) onboard, and its lounge populated. */
    JsonObject render(JsonObject ride) {
        JsonObject v = base(ride);
        if (ride.has("fare")) {
            JsonObject onboard = obj(v, "onboard");
            if (onboard != null) {
                onboard.add("user", users.view(str(onboard, "userId")));
                onboard.add("shareride", render(share(str(onboard, "sharerideId"))));
            }
            for (JsonObject e : objects(arr(v, "lounge"))) {
                e.add("user", users.view(str(e, "userId")));
                e.add("shareride", base(share(str(e, "sharerideId"))));
            }
        } else {
            for (JsonObject o : objects(arr(v, "onboard"))) {
                JsonObject h = hunt(str(o, "huntrideId"));
                o.addProperty("status", num(h, "status"));
                o.add("user", users.view(str(o, "userId")));
                o.add("huntride", base(h));
            }
            for (JsonObject e : objects(arr(v, "lounge"))) {
                e.add("user", users.view(str(e, "userId")));
                e.add("huntride", base(hunt(str(e, "huntrideId"))));
            }
        }
        return v;
    }

    JsonArray render(List<JsonObject> rides) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rides) a.add(render(r));
        return a;
    }

    // ---- my trips, one ride, active trip, updates, removal (routes of both sides, as in creating) ----

    /** "?active&onprocess": not removed, not completed, not past without a passenger; "?active&completed". */
    @Router.Route({"GET huntride", "GET shareride"})
    Object mine(Req r) {
        String table = r.path[0];
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject ride : store.all(table)) {
            if (!str(ride, "userId").equals(r.q("user_id")) || bool(ride, "hidden")) continue;
            boolean isHunt = table.equals("huntride");
            int status = num(ride, "status");
            boolean carries = isHunt ? obj(ride, "onboard") != null : arr(ride, "onboard").size() > 0;
            boolean completed = completed(ride);
            boolean removed = status == (isHunt ? HUNT_REMOVED : SHARE_REMOVED);
            boolean past = millis(str(ride, "deptTime")) < System.currentTimeMillis() && !carries;
            if (r.flag("completed") ? completed : !completed && !removed && !past) l.add(ride);
        }
        return render(sortBy(l, "deptTime", false));
    }

    @Router.Route({"GET huntride/{id}", "GET shareride/{id}"})
    Object get(Req r) {
        return render(store.need(r.path[0], r.p("id"), "Trip"));
    }

    @Router.Route({"GET huntride/uri/{uri}", "GET shareride/uri/{uri}"})
    Object byUri(Req r) {
        for (JsonObject ride : store.all(r.path[0])) {
            if (r.p("uri").equals(str(ride, "uri"))) return render(ride);
        }
        throw new ApiException(404, "Trip tidak ditemukan");
    }

    /** A hunt rated after drop-off, or a finished share whose passengers are all rated. */
    static boolean completed(JsonObject ride) {
        return ride.has("fare") ? num(ride, "status") == HUNT_DROPPED_OFF && num(obj(ride, "onboard"), "rating") > 0
                : num(ride, "status") == SHARE_FINISHED && allRated(ride);
    }

    /** Removing a completed ride takes it off its owner's finished trips; the other side keeps its own. */
    static Router.Reply hide(JsonObject ride) {
        ride.addProperty("hidden", true);
        return new Router.Reply(null, "Trip berhasil dihapus");
    }

    private static boolean allRated(JsonObject share) {
        for (JsonObject o : objects(arr(share, "onboard"))) {
            if (num(o, "rating") == 0) return false;
        }
        return true;
    }

    /** D20/E15 send the whole ride; only the last-seen times and the custom fare are taken. */
    @Router.Route({"POST huntride/update/{id}", "POST shareride/update/{id}"})
    Object update(Req r) {
        JsonObject ride = store.need(r.path[0], r.p("id"), "Trip");
        for (String k : new String[] {"lastMessageCheck", "lastNotifCheck", "lastMatchCheck", "customFare"}) {
            if (r.body.has(k) && (ride.has("fare") || !k.equals("customFare"))) ride.add(k, r.body.get(k));
        }
        return new Router.Reply(render(ride), "Trip berhasil diperbarui");
    }

    /** Closes the live requests and offers of a removed ride. */
    void closeLounge(String key, String rideId) {
        for (JsonObject e : lounge(key, rideId)) {
            if (num(e, "status") <= OFFERED) e.addProperty("status", RIDE_REMOVED);
        }
    }

    @Router.Route("GET user/rides/active/{user_id}")
    Object active(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject s : store.all("shareride")) {
            if (str(s, "userId").equals(r.p("user_id")) && num(s, "status") == SHARE_STARTED) out.add(link(s));
        }
        for (JsonObject h : store.all("huntride")) {
            int status = num(h, "status");
            if (str(h, "userId").equals(r.p("user_id")) && (status == HUNT_WAIT_PICKUP || status == HUNT_PICKED_UP)) {
                out.add(link(h));
            }
        }
        return out;
    }

    // ---- recurring ----

    @Router.Route("GET recurring")
    Object recurring(Req r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject row : store.all("recurring")) {
            if (str(row, "userId").equals(r.q("user_id"))) l.add(row);
        }
        return array(l);
    }

    /**
     * The wizard's legs (outbound, return, train legs); a leg left empty has no deptTime. The
     * caller's wizardStatus becomes 1: the wizard was done once.
     */
    @Router.Route("POST recurring/wizard")
    Object wizard(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonObject leg : objects(arr(r.body, "recurrings"))) {
            if (str(leg, "deptTime") == null || obj(leg, "from") == null || obj(leg, "to") == null) continue;
            rows.add(createRecurring(leg, num(leg, "type")));
        }
        r.caller.addProperty("wizardStatus", 1);
        return new Router.Reply(rows, "Trip rutin berhasil disimpan");
    }

    /** Removes the row and its future rides that nobody has joined yet. */
    @Router.Route("POST recurring/remove")
    Object removeRecurring(Req r) {
        JsonObject row = store.need("recurring", r.b("recurringId"), "Trip rutin");
        for (JsonObject h : store.all("huntride")) {
            if (str(row, "_id").equals(str(h, "recurringId")) && num(h, "status") == HUNT_ACTIVE && obj(h, "onboard") == null) {
                h.addProperty("status", HUNT_REMOVED);
                closeLounge("huntrideId", str(h, "_id"));
            }
        }
        for (JsonObject s : store.all("shareride")) {
            if (str(row, "_id").equals(str(s, "recurringId")) && num(s, "status") == SHARE_ACTIVE && arr(s, "onboard").size() == 0) {
                s.addProperty("status", SHARE_REMOVED);
                closeLounge("sharerideId", str(s, "_id"));
            }
        }
        store.remove("recurring", str(row, "_id"));
        return new Router.Reply(null, "Trip rutin berhasil dihapus");
    }

    // ---- trip discussion ----

    private JsonObject renderMessage(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.add("user", users.view(str(m, "from")));
        return v;
    }

    @Router.Route("GET message")
    Object messages(Req r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject m : store.all("message")) {
            if (str(m, "sharerideId").equals(r.q("shareride_id"))) l.add(renderMessage(m));
        }
        return array(sortBy(l, "createdAt", false));
    }

    /** Tells the driver (5), the passengers onboard (13) and the other subscribers (21). */
    @Router.Route("POST message/send")
    Object send(Req r) {
        JsonObject share = share(r.b("sharerideId"));
        JsonObject from = users.need(r.b("from"));
        if (r.b("content") == null || r.b("content").trim().isEmpty()) throw fail("Pesan tidak boleh kosong");
        JsonObject m = store.insert("message", json("from", str(from, "_id"), "sharerideId", str(share, "_id"),
                "content", r.b("content"), "type", num(r.body, "type")));
        String text = " mengirim pesan di diskusi trip ", quote = ": " + r.b("content");
        List<String> told = new ArrayList<String>();
        told.add(str(from, "_id"));
        if (!told.contains(str(share, "userId"))) {
            tell(users.need(str(share, "userId")), share, 5, "Pesan baru", from, text, quote);
            told.add(str(share, "userId"));
        }
        for (JsonObject o : objects(arr(share, "onboard"))) {
            if (told.contains(str(o, "userId"))) continue;
            tell(users.need(str(o, "userId")), hunt(str(o, "huntrideId")), 13, "Pesan baru", from, text, quote);
            told.add(str(o, "userId"));
        }
        for (JsonElement s : arr(share, "subscribers")) {
            if (told.contains(s.getAsString())) continue;
            tell(users.need(s.getAsString()), share, 21, "Pesan baru", from, text, quote);
            told.add(s.getAsString());
        }
        return renderMessage(m);
    }

    // ---- ride badges ----

    /** Unseen discussion messages, ride notifications and new matches since the ride's last*Check. */
    @Router.Route("GET notification/check-ride")
    Object checkRide(Req r) {
        boolean isHunt = r.q("huntride_id") != null;
        JsonObject ride = isHunt ? hunt(r.q("huntride_id")) : share(r.q("shareride_id"));
        String shareId = isHunt ? str(obj(ride, "onboard"), "sharerideId") : str(ride, "_id");
        int messages = 0, notifications = 0, matches = 0;
        for (JsonObject m : store.all("message")) {
            if (str(m, "sharerideId").equals(shareId) && !str(m, "from").equals(str(ride, "userId"))
                    && millis(str(m, "createdAt")) > millis(str(ride, "lastMessageCheck"))) messages++;
        }
        for (JsonObject n : store.all("notifications")) {
            int type = num(n, "type");
            if (link(ride).equals(str(n, "uri")) && str(ride, "userId").equals(str(n, "userId"))
                    && type != 5 && type != 13 && type != 21 && millis(str(n, "createdAt")) > millis(str(ride, "lastNotifCheck"))) {
                notifications++;
            }
        }
        for (JsonObject o : isHunt ? sharesFor(ride) : huntsFor(ride)) {
            if (millis(str(o, "createdAt")) > millis(str(ride, "lastMatchCheck"))) matches++;
        }
        return json("countMessage", messages, "countNotif", notifications, "countMatch", matches);
    }
}

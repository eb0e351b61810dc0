// Stand-in for the app's backend (the real one can't be had): the passenger's side, hunt rides
// (huntride/...): search and match, fares, requests and offers, pickup to rating. What both sides
// have alike (create, get, my trips, update) is in Rides.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static server.Store.*;

final class Hunts {

    private final Rides rides;
    private final Store store;

    Hunts(Rides rides) {
        this.rides = rides;
        this.store = rides.store;
    }

    // ---- search and matching ----

    /** A search from the query (from, to as "lon,lat", dept_time) shaped like a hunt. */
    private static JsonObject searched(Req r) {
        JsonObject like = json("userId", r.caller == null ? null : str(r.caller, "_id"), "deptTime", r.q("dept_time"));
        if (r.q("from") != null) like.add("from", place(Rides.point(r.q("from"))));
        if (r.q("to") != null) like.add("to", place(Rides.point(r.q("to"))));
        return like;
    }

    private static JsonObject place(double[] p) {
        JsonArray ll = new JsonArray();
        ll.add(p[0]);
        ll.add(p[1]);
        return json("lonlat", ll);
    }

    /** Open shares matching the search: along the route when from and to are given, else all that day. */
    private List<JsonObject> found(Req r) {
        JsonObject like = searched(r);
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (like.has("from") && like.has("to")) {
            l.addAll(rides.sharesFor(like));
        } else {
            for (JsonObject s : store.all("shareride")) {
                if (rides.open(s, str(like, "userId"), str(like, "deptTime"))) l.add(s);
            }
            sortBy(l, "deptTime", false);
        }
        List<JsonObject> passing = new ArrayList<JsonObject>();
        for (JsonObject s : l) {
            if (rides.passes(s, r)) passing.add(s);
        }
        return passing;
    }

    @Router.Route("GET huntride/match/search")
    Object search(Req r) {
        return rides.render(found(r));
    }

    @Router.Route("GET huntride/match/count")
    Object count(Req r) {
        return found(r).size();
    }

    /** One page (limit, skip) of the day's open shares, nearest start to current_loc first. */
    @Router.Route("GET huntride/match/discover")
    Object discover(Req r) {
        List<JsonObject> l = found(r);
        final double[] here = Rides.point(r.q("current_loc"));
        if (here != null) {
            Collections.sort(l, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(Rides.km(here, Rides.point(obj(a, "from"))), Rides.km(here, Rides.point(obj(b, "from"))));
                }
            });
        }
        int skip = r.q("skip") == null ? 0 : Integer.parseInt(r.q("skip"));
        int limit = r.q("limit") == null ? 5 : Integer.parseInt(r.q("limit"));
        return rides.render(page(l, skip, limit));
    }

    @Router.Route("GET huntride/match/validate")
    Object validate(Req r) {
        JsonObject share = rides.share(r.q("shareride_id"));
        if (!Rides.alongside(Rides.point(obj(share, "from")), Rides.point(obj(share, "to")),
                Rides.point(r.q("from")), Rides.point(r.q("to")))) {
            throw fail("Tujuan kamu tidak searah dengan trip ini");
        }
        return new Router.Reply(null, "Searah");
    }

    @Router.Route("GET huntride/match/{huntride_id}")
    Object matches(Req r) {
        return rides.render(rides.sharesFor(rides.hunt(r.p("huntride_id"))));
    }

    @Router.Route("GET huntride/fare")
    Object fare(Req r) {
        return Rides.fare(Rides.km(Rides.point(r.q("from")), Rides.point(r.q("to"))));
    }

    @Router.Route("GET huntride/base-fare")
    Object baseFare(Req r) {
        return json("basePerKM", Rides.BASE_PER_KM, "minimumFare", Rides.MINIMUM_FARE);
    }

    // ---- lounge: the passenger's requests and the drivers' offers ----

    @Router.Route("POST huntride/lounge/request-seat")
    Object requestSeat(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId")), share = rides.share(r.b("sharerideId"));
        rides.checkJoinable(hunt, share);
        rides.checkCoins(hunt);
        rides.setEntry(hunt, share, Rides.REQUESTED);
        JsonObject hunter = rides.users.need(str(hunt, "userId"));
        rides.tell(rides.users.need(str(share, "userId")), share, 6, "Permintaan baru", hunter, " ingin ikut di trip ", "");
        return new Router.Reply(rides.render(hunt), "Permintaan berhasil dikirim");
    }

    @Router.Route("POST huntride/lounge/cancel-request")
    Object cancelRequest(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId"));
        JsonObject e = rides.live(hunt, rides.share(r.b("sharerideId")), Rides.REQUESTED);
        store.remove("lounge", str(e, "_id"));
        return new Router.Reply(rides.render(hunt), "Permintaan dibatalkan");
    }

    @Router.Route("POST huntride/lounge/accept-offer")
    Object acceptOffer(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId")), share = rides.share(r.b("sharerideId"));
        rides.accept(hunt, share, rides.live(hunt, share, Rides.OFFERED));
        JsonObject hunter = rides.users.need(str(hunt, "userId"));
        rides.tell(rides.users.need(str(share, "userId")), share, 7, "Tawaran diterima", hunter, " menerima tawaranmu di trip ", "");
        return new Router.Reply(rides.render(hunt), "Tawaran diterima");
    }

    @Router.Route("POST huntride/lounge/reject-offer")
    Object rejectOffer(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId")), share = rides.share(r.b("sharerideId"));
        rides.live(hunt, share, Rides.OFFERED).addProperty("status", Rides.OFFER_REJECTED);
        JsonObject hunter = rides.users.need(str(hunt, "userId"));
        rides.tell(rides.users.need(str(share, "userId")), share, 8, "Tawaran ditolak", hunter, " menolak tawaranmu di trip ", "");
        return new Router.Reply(rides.render(hunt), "Tawaran ditolak");
    }

    // ---- onboard ----

    private JsonObject onboardHunt(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId"));
        if (obj(hunt, "onboard") == null) throw fail("Kamu belum mendapat tumpangan di trip ini");
        return hunt;
    }

    private JsonObject driverOf(JsonObject hunt) {
        return rides.users.need(str(obj(hunt, "onboard"), "userId"));
    }

    private JsonObject shareOf(JsonObject hunt) {
        return rides.share(str(obj(hunt, "onboard"), "sharerideId"));
    }

    @Router.Route("POST huntride/onboard/confirm-pickup")
    Object confirmPickup(Req r) {
        JsonObject hunt = onboardHunt(r);
        if (num(hunt, "status") != Rides.HUNT_WAIT_PICKUP) throw fail("Trip belum dimulai oleh pengendara");
        hunt.addProperty("status", Rides.HUNT_PICKED_UP);
        rides.tell(driverOf(hunt), shareOf(hunt), 9, "Penumpang dijemput", rides.users.need(str(hunt, "userId")),
                " sudah kamu jemput di trip ", "");
        return new Router.Reply(rides.render(hunt), "Penjemputan berhasil dikonfirmasi");
    }

    @Router.Route("POST huntride/onboard/confirm-dropoff")
    Object confirmDropoff(Req r) {
        JsonObject hunt = onboardHunt(r);
        if (num(hunt, "status") != Rides.HUNT_PICKED_UP) throw fail("Penjemputan belum dikonfirmasi");
        rides.dropOff(hunt);
        rides.tell(driverOf(hunt), shareOf(hunt), 10, "Penumpang diantar", rides.users.need(str(hunt, "userId")),
                " sudah sampai tujuan di trip ", "");
        return new Router.Reply(rides.render(hunt), "Pengantaran berhasil dikonfirmasi");
    }

    @Router.Route("POST huntride/onboard/leave")
    Object leave(Req r) {
        JsonObject hunt = onboardHunt(r);
        JsonObject share = shareOf(hunt), driver = driverOf(hunt);
        if (num(hunt, "status") > Rides.HUNT_WAIT_PICKUP || num(share, "status") != Rides.SHARE_ACTIVE) {
            throw fail("Trip sudah berjalan");
        }
        rides.detach(hunt, Rides.LEFT);
        String note = r.b("note");
        rides.tell(driver, share, 11, "Penumpang keluar", rides.users.need(str(hunt, "userId")), " keluar dari trip ",
                note == null || note.isEmpty() ? "" : ": " + note);
        return new Router.Reply(rides.render(hunt), "Kamu keluar dari trip");
    }

    /** The passenger rates the driver. */
    @Router.Route("POST huntride/onboard/rate")
    Object rate(Req r) {
        JsonObject hunt = onboardHunt(r);
        JsonObject onboard = obj(hunt, "onboard");
        if (num(hunt, "status") != Rides.HUNT_DROPPED_OFF || num(onboard, "rating") > 0) throw fail("Trip ini tidak bisa dinilai");
        int rating = num(r.body, "rating");
        rides.rate(driverOf(hunt), "RideRating", rides.users.need(str(hunt, "userId")), rating, r.b("comment"));
        onboard.addProperty("rating", rating);
        return new Router.Reply(rides.render(hunt), "Terima kasih atas penilaianmu");
    }

    // ---- removal ----

    @Router.Route("POST huntride/remove")
    Object remove(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId"));
        if (Rides.completed(hunt)) return Rides.hide(hunt);
        if (obj(hunt, "onboard") != null) {
            if (num(hunt, "status") != Rides.HUNT_ACTIVE) throw fail("Trip sedang berjalan");
            JsonObject share = shareOf(hunt), driver = driverOf(hunt);
            rides.detach(hunt, Rides.LEFT);
            rides.tell(driver, share, 11, "Penumpang keluar", rides.users.need(str(hunt, "userId")), " keluar dari trip ", "");
        }
        hunt.addProperty("status", Rides.HUNT_REMOVED);
        rides.closeLounge("huntrideId", str(hunt, "_id"));
        return new Router.Reply(null, "Trip berhasil dihapus");
    }
}

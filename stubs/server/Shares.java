// Stand-in for the app's backend (the real one can't be had): the driver's side, share rides
// (shareride/...): matching passengers, offers and requests, start to rating, subscribers. What
// both sides have alike (create, get, my trips, update) is in Rides.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static server.Store.*;

final class Shares {

    private final Rides rides;
    private final Store store;

    Shares(Rides rides) {
        this.rides = rides;
        this.store = rides.store;
    }

    @Router.Route("GET shareride/match/validate")
    Object validate(Req r) {
        JsonObject hunt = rides.hunt(r.q("huntride_id"));
        if (!Rides.alongside(Rides.point(r.q("from")), Rides.point(r.q("to")),
                Rides.point(obj(hunt, "from")), Rides.point(obj(hunt, "to")))) {
            throw fail("Trip kamu tidak searah dengan penumpang ini");
        }
        if (!day(r.q("dept_time")).equals(day(str(hunt, "deptTime")))) throw fail("Trip kamu tidak di hari yang sama dengan penumpang ini");
        return new Router.Reply(null, "Searah");
    }

    @Router.Route("GET shareride/match/{shareride_id}")
    Object matches(Req r) {
        return rides.render(rides.huntsFor(rides.share(r.p("shareride_id"))));
    }

    // ---- lounge: the driver's offers and the passengers' requests ----

    @Router.Route("POST shareride/lounge/offer-seat")
    Object offerSeat(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId")), share = rides.share(r.b("sharerideId"));
        rides.checkJoinable(hunt, share);
        rides.setEntry(hunt, share, Rides.OFFERED);
        JsonObject driver = rides.users.need(str(share, "userId"));
        rides.tell(rides.users.need(str(hunt, "userId")), hunt, 14, "Tawaran baru", driver, " mengajak kamu ikut di trip ", "");
        return new Router.Reply(rides.render(share), "Tawaran berhasil dikirim");
    }

    @Router.Route("POST shareride/lounge/cancel-offer")
    Object cancelOffer(Req r) {
        JsonObject share = rides.share(r.b("sharerideId"));
        JsonObject e = rides.live(rides.hunt(r.b("huntrideId")), share, Rides.OFFERED);
        store.remove("lounge", str(e, "_id"));
        return new Router.Reply(rides.render(share), "Tawaran dibatalkan");
    }

    @Router.Route("POST shareride/lounge/accept-request")
    Object acceptRequest(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId")), share = rides.share(r.b("sharerideId"));
        rides.accept(hunt, share, rides.live(hunt, share, Rides.REQUESTED));
        JsonObject driver = rides.users.need(str(share, "userId"));
        rides.tell(rides.users.need(str(hunt, "userId")), hunt, 15, "Permintaan diterima", driver, " menerima permintaanmu di trip ", "");
        return new Router.Reply(rides.render(share), "Permintaan diterima");
    }

    @Router.Route("POST shareride/lounge/reject-request")
    Object rejectRequest(Req r) {
        JsonObject hunt = rides.hunt(r.b("huntrideId")), share = rides.share(r.b("sharerideId"));
        rides.live(hunt, share, Rides.REQUESTED).addProperty("status", Rides.REQUEST_REJECTED);
        JsonObject driver = rides.users.need(str(share, "userId"));
        rides.tell(rides.users.need(str(hunt, "userId")), hunt, 16, "Permintaan ditolak", driver, " menolak permintaanmu di trip ", "");
        return new Router.Reply(rides.render(share), "Permintaan ditolak");
    }

    // ---- onboard ----

    private List<JsonObject> passengers(JsonObject share) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : objects(arr(share, "onboard"))) l.add(rides.hunt(str(o, "huntrideId")));
        return l;
    }

    private void tellAll(JsonObject share, int type, String title, String text, String text2) {
        JsonObject driver = rides.users.need(str(share, "userId"));
        for (JsonObject h : passengers(share)) rides.tell(rides.users.need(str(h, "userId")), h, type, title, driver, text, text2);
    }

    @Router.Route("POST shareride/onboard/start")
    Object start(Req r) {
        JsonObject share = rides.share(r.b("sharerideId"));
        if (num(share, "status") != Rides.SHARE_ACTIVE) throw fail("Trip sudah dimulai");
        if (arr(share, "onboard").size() == 0) throw fail("Belum ada penumpang di trip ini");
        share.addProperty("status", Rides.SHARE_STARTED);
        for (JsonObject h : passengers(share)) h.addProperty("status", Rides.HUNT_WAIT_PICKUP);
        tellAll(share, 17, "Trip dimulai", " memulai trip ", "");
        return new Router.Reply(rides.render(share), "Trip dimulai");
    }

    /** Passengers picked up but not yet confirmed at their destination are dropped off now. */
    @Router.Route("POST shareride/onboard/finish")
    Object finish(Req r) {
        JsonObject share = rides.share(r.b("sharerideId"));
        if (num(share, "status") != Rides.SHARE_STARTED) throw fail("Trip belum dimulai");
        for (JsonObject h : passengers(share)) {
            if (num(h, "status") < Rides.HUNT_PICKED_UP) throw fail("Semua penumpang harus sudah dijemput");
        }
        for (JsonObject h : passengers(share)) {
            if (num(h, "status") == Rides.HUNT_PICKED_UP) rides.dropOff(h);
        }
        share.addProperty("status", Rides.SHARE_FINISHED);
        share.addProperty("finishTime", now());
        tellAll(share, 18, "Trip selesai", " menyelesaikan trip ", "");
        return new Router.Reply(rides.render(share), "Trip selesai");
    }

    @Router.Route("POST shareride/onboard/kick")
    Object kick(Req r) {
        JsonObject share = rides.share(r.b("sharerideId")), hunt = rides.hunt(r.b("huntrideId"));
        if (!str(share, "_id").equals(str(obj(hunt, "onboard"), "sharerideId"))) throw fail("Penumpang tidak ada di trip ini");
        if (num(hunt, "status") >= Rides.HUNT_PICKED_UP) throw fail("Penumpang sudah dijemput");
        rides.detach(hunt, Rides.KICKED);
        String note = r.b("note");
        rides.tell(rides.users.need(str(hunt, "userId")), hunt, 19, "Trip dibatalkan", rides.users.need(str(share, "userId")),
                " mengeluarkan kamu dari trip ", note == null || note.isEmpty() ? "" : ": " + note);
        return new Router.Reply(rides.render(share), "Penumpang dikeluarkan");
    }

    /** The driver rates one passenger. */
    @Router.Route("POST shareride/onboard/rate")
    Object rate(Req r) {
        JsonObject share = rides.share(r.b("sharerideId"));
        JsonObject o = null;
        for (JsonObject x : objects(arr(share, "onboard"))) {
            if (str(x, "huntrideId").equals(r.b("huntrideId"))) o = x;
        }
        if (o == null || num(share, "status") != Rides.SHARE_FINISHED || num(o, "rating") > 0) throw fail("Penumpang ini tidak bisa dinilai");
        int rating = num(r.body, "rating");
        rides.rate(rides.users.need(str(o, "userId")), "HuntRating", rides.users.need(str(share, "userId")), rating, r.b("comment"));
        o.addProperty("rating", rating);
        o.addProperty("comment", r.b("comment"));
        return new Router.Reply(rides.render(share), "Terima kasih atas penilaianmu");
    }

    // ---- removal, subscribers ----

    /** Passengers not yet picked up get their seat's coins back and hear that the trip is cancelled. */
    @Router.Route("POST shareride/remove")
    Object remove(Req r) {
        JsonObject share = rides.share(r.b("sharerideId"));
        if (Rides.completed(share)) return Rides.hide(share);
        if (num(share, "status") != Rides.SHARE_ACTIVE) throw fail("Trip sedang berjalan");
        tellAll(share, 19, "Trip dibatalkan", " membatalkan trip ", "");
        for (JsonObject h : passengers(share)) rides.detach(h, Rides.RIDE_REMOVED);
        share.addProperty("status", Rides.SHARE_REMOVED);
        rides.closeLounge("sharerideId", str(share, "_id"));
        return new Router.Reply(null, "Trip berhasil dihapus");
    }

    @Router.Route("POST shareride/subscriber/subscribe")
    Object subscribe(Req r) {
        JsonObject share = rides.share(r.q("sharerideId"));
        JsonPrimitive who = new JsonPrimitive(rides.users.need(r.q("subscriber")).get("_id").getAsString());
        if (!arr(share, "subscribers").contains(who)) arr(share, "subscribers").add(who);
        return new Router.Reply(rides.render(share), "Kamu akan mendapat pemberitahuan diskusi trip ini");
    }

    @Router.Route("POST shareride/subscriber/unsubscribe")
    Object unsubscribe(Req r) {
        JsonObject share = rides.share(r.q("sharerideId"));
        JsonElement who = new JsonPrimitive(r.q("subscriber"));
        arr(share, "subscribers").remove(who);
        return new Router.Reply(rides.render(share), "Kamu tidak lagi mendapat pemberitahuan diskusi trip ini");
    }
}

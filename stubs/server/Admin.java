// Stand-in for the app's backend (the real one can't be had): the back-office calls that tests and
// tries use in place of a person (listed in StandInServer); the app never calls them.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static server.Store.*;

/**
 * Back-office routes that tests drive in place of a person. Each handler reads path values and the
 * JSON body from Req, changes rows in the shared Store directly or through Users and Notices, and
 * returns a JSON value for Router to send. Seeding and reset shape the data the app later reads,
 * and notices tell users about announcements, verification and approved top-ups.
 */
final class Admin {

    /** The lists only a back office fills, named as the app's API names them. */
    private static final List<String> SEEDED = Arrays.asList("institution", "area", "event", "topup-package", "bank",
            "reward", "food-counter", "voucher");

    private final Store store;
    private final Users users;
    private final Notices notices;

    Admin(Store store, Users users, Notices notices) {
        this.store = store;
        this.users = users;
        this.notices = notices;
    }

    @Router.Route(value = "POST admin/reset", open = true)
    Object reset(Req r) {
        store.clear();
        // The version numbers live in Notices, not in the store, so clearing the store alone would
        // keep them; both go back to 0 here.
        notices.latestVersion = 0;
        notices.minimumVersion = 0;
        return new Router.Reply(null, "Semua data dihapus");
    }

    @Router.Route(value = "POST admin/{table}", open = true)
    Object seed(Req r) {
        String table = r.p("table");
        // Only the listed back-office tables can be seeded; any other name gives a 404.
        if (!SEEDED.contains(table)) throw new ApiException(404, "Tabel tidak dikenal: " + table);
        // A body with an "items" array seeds one row per element; any other body is itself a
        // single row.
        Iterable<JsonElement> items = r.body.has("items") ? arr(r.body, "items") : Arrays.<JsonElement>asList(r.body);
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            // A row without numId gets the table's size plus one, counted before its insert: with
            // 2 rows, two new items get 3 and then 4.
            if (!o.has("numId")) o.addProperty("numId", store.all(table).size() + 1);
            store.insert(table, o);
        }
        return array(store.all(table));
    }

    @Router.Route(value = "POST admin/announcement", open = true)
    Object announce(Req r) {
        JsonObject a = store.insert("announcement", r.body);
        // Each user in the store gets one notice of kind 0, linked to the new announcement by
        // announcementId; with no users, none is sent.
        for (JsonObject u : store.all("users")) {
            notices.notify(str(u, "_id"), 0, str(a, "title"), null, Notices.content(null, str(a, "title"), "", ""),
                    "announcementId", str(a, "_id"));
        }
        return a;
    }

    @Router.Route(value = "POST admin/app-version", open = true)
    Object appVersion(Req r) {
        // Later version checks read these two values from Notices; nothing else is stored for
        // them.
        notices.latestVersion = num(r.body, "latest");
        notices.minimumVersion = num(r.body, "minimum");
        return json("latest", notices.latestVersion, "minimum", notices.minimumVersion);
    }

    @Router.Route(value = "GET admin/users/{id}/sms-code", open = true)
    Object smsCode(Req r) {
        return json("code", str(users.need(r.p("id")), "smsCode"));
    }

    @Router.Route(value = "GET admin/users/{id}/email-link", open = true)
    Object emailLink(Req r) {
        JsonObject u = users.need(r.p("id"));
        return json("e", str(u, "email"), "h", users.emailHash(u), "link", users.emailLink(u));
    }

    @Router.Route(value = "POST admin/users/{id}/verify-id-card", open = true)
    Object verifyIdCard(Req r) {
        JsonObject u = users.need(r.p("id"));
        // Status 2 and verified are both set before the notice, so users.view returns the verified
        // state.
        u.addProperty("verificationStatus", 2);
        u.addProperty("verified", true);
        notices.notify(str(u, "_id"), 3, "Akun terverifikasi", null,
                Notices.content(u, ", akun kamu sudah terverifikasi. ", "", "Selamat menggunakan koin kamu!"));
        return users.view(u);
    }

    @Router.Route(value = "POST admin/topups/{id}/approve", open = true)
    Object approve(Req r) {
        JsonObject t = store.need("transactions", r.p("id"), "Transaksi");
        // Only a top-up that is still pending (status 0) passes. The status goes to 1 before any
        // coins are credited, so a second approve of the same id fails instead of crediting twice.
        if (num(t, "type") != Coins.TOPUP || num(t, "status") != 0) throw fail("Top up ini sudah diproses");
        t.addProperty("status", 1);
        JsonObject u = users.need(str(obj(t, "topup"), "userId"));
        // The amount is added to the coins of the user named in the top-up's userId: a user with
        // 50 coins and an amount of 20 ends with 70.
        u.addProperty("coins", num(u, "coins") + num(t, "amount"));
        notices.notify(str(u, "_id"), 22, "Top up berhasil", null,
                Notices.content(u, ", top up ", num(t, "amount") + " koin", " berhasil"));
        return t;
    }
}

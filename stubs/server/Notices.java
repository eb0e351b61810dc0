// Stand-in for the app's backend (the real one can't be had): the notification center,
// announcements and the app-version check.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.*;

final class Notices {

    private static final int PAGE = 20;

    private final Store store;
    /** Set by admin/app-version: below minimum = 2 (must update), below latest = 1, else 0. */
    int latestVersion, minimumVersion;

    Notices(Store store) {
        this.store = store;
    }

    /**
     * Stores a notification of one of the app's types (MyStaticVar.NOTIF_TYPE_*). uri is
     * "request/<huntUri>" or "offer/<shareUri>" for ride events; extra holds more ids as key, value.
     */
    JsonObject notify(String userId, int type, String title, String uri, JsonObject content, String... extra) {
        JsonObject n = json("userId", userId, "type", type, "title", title, "uri", uri, "isRead", false, "content", content);
        for (int i = 0; i < extra.length; i += 2) n.addProperty(extra[i], extra[i + 1]);
        return store.insert("notifications", n);
    }

    /** The app shows name + text + fromTo + text2, the name and fromTo in bold. */
    static JsonObject content(JsonObject from, String text, String fromTo, String text2) {
        return json("name", from == null ? "" : str(from, "name"), "profpicImg", str(from, "profpicImg"),
                "text", text, "fromTo", fromTo, "text2", text2);
    }

    private List<JsonObject> of(String userId) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject n : store.all("notifications")) {
            if (userId.equals(str(n, "userId"))) l.add(n);
        }
        return sortBy(l, "createdAt", true);
    }

    @Router.Route("GET notification")
    Object list(Req r) {
        int skip = r.q("skip") == null ? 0 : Integer.parseInt(r.q("skip"));
        return array(page(of(r.q("user_id")), skip, PAGE));
    }

    /** Unseen = created after the user's lastNotifCheck (set when the notification tab opens). */
    @Router.Route("GET notification/check-user")
    Object checkUser(Req r) {
        JsonObject u = store.need("users", r.q("user_id"), "User");
        long seen = millis(str(u, "lastNotifCheck"));
        int count = 0;
        for (JsonObject n : of(str(u, "_id"))) {
            if (millis(str(n, "createdAt")) > seen) count++;
        }
        return json("countNotif", count);
    }

    @Router.Route("POST notification/read")
    Object read(Req r) {
        JsonObject n = store.need("notifications", r.b("notificationId"), "Notifikasi");
        n.addProperty("isRead", true);
        return n;
    }

    @Router.Route("GET announcement")
    Object announcements(Req r) {
        return array(sortBy(store.all("announcement"), "createdAt", true));
    }

    @Router.Route("GET announcement/latest")
    Object latest(Req r) {
        List<JsonObject> all = sortBy(store.all("announcement"), "createdAt", true);
        return array(page(all, 0, 1));
    }

    @Router.Route("GET announcement/{announcement_id}")
    Object announcement(Req r) {
        return store.need("announcement", r.p("announcement_id"), "Pengumuman");
    }

    @Router.Route(value = "GET app-version/check-for-update/{version_code}", open = true)
    Object checkVersion(Req r) {
        int v = Integer.parseInt(r.p("version_code"));
        return v < minimumVersion ? 2 : v < latestVersion ? 1 : 0;
    }
}

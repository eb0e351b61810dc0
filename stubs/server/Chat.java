// Stand-in for the app's backend (the real one can't be had): personal chat between two users,
// the chat-buddy list and unread counts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Store.*;

final class Chat {

    private static final int PAGE = 20;

    private final Store store;
    private final Users users;

    Chat(Store store, Users users) {
        this.store = store;
        this.users = users;
    }

    private JsonObject render(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.add("fromUser", users.view(str(m, "from")));
        v.add("toUser", users.view(str(m, "to")));
        return v;
    }

    /** The messages between two users, oldest first. */
    private List<JsonObject> between(String a, String b) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject m : store.all("chat")) {
            if (str(m, "from").equals(a) && str(m, "to").equals(b) || str(m, "from").equals(b) && str(m, "to").equals(a)) l.add(m);
        }
        return sortBy(l, "createdAt", false);
    }

    /** When the reader last opened the chat with the buddy (the pair's "chatread" row), or null. */
    private String lastCheck(String reader, String buddy) {
        for (JsonObject r : store.all("chatread")) {
            if (str(r, "userId").equals(reader) && str(r, "buddyId").equals(buddy)) return str(r, "lastCheck");
        }
        return null;
    }

    private void markRead(String reader, String buddy) {
        for (JsonObject r : store.all("chatread")) {
            if (str(r, "userId").equals(reader) && str(r, "buddyId").equals(buddy)) store.remove("chatread", str(r, "_id"));
        }
        store.insert("chatread", json("userId", reader, "buddyId", buddy, "lastCheck", now()));
    }

    private int unread(String reader, String buddy) {
        long seen = millis(lastCheck(reader, buddy));
        int n = 0;
        for (JsonObject m : between(reader, buddy)) {
            if (str(m, "from").equals(buddy) && millis(str(m, "createdAt")) > seen) n++;
        }
        return n;
    }

    /** Pages of 20 counted back from the newest (skip = messages already shown); opening marks read. */
    @Router.Route("GET chat")
    Object messages(Req r) {
        String me = str(users.need(r.q("user1")), "_id"), buddy = str(users.need(r.q("user2")), "_id");
        List<JsonObject> all = between(me, buddy);
        int skip = r.q("skip") == null ? 0 : Integer.parseInt(r.q("skip"));
        int end = Math.max(all.size() - skip, 0);
        JsonArray a = new JsonArray();
        for (JsonObject m : all.subList(Math.max(end - PAGE, 0), end)) a.add(render(m));
        markRead(me, buddy);
        return a;
    }

    @Router.Route("GET chat/{chat_id}")
    Object message(Req r) {
        return render(store.need("chat", r.p("chat_id"), "Pesan"));
    }

    @Router.Route("POST chat/send")
    Object send(Req r) {
        users.need(r.b("to"));
        if (r.b("content") == null || r.b("content").trim().isEmpty()) throw fail("Pesan tidak boleh kosong");
        JsonObject m = json("from", str(users.need(r.b("from")), "_id"), "to", r.b("to"), "content", r.b("content"),
                "isPending", false, "fromUserEmbeddedRide", obj(r.body, "fromUserEmbeddedRide"),
                "toUserEmbeddedRide", obj(r.body, "toUserEmbeddedRide"));
        return render(store.insert("chat", m));
    }

    /** One row per user chatted with, latest conversation first. */
    @Router.Route("GET user/chat-buddies/{user_id}")
    Object buddies(Req r) {
        String me = r.p("user_id");
        Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
        for (JsonObject m : sortBy(store.all("chat"), "createdAt", true)) {
            String buddy = me.equals(str(m, "from")) ? str(m, "to") : me.equals(str(m, "to")) ? str(m, "from") : null;
            if (buddy != null && !last.containsKey(buddy)) last.put(buddy, m);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonObject> e : last.entrySet()) {
            a.add(json("userId", e.getKey(), "user", users.view(e.getKey()), "content", str(e.getValue(), "content"),
                    "countUnread", unread(me, e.getKey()), "lastCheck", lastCheck(me, e.getKey()),
                    "lastUpdated", str(e.getValue(), "createdAt")));
        }
        return a;
    }

    @Router.Route("GET user/chat-buddies/count-unread/{user_id}")
    Object countUnread(Req r) {
        String me = r.p("user_id");
        int n = 0;
        for (JsonObject u : store.all("users")) {
            if (!str(u, "_id").equals(me)) n += unread(me, str(u, "_id"));
        }
        return n;
    }
}

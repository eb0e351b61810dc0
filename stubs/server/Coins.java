// Stand-in for the app's backend (the real one can't be had): top-up packages, banks, bank-transfer
// top-ups, rewards, food counters, vouchers and redeeming coins for them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.*;

final class Coins {

    static final int TOPUP = 4, REDEEM = 3;

    private final Store store;
    private final Users users;

    Coins(Store store, Users users) {
        this.store = store;
        this.users = users;
    }

    @Router.Route(value = "GET topup-package", open = true)
    Object packages(Req r) {
        return array(store.all("topup-package"));
    }

    @Router.Route("GET bank")
    Object banks(Req r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject b : store.all("bank")) {
            if (r.q("account_bank") == null || r.q("account_bank").equals(str(b, "accountBank"))) l.add(b);
        }
        return array(l);
    }

    /** The package price plus a 3-digit code no pending top-up uses, so the transfer can be told apart. */
    @Router.Route("GET transaction/topup/get-amount-transferred")
    Object amount(Req r) {
        int price = num(store.need("topup-package", r.q("topup_package_id"), "Paket"), "price");
        List<Integer> taken = new ArrayList<Integer>();
        for (JsonObject t : store.all("transactions")) {
            if (num(t, "type") == TOPUP && num(t, "status") == 0) taken.add(num(obj(t, "topup"), "amountTransferred"));
        }
        for (int code = 1; code < 1000; code++) {
            if (!taken.contains(price + code)) return price + code;
        }
        throw fail("Top up sedang penuh, coba lagi nanti");
    }

    @Router.Route("POST transaction/topup/create")
    Object createTopup(Req r) {
        JsonObject pack = store.need("topup-package", r.b("topupPackageId"), "Paket");
        users.need(r.b("userId"));
        JsonObject t = store.insert("transactions", json("type", TOPUP, "status", 0, "amount", num(pack, "coins")));
        t.add("topup", json("userId", r.b("userId"), "topupPackageId", str(pack, "_id"), "strId", "TU" + str(t, "_id").substring(16).toUpperCase(),
                "amountTransferred", num(r.body, "amountTransferred"), "destinationBank", r.b("destinationBank"),
                "hasTransferred", false));
        return new Router.Reply(t, "Silakan transfer sesuai jumlah yang tertera");
    }

    @Router.Route("POST transaction/topup/confirm-transfer")
    Object confirmTransfer(Req r) {
        JsonObject t = store.need("transactions", r.b("transactionId"), "Transaksi");
        obj(t, "topup").addProperty("hasTransferred", true);
        return new Router.Reply(t, "Konfirmasi transfer diterima, top up akan segera diproses");
    }

    /** onprocess = pending (status 0); completed = approved or rejected. */
    @Router.Route("GET transaction/topup")
    Object topups(Req r) {
        return array(history(TOPUP, r));
    }

    private List<JsonObject> history(int type, Req r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject t : store.all("transactions")) {
            JsonObject sub = obj(t, type == TOPUP ? "topup" : "redeem");
            if (num(t, "type") == type && r.q("user_id").equals(str(sub, "userId"))
                    && (!r.flag("onprocess") || num(t, "status") == 0) && (!r.flag("completed") || num(t, "status") != 0)) {
                l.add(t);
            }
        }
        return sortBy(l, "createdAt", true);
    }

    // ---- rewards ----

    /** Without a query: the rewards of no food counter or voucher; else those of the given one. */
    @Router.Route("GET reward")
    Object rewards(Req r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject w : store.all("reward")) {
            String food = str(w, "foodCounterId"), voucher = str(w, "voucherId");
            if (r.q("food_counter_id") != null ? r.q("food_counter_id").equals(food)
                    : r.q("voucher_id") != null ? r.q("voucher_id").equals(voucher) : food == null && voucher == null) {
                l.add(reward(w));
            }
        }
        return array(l);
    }

    /** Lists the app iterates are always present. */
    private static JsonObject reward(JsonObject w) {
        JsonObject v = w.deepCopy();
        arr(v, "fields");
        arr(v, "multiplierOptions");
        return v;
    }

    @Router.Route("GET food-counter")
    Object foodCounters(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject f : store.all("food-counter")) a.add(reward(f));
        return a;
    }

    /** The vouchers this user may use, eligibleUsers narrowed to the user with their own stock. */
    @Router.Route("GET voucher")
    Object vouchers(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject v : store.all("voucher")) {
            JsonObject mine = eligible(v, r.q("user_id"));
            if (mine == null) continue;
            JsonObject c = reward(v);
            JsonObject u = users.view(r.q("user_id"));
            u.addProperty("stock", num(mine, "stock"));
            JsonArray one = new JsonArray();
            one.add(u);
            c.add("eligibleUsers", one);
            a.add(c);
        }
        return a;
    }

    private static JsonObject eligible(JsonObject voucher, String userId) {
        for (JsonObject e : objects(arr(voucher, "eligibleUsers"))) {
            if (str(e, "_id").equals(userId)) return e;
        }
        return null;
    }

    /** onprocess = not yet handed out; populate = all, each with its reward. */
    @Router.Route("GET transaction/redeem")
    Object redeems(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject t : history(REDEEM, r)) {
            JsonObject c = t.deepCopy();
            JsonObject w = store.get("reward", str(obj(t, "redeem"), "rewardId"));
            if (w != null) obj(c, "redeem").add("reward", reward(w));
            a.add(c);
        }
        return a;
    }

    /** Costs price x multiplier (when chosen) x discount (when set); needs a verified user with 3 rides. */
    @Router.Route("POST transaction/redeem/create")
    Object redeem(Req r) {
        JsonObject u = users.need(r.b("userId"));
        JsonObject w = store.need("reward", r.b("rewardId"), "Hadiah");
        if (num(u, "verificationStatus") < 2) throw fail("Akun kamu belum terverifikasi");
        if (num(u, "countRide") < 3) throw fail("Kamu perlu menyelesaikan minimal 3 trip");
        if (num(w, "stock") <= 0) throw fail("Stok hadiah habis");
        JsonObject voucher = store.get("voucher", str(w, "voucherId"));
        JsonObject mine = voucher == null ? null : eligible(voucher, str(u, "_id"));
        if (voucher != null && num(mine, "stock") <= 0) throw fail("Voucher kamu sudah habis");
        double multiplier = dbl(r.body, "multiplier") > 0 ? dbl(r.body, "multiplier") : 1;
        double discount = r.body.has("discount") ? dbl(r.body, "discount") : 1;
        int cost = (int) Math.round(num(w, "price") * multiplier * discount);
        if (num(u, "coins") < cost) throw fail(Rides.NOT_ENOUGH_COINS);
        u.addProperty("coins", num(u, "coins") - cost);
        w.addProperty("stock", num(w, "stock") - 1);
        w.addProperty("purchased", num(w, "purchased") + 1);
        if (mine != null) mine.addProperty("stock", num(mine, "stock") - 1);
        JsonObject t = store.insert("transactions", json("type", REDEEM, "status", 0, "amount", cost));
        JsonObject redeem = json("userId", str(u, "_id"), "rewardId", str(w, "_id"), "option", r.b("option"),
                "multiplier", multiplier, "note", r.b("note"), "strId", "RD" + str(t, "_id").substring(16).toUpperCase());
        if (r.body.has("discount")) redeem.addProperty("discount", discount);
        t.add("redeem", redeem);
        JsonObject v = t.deepCopy();
        obj(v, "redeem").add("reward", reward(w));
        return new Router.Reply(v, "Penukaran berhasil, hadiah kamu sedang diproses");
    }
}

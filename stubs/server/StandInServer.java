// Stand-in for the app's backend (the real one can't be had): a small in-memory server that does
// the backend's work for the app's API (http://127.0.0.1:<port>/api/), on the JDK's HttpServer + Gson.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Start: {@code java -cp <gson.jar>:target/classes server.StandInServer 8080}, or
 * {@code StandInServer.start(0)} from a test (0 = any free port).
 *
 * <p>Every reply to /api/ is JSON: 2xx {code, message, result[, token]}, any other status {code, message}.
 * Calls the app sends with X-Access-Token get 401 when it is missing or unknown.
 *
 * <p>Admin calls (no token; what a back office does by hand; for tests and tries, never used by the app):
 * <ul>
 * <li>POST admin/reset: clears all data.</li>
 * <li>POST admin/{table} with a JSON object, or {"items":[...]}: seeds the lists no app call creates.
 *     Tables: institution, area, event, topup-package, bank, reward, food-counter, voucher (its
 *     eligibleUsers are [{_id: userId, stock: n}]). Missing numId/__v/createdAt are filled in.</li>
 * <li>POST admin/announcement {title, description, image, url}: publishes an announcement and
 *     notifies every user (type 0).</li>
 * <li>POST admin/app-version {latest, minimum}: versions that check-for-update compares with.</li>
 * <li>GET admin/users/{id}/sms-code: the phone code "sent" by user/verify/send-sms.</li>
 * <li>GET admin/users/{id}/email-link: {e, h, link} of the verification mail sent at sign-up.</li>
 * <li>POST admin/users/{id}/verify-id-card: verificationStatus 2 (notification type 3).</li>
 * <li>POST admin/topups/{id}/approve: a top-up is approved, its coins credited (notification type 22).</li>
 * </ul>
 */
public final class StandInServer {

    static final String ROOT = "/api/";

    private final HttpServer http;
    private final Router router = new Router();
    private final Users users;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Store store = new Store();
        Notices notices = new Notices(store);
        users = new Users(store, this, notices);
        Rides rides = new Rides(store, users, notices);
        router.add(users);
        router.add(notices);
        router.add(new Places(store));
        router.add(rides);
        router.add(new Hunts(rides));
        router.add(new Shares(rides));
        router.add(new Coins(store, users));
        router.add(new Chat(store, users));
        router.add(new Admin(store, users, notices));
        http.createContext(ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange x) throws IOException {
                serve(x);
            }
        });
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + ROOT;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private void serve(HttpExchange x) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            Req r = new Req(x, ROOT);
            Router.Entry e = router.match(r.method, r.path, r.params);
            if (e == null) throw new Store.ApiException(404, "Alamat tidak ditemukan");
            if (!e.open) r.caller = users.caller(r.token);
            Object result = e.handler.invoke(e.target, r);
            Router.Reply reply = result instanceof Router.Reply ? (Router.Reply) result : new Router.Reply(result, "Berhasil");
            if (reply.bytes != null) {
                out = reply.bytes;
                type = reply.type;
            } else {
                JsonObject env = Store.json("code", "200", "message", reply.message, "token", reply.token);
                env.add("result", gson.toJsonTree(reply.result));
                out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            Throwable t = ex instanceof InvocationTargetException ? ex.getCause() : ex;
            if (t instanceof Store.ApiException) {
                status = ((Store.ApiException) t).status;
            } else {
                status = t instanceof com.google.gson.JsonParseException ? 400 : 500;
                t.printStackTrace();
            }
            out = gson.toJson(Store.json("code", String.valueOf(status), "message", String.valueOf(t.getMessage())))
                    .getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length);
        OutputStream os = x.getResponseBody();
        os.write(out);
        os.close();
    }
}

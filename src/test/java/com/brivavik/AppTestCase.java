package com.brivavik;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric against the stand-in backend, which runs in this JVM on a free port
 * and is emptied before each test. Every test keeps the one Robolectric configuration of
 * robolectric.properties, since the native endpoint library binds to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static StandInServer server;
    /** The token of each user signed up in this test, by user id. */
    private static final Map<String, String> TOKENS = new HashMap<String, String>();

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("tj.server.endpoint", server.baseUrl());
            System.setProperty("google.places.endpoint", server.baseUrl());
        }
        backend("POST", "admin/reset", null, null);
        TOKENS.clear();
    }

    /** Points the app at a port where nothing listens; returns the endpoint to set back afterwards. */
    protected static String unreachableBackend() throws Exception {
        String endpoint = System.getProperty("tj.server.endpoint");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("tj.server.endpoint", "http://127.0.0.1:" + closed.getLocalPort() + "/api/");
        return endpoint;
    }

    /** Calls the stand-in backend directly and returns its JSON reply (whatever the status). */
    protected static JsonObject backend(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-Access-Token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = c.getOutputStream();
            os.write(body.getBytes(StandardCharsets.UTF_8));
            os.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
    }

    /** JSON written with ' for ". */
    protected static String q(String json) {
        return json.replace('\'', '"');
    }

    /** A POST that must succeed (body with ' for "); its result, or the whole reply when the result is no object. */
    protected static JsonObject call(String path, String token, String body) throws Exception {
        return result(path, backend("POST", path, q(body), token));
    }

    /** A GET that must succeed; its result, or the whole reply when the result is no object. */
    protected static JsonObject get(String path, String token) throws Exception {
        return result(path, backend("GET", path, null, token));
    }

    private static JsonObject result(String path, JsonObject reply) {
        assertTrue(path + ": " + reply, reply.has("result"));
        return reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
    }

    /** Seeds a back-office table and returns its last item: the one just seeded. */
    protected static JsonObject seed(String table, String json) throws Exception {
        JsonArray all = backend("POST", "admin/" + table, q(json), null).getAsJsonArray("result");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** Signs a user up on the backend (name@kampus.ac.id, password "rahasia123"); returns the user's id. */
    protected static String signUp(String name) throws Exception {
        JsonObject reply = backend("POST", "user/create", q("{'email':'" + name + "@kampus.ac.id','name':'" + name + "','username':'"
                + name + "','gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
        String id = reply.getAsJsonObject("result").get("_id").getAsString();
        TOKENS.put(id, reply.get("token").getAsString());
        return id;
    }

    /** The backend token of a user signed up in this test. */
    protected static String token(String user) {
        return TOKENS.get(user);
    }

    /** The back office verifies the user's ID card. */
    protected static void verify(String user) throws Exception {
        backend("POST", "admin/users/" + user + "/verify-id-card", null, null);
    }

    /** Signs the user in and keeps token and user as LoginActivity does, after the start's version record. */
    protected static void signIn(String name) throws Exception {
        JsonObject reply = backend("POST", "user/auth/username", q("{'username':'" + name + "','password':'"
                + MyConverterMD5.md5("rahasia123") + "'}"), null);
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), new Gson().fromJson(reply, ApiResponse.class));
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
        VersionPreference.checkVersion(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the condition while the main looper's clock runs (for the app's delayed work). */
    protected static void later(final Callable<Boolean> condition) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Runs the main looper (and its clock) until no request of the app is under way, three times in a row. */
    protected static void settle() throws Exception {
        final int[] quiet = {0};
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet[0] = idle() ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    private static boolean idle() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ((t.getName().startsWith("Rx") || t.getName().startsWith("OkHttp")) && t.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Takes the newest activity start that no test took yet, or null. Robolectric logs each start in
     * two lists, shared by all screens, and getNextStartedActivity and getNextStartedActivityForResult
     * each take from their own list only; so this takes from both, or a start taken from one list
     * would later come back, stale, from the other.
     */
    protected static ShadowActivity.IntentForResult nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShadowActivity.IntentForResult next = app.getNextStartedActivityForResult();
        if (next != null) {
            app.getNextStartedActivity();
        }
        return next;
    }

    /** Waits for the activity to start another one and returns that Intent (the newest start not taken yet). */
    protected static Intent awaitStarted(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult next = nextStarted();
            started[0] = next == null ? null : next.intent;
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for the app to start an activity of the class, passing over the others it starts. */
    protected static Intent awaitStarted(final Class<? extends Activity> screen) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            for (ShadowActivity.IntentForResult next; (next = nextStarted()) != null; ) {
                if (next.intent.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next.intent;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Runs the next service of this class that the app has started, with the app's Intent. */
    protected static <T extends Service> ServiceController<T> runStarted(Class<T> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service.getSimpleName() + " was not started", started);
        } while (!started.getComponent().getClassName().equals(service.getName()));
        return Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The dialog on top, once it shows. */
    protected static MaterialDialog dialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the dialog on top. */
    protected static void confirm() throws Exception {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

package com.brivavik.page.rides;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.AppTestCase;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rides of a driver and a passenger on the stand-in backend, made the way the other side's
 * screens make them, and the dialogs the share screens ask through.
 */
public abstract class DriverTestCase extends AppTestCase {

    protected static final String FROM = "{'place':'Stasiun UI','address':'Depok','lonlat':[106.8317,-6.3607]}";
    protected static final String TO = "{'place':'Stasiun Lenteng Agung','address':'Jakarta','lonlat':[106.8353,-6.3306]}";
    protected static final String TOMORROW = new DateTime(DateTimeZone.forOffsetHours(7)).plusDays(1).toString("yyyy-MM-dd");

    /** A verified user: {_id, token}. */
    protected static JsonObject user(String name) throws Exception {
        JsonObject reply = backend("POST", "user/create", q("{'email':'" + name + "@kampus.ac.id','name':'" + name
                + "','username':'" + name + "','gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
        String id = reply.getAsJsonObject("result").get("_id").getAsString();
        backend("POST", "admin/users/" + id + "/verify-id-card", null, null);
        JsonObject u = new JsonObject();
        u.addProperty("_id", id);
        u.addProperty("token", reply.get("token").getAsString());
        return u;
    }

    /** Signs the user in on the device the way LoginActivity keeps the answer. */
    protected static void signIn(String name) throws Exception {
        JsonObject reply = backend("POST", "user/auth/username", q("{'username':'" + name + "','password':'"
                + MyConverterMD5.md5("rahasia123") + "'}"), null);
        ApiResponse<?> response = new Gson().fromJson(reply, ApiResponse.class);
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), response);
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
    }

    protected static String q(String json) {
        return json.replace('\'', '"');
    }

    /** A successful call's result (the whole reply when the result is not an object). */
    protected static JsonObject call(String path, JsonObject user, String body) throws Exception {
        JsonObject reply = backend("POST", path, q(body), user.get("token").getAsString());
        assertTrue(path + ": " + reply, reply.has("result"));
        return reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
    }

    protected static JsonElement get(String path, JsonObject user) throws Exception {
        return backend("GET", path, null, user.get("token").getAsString()).get("result");
    }

    /** A passenger's ride request tomorrow at the time, from FROM to TO. */
    protected static String hunt(JsonObject user, String time) throws Exception {
        return id(call("huntride/create", user, "{'userId':'" + id(user) + "','from':" + FROM + ",'to':" + TO
                + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00'}"));
    }

    /** A driver's offer tomorrow at the time, from FROM to TO, by car with the seats. */
    protected static String share(JsonObject user, String time, int seats) throws Exception {
        return id(call("shareride/create", user, "{'userId':'" + id(user) + "','from':" + FROM + ",'to':" + TO
                + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00','vehicle':0,'quota':" + seats + "}"));
    }

    /** The passenger's request tomorrow at 08:00, accepted by the driver: returns the passenger's hunt. */
    protected static String onboard(JsonObject driver, JsonObject passenger, String share) throws Exception {
        String hunt = hunt(passenger, "08:00");
        String ids = "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}";
        call("huntride/lounge/request-seat", passenger, ids);
        call("shareride/lounge/accept-request", driver, ids);
        return hunt;
    }

    protected static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    /** The share ride's detail as the driver's My trips list opens it (ControllerDetail.open). */
    protected static DetailTripTabShare openShare(String shareId, JsonObject viewer) throws Exception {
        final DetailTripTabShare detail = open(DetailTripTabShare.class, new Intent()
                .putExtra("_typeUser", "1")
                .putExtra("_id", shareId)
                .putExtra("viewed_data", get("shareride/" + shareId + "?populate", viewer).toString())
                .putExtra("prev_act", MyTripActivity.class.getCanonicalName()));
        settle();
        return detail;
    }

    /** The page of the detail's pager that is of the class. */
    protected static <T extends Fragment> T page(FragmentActivity detail, Class<T> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Runs the main looper until no request of the app is under way, three times in a row. */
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

    /** Waits for the app to start an activity of the class, passing over the others it starts. */
    protected static Intent awaitStarted(final Class<? extends Activity> screen) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The dialog on top, once its show listener has run. */
    protected static MaterialDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d instanceof MaterialDialog && d.isShowing());
        return (MaterialDialog) d;
    }

    /** Presses the positive button of the dialog on top. */
    protected static void confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }
}

package com.brivavik;

import android.app.Service;
import android.content.Intent;

import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.DashboardTab;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rina, signed in with her dashboard open (the host of the tabs, as after the app's start), and
 * Budi, both registered on the stand-in backend; helpers for their rides and for the services
 * the app starts.
 */
public abstract class TwoUsersTestCase extends AppTestCase {

    protected static final String TOMORROW = new DateTime(DateTimeZone.forOffsetHours(7)).plusDays(1).toString("yyyy-MM-dd");
    protected static final String ROUTE = "'from':{'place':'Stasiun UI','address':'Depok','lonlat':[106.8317,-6.3607]},"
            + "'to':{'place':'Stasiun Lenteng Agung','address':'Jakarta','lonlat':[106.8353,-6.3306]}";

    protected String rina, rinaToken, budi, budiToken;
    /** Pause and stop it when a test opens a screen on top of it, as Android does. */
    protected ActivityController<DashboardTab> dashboard;

    @Before
    public void twoUsers() throws Exception {
        JsonObject reply = register("budi");
        budi = reply.getAsJsonObject("result").get("_id").getAsString();
        budiToken = reply.get("token").getAsString();
        reply = register("rina");
        rina = reply.getAsJsonObject("result").get("_id").getAsString();
        rinaToken = reply.get("token").getAsString();
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), new Gson().fromJson(reply, ApiResponse.class));
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
        dashboard = Robolectric.buildActivity(DashboardTab.class, new Intent().putExtra("_id", rina)).setup();
    }

    private static JsonObject register(String name) throws Exception {
        return backend("POST", "user/create", q("{'email':'" + name + "@kampus.ac.id','name':'" + name + "','username':'" + name
                + "','gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
    }

    protected static String q(String json) {
        return json.replace('\'', '"');
    }

    /** POSTs as the user of the token; the result when it is an object, else the whole reply. */
    protected static JsonObject call(String path, String token, String body) throws Exception {
        JsonObject reply = backend("POST", path, q(body), token);
        return reply.has("result") && reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
    }

    protected JsonObject hunt(String userId, String time) throws Exception {
        return call("huntride/create", userId.equals(rina) ? rinaToken : budiToken, "{'userId':'" + userId + "'," + ROUTE
                + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00'}");
    }

    protected JsonObject share(String userId, String time) throws Exception {
        return call("shareride/create", userId.equals(rina) ? rinaToken : budiToken, "{'userId':'" + userId + "'," + ROUTE
                + ",'deptTime':'" + TOMORROW + "T" + time + ":00+07:00','vehicle':0,'quota':3}");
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
}

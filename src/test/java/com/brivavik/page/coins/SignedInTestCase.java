package com.brivavik.page.coins;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivavik.AppTestCase;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A user "rina" who signed up and is signed in the way LoginActivity keeps her; coins, rewards and profile tests start here. */
public abstract class SignedInTestCase extends AppTestCase {

    protected String userId;
    protected String token;

    @Before
    public void signIn() throws Exception {
        JsonObject reply = signUp("rina");
        userId = reply.getAsJsonObject("result").get("_id").getAsString();
        token = reply.get("token").getAsString();
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), new Gson().fromJson(reply, ApiResponse.class));
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
    }

    /**
     * Rina, a verified student of a campus, drives three passengers to the end of one trip: three
     * rides and their fares are hers. The app's stored user is then the server's. Returns the share ride.
     */
    protected String verifiedDriverOfThreeRides() throws Exception {
        String from = "{'place':'Stasiun UI','lonlat':[106.8317,-6.3607]}", to = "{'place':'Margonda','lonlat':[106.8320,-6.3700]}";
        seed("institution", "{'name':'Universitas Indonesia','codeName':'ui'}");
        call("user/update/institution/" + userId, token, "{'institution':{'type':'0','name':'Universitas Indonesia'}}");
        backend("POST", "admin/users/" + userId + "/verify-id-card", null, null);
        String ride = "'from':" + from + ",'to':" + to + ",'deptTime':'2030-01-01T07:00:00+07:00'";
        String share = call("shareride/create", token, "{'userId':'" + userId + "'," + ride + ",'vehicle':0,'quota':3}").get("_id").getAsString();
        String[] hunts = new String[3], tokens = new String[3];
        for (int i = 0; i < 3; i++) {
            JsonObject passenger = signUp("penumpang" + i);
            tokens[i] = passenger.get("token").getAsString();
            hunts[i] = call("huntride/create", tokens[i], "{'userId':'" + passenger.getAsJsonObject("result").get("_id").getAsString()
                    + "'," + ride + "}").get("_id").getAsString();
            String seat = "{'huntrideId':'" + hunts[i] + "','sharerideId':'" + share + "'}";
            call("huntride/lounge/request-seat", tokens[i], seat);
            call("shareride/lounge/accept-request", token, seat);
        }
        call("shareride/onboard/start", token, "{'sharerideId':'" + share + "'}");
        for (int i = 0; i < 3; i++) call("huntride/onboard/confirm-pickup", tokens[i], "{'huntrideId':'" + hunts[i] + "'}");
        call("shareride/onboard/finish", token, "{'sharerideId':'" + share + "'}");
        storeUser();
        return share;
    }

    /** Keeps the server's user as the app's stored user, as the profile screen does. */
    protected void storeUser() throws Exception {
        JsonElement user = backend("GET", "user/" + userId, null, token).get("result");
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, UserSchema.class));
    }

    /** A call that must succeed; its result object. */
    protected static JsonObject call(String path, String token, String body) throws Exception {
        JsonObject reply = backend("POST", path, q(body), token);
        if (!reply.has("result")) throw new AssertionError(path + ": " + reply);
        return reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
    }

    protected static JsonObject signUp(String name) throws Exception {
        return backend("POST", "user/create", q("{'email':'" + name + "@kampus.ac.id','name':'" + name + "','username':'"
                + name + "','gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
    }

    /** JSON written with single quotes. */
    protected static String q(String json) {
        return json.replace('\'', '"');
    }

    /** The last item of the seeded table: the one just seeded. */
    protected static JsonObject seed(String table, String json) throws Exception {
        JsonArray all = backend("POST", "admin/" + table, q(json), null).getAsJsonArray("result");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

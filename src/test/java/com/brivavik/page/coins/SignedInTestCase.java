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

    protected static JsonObject signUp(String name) throws Exception {
        return backend("POST", "user/create", q("{'email':'" + name + "@kampus.ac.id','name':'" + name + "','username':'"
                + name + "','gender':1,'password':'" + MyConverterMD5.md5("rahasia123") + "'}"), null);
    }

    /** JSON written with single quotes. */
    protected static String q(String json) {
        return json.replace('\'', '"');
    }

    /** The first item of a seeded list. */
    protected static JsonObject seed(String table, String json) throws Exception {
        return backend("POST", "admin/" + table, q(json), null).getAsJsonArray("result").get(0).getAsJsonObject();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

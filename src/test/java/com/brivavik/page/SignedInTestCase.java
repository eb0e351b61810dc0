package com.brivavik.page;

import com.brivavik.AppTestCase;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Tests of screens that only a signed-in user reaches: users are made on the backend. */
public abstract class SignedInTestCase extends AppTestCase {

    /** Registers a user on the backend and returns the reply (result = user, token). */
    protected static JsonObject register(String name) throws Exception {
        return backend("POST", "user/create", ("{'email':'" + name + "@kampus.ac.id','name':'" + name + "','username':'" + name
                + "','gender':1,'password':'x'}").replace('\'', '"'), null);
    }

    /** Registers a user and keeps its token and user as the login does, after the start's version record. */
    protected static String signIn(String name) throws Exception {
        JsonObject reply = register(name);
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), new Gson().fromJson(reply, ApiResponse.class));
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
        VersionPreference.checkVersion(RuntimeEnvironment.getApplication());
        return user.getId();
    }

    protected static String token() {
        return AuthenticationPreference.getAccessToken(RuntimeEnvironment.getApplication());
    }

    /** A backend call that must succeed (body with ' for "); returns its result, or the reply when that is no object. */
    protected static JsonObject post(String path, String token, String body) throws Exception {
        JsonObject reply = backend("POST", path, body.replace('\'', '"'), token);
        assertTrue(path + ": " + reply, reply.has("result"));
        return reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : reply;
    }
}

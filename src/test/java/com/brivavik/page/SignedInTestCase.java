package com.brivavik.page;

import com.brivavik.AppTestCase;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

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
}

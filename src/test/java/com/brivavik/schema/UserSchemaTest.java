/*
 * Checks that UserSchema.readAccessToken takes the user id from the JWT-style payload of the token
 * in a reply and stores the whole token. It must return null and store nothing when the payload
 * does not decode or has no id.
 */
package com.brivavik.schema;

import android.content.Context;

import com.brivavik.AppTestCase;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserSchemaTest extends AppTestCase {

    private static ApiResponse reply(String token) {
        return new Gson().fromJson("{\"code\":\"200\",\"token\":\"" + token + "\"}", ApiResponse.class);
    }

    private static String part(String json) {
        // Encodes with standard Base64 without padding, so the parts carry no trailing '='.
        return Base64.getEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void accessTokenGivesTheUserIdAndIsKeptOnlyWhenItDecodes() {
        Context context = RuntimeEnvironment.getApplication();
        // The token has three dot-separated parts, and the middle payload carries the id expected
        // back.
        String token = part("{\"alg\":\"HS256\"}") + "." + part("{\"id\":\"5a1b2c\",\"iat\":1}") + ".c2ln";

        assertEquals("5a1b2c", new UserSchema().readAccessToken(context, reply(token)));
        assertEquals(token, AuthenticationPreference.getAccessToken(context));

        // a payload that is no Base64, or JSON without an id, leaves the stored token alone
        assertNull(new UserSchema().readAccessToken(context, reply("h.#!.s")));
        assertNull(new UserSchema().readAccessToken(context, reply("h." + part("{\"sub\":\"x\"}") + ".s")));
        // The stored token is still the first one after both rejected replies.
        assertEquals(token, AuthenticationPreference.getAccessToken(context));
    }
}

/*
 * Tests VersionPreference. checkVersion compares the stored version name and code with the app's
 * own version, which the asserts show as "1.0" and 1. On the first run it only records them. On a
 * mismatch it stores the app's version again, and it logs the user out only when the access token
 * is short. A dismissed update prompt counts as expired when no date is stored or the date is more
 * than seven days back.
 */
package com.brivavik.lib.preferences;

import android.content.Context;

import com.brivavik.AppTestCase;
import com.brivavik.schema.UserSchema;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionPreferenceTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets both a user and a token, the state isLoggedIn checks.
     */
    private void logIn(String token) {
        AuthenticationPreference.setUser(context, new Gson().fromJson("{_id:'u1'}", UserSchema.class));
        AuthenticationPreference.setAccessToken(context, token);
    }

    @Test
    public void versionChangeWithShortTokenLogsOut() {
        // An empty token is the short case that a later version change will log out.
        logIn("");
        VersionPreference.checkVersion(context);
        assertEquals("1.0", VersionPreference.getVersionName(context));
        assertEquals(1, VersionPreference.getVersionCode(context));
        assertTrue("first run only records the version", AuthenticationPreference.isLoggedIn(context));

        VersionPreference.checkVersion(context);
        assertTrue("same version keeps the user", AuthenticationPreference.isLoggedIn(context));

        // A stale name alone is enough to count as a version change.
        VersionPreference.setVersionName(context, "0.9");
        VersionPreference.checkVersion(context);
        assertFalse(AuthenticationPreference.isLoggedIn(context));
        assertEquals("1.0", VersionPreference.getVersionName(context));

        // A token of three dot-separated parts keeps the user logged in through the next change.
        logIn("eyJh.eyJp.c2ln");
        // This time only the code differs, 2 against the app's 1, and the check restores 1.
        VersionPreference.setVersionCode(context, 2);
        VersionPreference.checkVersion(context);
        assertTrue("a full token survives the update", AuthenticationPreference.isLoggedIn(context));
        assertEquals(1, VersionPreference.getVersionCode(context));
    }

    @Test
    public void dismissedUpdateComesBackAfterSevenDays() {
        // With no dismiss date stored yet, the prompt counts as expired.
        assertTrue(VersionPreference.getExpiredDismissDateVersion(context));
        // Exactly seven days back is still within the put-off week; eight days back has expired.
        VersionPreference.setExpiredDismissDateVersion(context, DateTime.now().minusDays(7).toString());
        assertFalse(VersionPreference.getExpiredDismissDateVersion(context));
        VersionPreference.setExpiredDismissDateVersion(context, DateTime.now().minusDays(8).toString());
        assertTrue(VersionPreference.getExpiredDismissDateVersion(context));
    }
}

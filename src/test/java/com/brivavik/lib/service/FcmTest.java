/*
 * Opening the dashboard starts the FCM service; running it uploads the current Firebase token to
 * the local user's credential and to the backend user record.
 */
package com.brivavik.lib.service;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.SignedInTestCase;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class FcmTest extends SignedInTestCase {

    @Test
    public void dashboardUploadsTheChangedPushToken() throws Exception {
        dashboard();
        final String fcm = FirebaseInstanceId.getInstance().getToken();
        runStarted(FCM.class);
        // The upload finishes asynchronously, so the test polls the stored credential before
        // reading the backend.
        await(() -> fcm.equals(AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getCredential().getFcmId()));
        assertEquals(fcm, get("user/" + rina, token(rina)).getAsJsonObject("credential").get("fcmId").getAsString());
    }
}

package com.brivavik.lib.service;

import com.brivavik.TwoUsersTestCase;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class FcmTest extends TwoUsersTestCase {

    @Test
    public void dashboardUploadsTheChangedPushToken() throws Exception {
        final String token = FirebaseInstanceId.getInstance().getToken();
        runStarted(FCM.class);
        await(() -> token.equals(AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication()).getCredential().getFcmId()));
        assertEquals(token, backend("GET", "user/" + rina, null, rinaToken).getAsJsonObject("result")
                .getAsJsonObject("credential").get("fcmId").getAsString());
    }
}

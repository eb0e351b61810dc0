package com.brivavik.page.wizard;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivavik.AppTestCase;
import com.brivavik.R;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WizardSuccessTest extends AppTestCase {

    @Test
    public void unverifiedUserGoesOnToVerifyAndVerifiedUserToMyTrips() throws Exception {
        UserSchema user = signIn();
        WizardSuccessActivity success = open(WizardSuccessActivity.class, new Intent());
        assertEquals(View.VISIBLE, success.findViewById(R.id.text_koin_gratis).getVisibility());
        success.findViewById(R.id.linearLayout_lanjut).performClick();
        Intent next = awaitStarted(success);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getId(), next.getStringExtra("_id"));
        assertTrue(success.isFinishing());

        backend("POST", "admin/users/" + user.getId() + "/verify-id-card", null, null);
        user.setVerificationStatus(2);
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
        open(DashboardTab.class, new Intent().putExtra("_id", user.getId()));
        success = open(WizardSuccessActivity.class, new Intent());
        assertEquals(View.GONE, success.findViewById(R.id.text_koin_gratis).getVisibility());
        assertEquals(success.getString(R.string.trips_label_oke), ((TextView) success.findViewById(R.id.text_lanjut)).getText().toString());
        success.findViewById(R.id.linearLayout_lanjut).performClick();
        assertEquals(DashboardTab.TAB_TRIP_SAYA, DashboardTab.tabHost.getCurrentTab());
    }

    private static UserSchema signIn() throws Exception {
        JsonObject reply = backend("POST", "user/create", "{\"email\":\"rina@kampus.ac.id\",\"name\":\"Rina\",\"username\":\"rina\","
                + "\"gender\":1,\"password\":\"" + MyConverterMD5.md5("rahasia123") + "\"}", null);
        UserSchema user = new Gson().fromJson(reply.get("result"), UserSchema.class);
        user.readAccessToken(RuntimeEnvironment.getApplication(), new Gson().fromJson(reply, ApiResponse.class));
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}

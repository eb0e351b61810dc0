/*
 * Pushes the device's current Firebase token to the backend when the stored one is missing or
 * stale, then stops itself. onStart compares the fcmId saved in the logged-in user's credential
 * with FirebaseInstanceId's token. On a match it stops at once; otherwise updateGCM sends the
 * token with the user id and access token through ServiceGlobal.updateFCM. The success callback
 * writes the new token back into the stored user before stopping, while the error and failure
 * callbacks just stop. They leave the stored id unchanged, so the next start tries again.
 */
package com.brivavik.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IUpdateFCM;

import java.util.HashMap;
import java.util.Map;

public class FCM extends Service implements IUpdateFCM {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // For example, a stored id of "" or one that differs from the current token leads to an
        // update. Only an exact match stops without a request.
        if (AuthenticationPreference.getLoggedInUser(this).getCredential().getFcmId() == null ||
                AuthenticationPreference.getLoggedInUser(this).getCredential().getFcmId().equals("") ||
                !AuthenticationPreference.getLoggedInUser(this).getCredential().getFcmId().equals(FirebaseInstanceId.getInstance().getToken())) {
            updateGCM();
        } else {
            stopService(new Intent(this, FCM.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateGCM(){
        String userId = AuthenticationPreference.getLoggedInUser(this).getId();
        Map<String, String> newDataMap = new HashMap<>();

        newDataMap.put("fcmId", FirebaseInstanceId.getInstance().getToken());

        ServiceGlobal.updateFCM(
                getApplicationContext(),
                this,
                userId,
                newDataMap,
                AuthenticationPreference.getAccessToken(this));
    }

    @Override
    public void onSuccessUpdateFCM() {
        UserSchema userSchema = AuthenticationPreference.getLoggedInUser(this);
        userSchema.getCredential().setFcmId(FirebaseInstanceId.getInstance().getToken());
        AuthenticationPreference.setUser(this, userSchema);

        stopService(new Intent(this, FCM.class));
    }

    @Override
    public void onErrorUpdateFCM() {
        stopService(new Intent(this, FCM.class));
    }

    @Override
    public void onFailureUpdateFCM() {
        stopService(new Intent(this, FCM.class));
    }
}

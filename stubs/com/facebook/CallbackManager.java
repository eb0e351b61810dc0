// Stand-in for the Facebook SDK (com.facebook): the SDK is not served here and needs the Facebook
// app or web login. Forwards activity results to the login callbacks registered for
// this manager (see com.facebook.login.LoginManager).
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return LoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
                }
            };
        }
    }
}

// Stand-in for the Facebook SDK login button (com.facebook.login.widget): the SDK is not served here
// and needs the Facebook app or web login. A click starts the login of
// com.facebook.login.LoginManager (see there for the Intent and how a result is handed in) under
// the Activity hosting the button.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LoginManager.getInstance().logInWithReadPermissions(findActivity(), readPermissions);
                } catch (ActivityNotFoundException e) {
                    // no login screen exists on a device: the login is cancelled
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}

/*
 * Sends an edited UserSchema to the server and reports the outcome to an IViewUpdateProfile. When
 * enableStartLoading is true and a view is given, the constructor opens a progress dialog at once,
 * and each of the three callbacks closes it before reporting. The flag is fixed at construction,
 * so the dialog shown and the dialog hidden always match. updateProfile does not check the view,
 * so the request goes out even without one, and the callbacks then do nothing.
 */
package com.brivavik.presenter.profile;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IUpdateUserProfile;
import com.brivavik.webservice.interfaceView.profile.IViewUpdateProfile;

import rx.subscriptions.CompositeSubscription;

/**
 * Update Profile Presenter
 */
public class PresenterUpdateProfile implements IUpdateUserProfile {
    private Context context;
    private IViewUpdateProfile iView;
    private Activity activity;
    /**
     * Decides both whether the constructor opens the progress dialog and whether the callbacks
     * close it.
     */
    private boolean enableStartLoading;

    public PresenterUpdateProfile(Activity activity, IViewUpdateProfile iView, boolean enableStartLoading) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;
        this.enableStartLoading = enableStartLoading;
        if (iView != null && enableStartLoading) {
            iView.showProgressDialog();
        }
    }

    public void updateProfile(CompositeSubscription compositeSubscription, UserSchema user) {
        // user must be non-null because its id is read here; the id and the full object are both
        // sent along with the stored token.
        ServiceGlobal.updateUserProfile(activity, this, compositeSubscription, user.getId(), user, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessShowProfile(UserSchema user, String name, String codeErrorString) {
        if (iView != null) {
            if (enableStartLoading) {
                iView.hideProgressDialog();
            }
            // The user object returned by the server replaces the view's profile data before the
            // success notice.
            iView.setItemsProfile(user);
            iView.viewSuccessUpdateProfile();
        }
    }

    @Override
    public void onErrorShowProfile(String error) {
        if (iView != null) {
            if (enableStartLoading) {
                iView.hideProgressDialog();
            }
            iView.viewErrorUpdateProfile(error);
        }
    }

    @Override
    public void onFailureShowProfile() {
        if (iView != null) {
            if (enableStartLoading) {
                iView.hideProgressDialog();
            }
            iView.viewFailureUpdateProfile();
        }
    }


}

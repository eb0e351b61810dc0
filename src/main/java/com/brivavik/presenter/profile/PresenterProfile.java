/*
 * Fetches one user's profile for an IViewProfile and controls which loading indicator the view
 * shows while the request runs. The progressType given to the constructor is read twice: once to
 * show an indicator straight away, and again in each callback to hide that same kind. userProfile
 * sends the user id and stored token to ServiceGlobal with this presenter as the callback. The
 * result comes back through the three IShowUserProfile methods, which update the view only when it
 * is not null.
 */
package com.brivavik.presenter.profile;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowUserProfile;
import com.brivavik.webservice.interfaceView.profile.IViewProfile;

import rx.subscriptions.CompositeSubscription;

/**
 *
 * Profile Presenter
 *
 */
public class PresenterProfile implements IShowUserProfile {

    private Context context;
    private IViewProfile IViewProfile;
    private Activity activity;
    /**
     * Indicator mode: 1 means an inline progress bar plus initView, 0 means a progress dialog, and
     * any other value shows and hides no indicator at all.
     */
    private int progressType;

    public PresenterProfile(Activity activity, IViewProfile IViewProfile, int progressType) {
        this.IViewProfile = IViewProfile;
        this.activity = activity;
        // The application context is kept for reading the token, while the Activity itself is
        // passed to the service call.
        this.context = activity.getApplicationContext();
        this.progressType = progressType;
        // With a null view no indicator is shown, and userProfile later sends no request.
        if (IViewProfile != null) {
            if (progressType == 1) {
                showProgressBar();
            } else if (progressType == 0) {
                showProgressDialog();
            }
        }
    }

    /**
     * Menampilkan Progress Bar di UI
     */
    private void showProgressBar() {
        IViewProfile.showProgress();
        IViewProfile.initView();
    }

    /**
     * Menampilkan progress dialog di UI
     */
    private void showProgressDialog() {
        IViewProfile.showProgressDialog();
    }

    /**
     * Meminta user profile
     * @param id Id User
     * @param subscription permintaan Berlangganan
     */
    public void userProfile(String id, CompositeSubscription subscription) {
        if (IViewProfile != null) {
            // The request only goes out when a view exists, so results always have a target.
            ServiceGlobal.showUserProfile(activity, this, subscription, id, AuthenticationPreference.getAccessToken(context));
        }
    }

    /**
     * Callback interface dari userProfile jika berhasil menampilkan profil
     * @param user Objek user
     */
    @Override
    public void onSuccessShowProfile(UserSchema user) {
        if (IViewProfile != null) {
            // On success the data and success state are applied before the indicator is removed;
            // the error and failure paths below remove it first and then report.
            IViewProfile.setItems(user);
            IViewProfile.viewSuccessData();
            if (progressType == 1) {
                IViewProfile.hideProgress();
            } else if (progressType == 0) {
                IViewProfile.hideProgressDialog();
            }
        }
    }

    /**
     * Callback saat terjadi error pada saat menampilkan profile
     * @param message Pesan Errornya
     */
    @Override
    public void onErrorShowProfile(String message) {
        if (IViewProfile != null) {
            // The same progressType check as the constructor closes exactly the indicator that was
            // opened, e.g. mode 0 opened a dialog, so hideProgressDialog is called here.
            if (progressType == 1) {
                IViewProfile.hideProgress();
            } else if (progressType == 0) {
                IViewProfile.hideProgressDialog();
            }
            IViewProfile.viewErrorData(message);
        }
    }

    /**
     * Dipanggil saat terjadi kegagalan ketika menampilkan profil
     */
    @Override
    public void onFailureShowProfile() {
        if (IViewProfile != null) {
            if (progressType == 1) {
                IViewProfile.hideProgress();
            } else if (progressType == 0) {
                IViewProfile.hideProgressDialog();
            }
            IViewProfile.viewFailureData();
        }
    }
}

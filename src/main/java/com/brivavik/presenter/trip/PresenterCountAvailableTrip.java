/*
 * Asks the server how many trips are available for a set of parameters and gives the number to a
 * view. countAvailableTrip passes the caller's key/value map and the stored access token to
 * ServiceHunt along with this presenter. Its ICountAvailableTrip callbacks then forward a count,
 * an error message or a failure. Unlike the other requests in these presenters, it takes no
 * CompositeSubscription, and it shows no progress.
 */
package com.brivavik.presenter.trip;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.ICountAvailableTrip;
import com.brivavik.webservice.interfaceView.trip.IViewCountAvailableTrip;

import java.util.Map;

/**
 * @description     Presenter Count Available Trip
 */

public class PresenterCountAvailableTrip implements ICountAvailableTrip {

    private Activity activity;
    private Context context;
    private IViewCountAvailableTrip iView;

    public PresenterCountAvailableTrip(Activity activity, IViewCountAvailableTrip iView) {
        this.activity = activity;
        context = this.activity.getApplicationContext();

        this.iView = iView;
    }

    public void countAvailableTrip(Map<String,String> dataMap){
        if (iView != null) {
            ServiceHunt.getCountAvailableTrip(
                    activity,
                    this,
                    dataMap,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    @Override
    public void onSuccessAvailableTrip(int count) {
        if (iView != null) {
            iView.setItemsCountAvailableTrip(count);
            iView.viewSuccessCountAvailableTrip();
        }
    }

    @Override
    public void onErrorAvailableTrip(String toastMessage) {
        if (iView != null) {
            iView.viewErrorCountAvailableTrip(toastMessage);
        }
    }

    @Override
    public void onFailureAvailableTrip() {
        if (iView != null) {
            iView.viewFailureCountAvailableTrip();
        }
    }
}

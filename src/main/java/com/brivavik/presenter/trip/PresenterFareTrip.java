/*
 * Requests a fare price for a trip described by a key/value map and reports it to a view. fareTrip
 * hands the map, the caller's CompositeSubscription, the stored access token and this presenter to
 * ServiceHunt. The IFareTrip callbacks then forward an int price, an error message or a failure.
 * No progress is shown, and every method does nothing while the view is null.
 */
package com.brivavik.presenter.trip;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IFareTrip;
import com.brivavik.webservice.interfaceView.trip.IViewFareTrip;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * @description     Presenter Fare Trip
 */

public class PresenterFareTrip implements IFareTrip {

    private Activity activity;
    private Context context;
    private IViewFareTrip iView;

    public PresenterFareTrip(Activity activity, IViewFareTrip iView) {
        this.activity = activity;
        context = this.activity.getApplicationContext();

        this.iView = iView;
    }

    public void fareTrip(Map<String, String> dataMap, CompositeSubscription subscription) {
        if (iView != null) {
            ServiceHunt.getFareTrip(
                    activity,
                    this,
                    subscription,
                    dataMap,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    @Override
    public void onSuccessGetFareTrip(int farePrice) {
        if (iView != null) {
            iView.setItemsFareAvailableTrip(farePrice);
            iView.viewSuccessFareAvailableTrip();
        }
    }

    @Override
    public void onErrorGetFareTrip(String toastMessage) {
        if (iView != null) {
            iView.viewErrorFareAvailableTrip(toastMessage);
        }
    }

    @Override
    public void onFailureGetFareTrip() {
        if (iView != null) {
            iView.viewFailureFareAvailableTrip();
        }
    }
}

/*
 * Fetches the base fare for trips and passes it to a view. baseFareTrip hands this presenter, the
 * caller's CompositeSubscription and the stored access token to ServiceHunt. The IBaseFareTrip
 * callbacks then forward a BaseFareSchema, an error message or a failure to the view. No progress
 * indicator is shown or hidden here, and nothing happens while the view is null.
 */
package com.brivavik.presenter.trip;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.BaseFareSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IBaseFareTrip;
import com.brivavik.webservice.interfaceView.trip.IViewBaseFareTrip;

import rx.subscriptions.CompositeSubscription;

/**
 * @description     Presenter Base Fare Trip
 */

public class PresenterBaseFareTrip implements IBaseFareTrip {

    private Activity activity;
    private Context context;
    private IViewBaseFareTrip IView;

    public PresenterBaseFareTrip(Activity activity, IViewBaseFareTrip iView) {
        this.activity = activity;
        context = this.activity.getApplicationContext();

        this.IView = iView;
    }

    /**
     * The token comes from AuthenticationPreference through the application context kept by the
     * constructor, read fresh on each call.
     */
    public void baseFareTrip(CompositeSubscription subscription){
        if (IView != null) {
            ServiceHunt.getBaseFareTrip(
                    activity,
                    this,
                    subscription,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    @Override
    public void onSuccessGetBaseFareTrip(BaseFareSchema baseFareSchema) {
        if (IView != null) {
            IView.setItemsBaseFareTrip(baseFareSchema);
            IView.viewSuccessBaseFareTrip();
        }
    }

    @Override
    public void onErrorGetBaseFareTrip(String toastMessage) {
        if (IView != null) {
            IView.viewErrorBaseFareTrip(toastMessage);
        }
    }

    @Override
    public void onFailureGetBaseFareTrip() {
        if (IView != null) {
            IView.viewFailureBaseFareTrip();
        }
    }
}

/*
 * Discovers offered trips for a key/value map and gives the ShareRideSchema list to a view.
 * discoverTrip shows progress, then passes the map, the stored access token and this presenter to
 * ServiceHunt. Each IDiscoverOfferTrip callback hides the progress first and then delivers the
 * list, an error message or a failure. No CompositeSubscription is passed, and every method does
 * nothing while the view is null.
 */
package com.brivavik.presenter.trip.hunt;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IDiscoverOfferTrip;
import com.brivavik.webservice.interfaceView.trip.hunt.IViewHuntDiscoverTrip;

import java.util.List;
import java.util.Map;

/**
 * @description     Presenter Hunt discover trip
 */

public class PresenterHuntDiscoverTrip implements IDiscoverOfferTrip {

    private Activity activity;
    private Context context;
    private IViewHuntDiscoverTrip iView;

    public PresenterHuntDiscoverTrip(Activity activity, IViewHuntDiscoverTrip iView) {
        this.activity = activity;
        context = this.activity.getApplicationContext();

        this.iView = iView;
    }

    /**
     * The access token is read from AuthenticationPreference at each call, through the application
     * context kept by the constructor.
     */
    public void discoverTrip(Map<String, String> dataMap) {
        if (iView != null) {
            iView.showProgress();
            ServiceHunt.discoverOfferTrip(
                    activity,
                    this,
                    dataMap,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    @Override
    public void onSuccessDiscoverOfferTrip(List<ShareRideSchema> shareRideSchemaList) {
        if (iView != null) {
            iView.hideProgress();
            iView.setItemsDiscoverTrip(shareRideSchemaList);
            iView.viewSuccessDiscoverTrip();
        }
    }

    @Override
    public void onErrorDiscoverOfferTrip(String toastMessage) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorDiscoverTrip(toastMessage);
        }
    }

    @Override
    public void onFailureDiscoverOfferTrip() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureDiscoverTrip();
        }
    }
}

/*
 * Searches for offered trips matching a key/value map and shows the resulting ShareRideSchema list
 * in a view. searchTrip shows progress before handing the map, the stored access token and this
 * presenter to ServiceHunt. The IGetOfferTrip callbacks then deliver the list, an error message or
 * a failure and hide that progress. No CompositeSubscription is involved, and nothing happens
 * while the view is null.
 */
package com.brivavik.presenter.trip.hunt;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IGetOfferTrip;
import com.brivavik.webservice.interfaceView.trip.hunt.IViewHuntCariTrip;

import java.util.List;
import java.util.Map;

/**
 * @description     Presenter Hunt cari trip
 */

public class PresenterHuntCariTrip implements IGetOfferTrip {

    private Activity activity;
    private Context context;
    private IViewHuntCariTrip iView;

    public PresenterHuntCariTrip(Activity activity, IViewHuntCariTrip iView) {
        this.activity = activity;
        context = this.activity.getApplicationContext();

        this.iView = iView;
    }

    /**
     * Progress is shown before the service call starts, so it is already visible when any of the
     * three callbacks arrives to hide it.
     */
    public void searchTrip(Map<String, String> dataMap) {
        if (iView != null) {
            iView.showProgress();
            ServiceHunt.getOfferTrip(
                    activity,
                    this,
                    dataMap,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    @Override
    public void onSuccessGetOfferTrip(List<ShareRideSchema> shareRideSchemaList) {
        if (iView != null) {
            iView.setItemsSearchTrip(shareRideSchemaList);
            iView.viewSuccessSearchTrip();
            iView.hideProgress();
        }
    }

    @Override
    public void onErrorGetOfferTrip(String toastMessage) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorSearchTrip(toastMessage);
        }
    }

    @Override
    public void onFailureGetOfferTrip() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureSearchTrip();
        }
    }
}

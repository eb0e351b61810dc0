/*
 * Loads a shared ride for an IViewShareRide, either by ride id or by a share URI, through
 * ServiceOffer. The constructor shows progress and initialises the view right away. Both request
 * methods use this presenter as the single callback, so the view sees the same success, error and
 * failure calls whichever lookup was used. Every callback hides progress first, and checkIsOwner
 * lets the view test ownership of a loaded ride.
 */
package com.brivavik.presenter.rides.detail.share;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ServiceOffer;
import com.brivavik.webservice.interfaceShare.IShareRide;
import com.brivavik.webservice.interfaceView.rides.detail.share.IViewShareRide;

import rx.subscriptions.CompositeSubscription;

public class PresenterShareRide implements IShareRide {
    private Context context;
    private IViewShareRide iView;
    private Activity activity;
    private boolean enableStartLoading;

    public PresenterShareRide(Activity activity, IViewShareRide iView, boolean enableStartLoading) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;
        this.enableStartLoading = enableStartLoading;

        // Progress is shown at construction, so the presenter should be created just before one of
        // the request methods runs.
        if (iView != null) {
            iView.showProgress();
            iView.initView();
        }
    }

    public void requestShareRide(String id, CompositeSubscription subscription) {
        if (iView != null) {
            // The lookup by id is sent only when a view exists, and the stored token is read at
            // call time.
            ServiceOffer.getShareRide(activity, this, subscription, id, AuthenticationPreference.getAccessToken(context));
        }
    }

    public void requestShareRideByURI(String uri, CompositeSubscription subscription) {
        if (iView != null) {
            // This lookup takes the share URI string instead of an id and ends in the same
            // callbacks as requestShareRide.
            ServiceOffer.getShareRideByUri(activity, this, subscription, uri, AuthenticationPreference.getAccessToken(context));
        }
    }

    @Override
    public void onSuccessGetShareRide(ShareRideSchema shareRide) {
        if (iView != null) {
            // Progress is hidden before the ride is handed over, so the view fills its content
            // with the indicator already gone.
            iView.hideProgress();
            iView.setItemShareRide(shareRide);
            iView.viewSuccessShareRide();
        }
    }

    @Override
    public void onErrorGetShareRide(String message) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorShareRide(message);
        }
    }

    @Override
    public void onFailureGetShareRide() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureShareRide();
        }
    }

    /**
     * Delegates to ShareRideSchema.isOwner with the given user id and ride, and returns its answer
     * unchanged.
     */
    public boolean checkIsOwner(String userId, ShareRideSchema shareRide) {
        return ShareRideSchema.isOwner(userId, shareRide);
    }
}

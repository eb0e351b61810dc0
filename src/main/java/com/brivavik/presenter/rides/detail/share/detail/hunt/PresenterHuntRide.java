/*
 * Loads one hunt ride for a view, either by uid or by a URI path, and reports the outcome back to
 * that view. The constructor puts the view into its loading state. A request method then hands
 * this presenter to ServiceHunt as the IHuntRide receiver, together with the caller's
 * CompositeSubscription and the stored access token. Each of the three callbacks clears the
 * progress and shows the ride, an error message or a failure. Every method does nothing while the
 * view is null.
 */
package com.brivavik.presenter.rides.detail.share.detail.hunt;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IHuntRide;
import com.brivavik.webservice.interfaceView.rides.detail.share.detail.hunt.IViewHuntRide;

import rx.subscriptions.CompositeSubscription;

/**
 * @description     Presenter Hunt ride
 */

public class PresenterHuntRide implements IHuntRide {

    private Activity activity;
    private Context context;
    private IViewHuntRide IView;
    private boolean enableStartLoading;

    /**
     * Progress is shown and the view is initialised here, before any request is made, so a request
     * should follow construction; only the callbacks hide this progress again.
     */
    public PresenterHuntRide(Activity activity, IViewHuntRide IView, boolean enableStartLoading) {
        this.activity = activity;
        // The application context, not the activity, is kept, and it is used only to read the
        // access token.
        context = this.activity.getApplicationContext();

        this.IView = IView;
        this.enableStartLoading = enableStartLoading;

        if (IView != null) {
            this.IView.showProgress();
            this.IView.initView();
        }
    }

    /**
     * The access token is read at each call rather than at construction, so a token stored after
     * this presenter was created is still sent.
     */
    public void requestHuntRide(String uid, CompositeSubscription compositeSubscription) {
        if (IView != null) {
            ServiceHunt.getHuntRide(
                    activity,
                    this,
                    compositeSubscription,
                    uid,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    public void requestHuntRideByURI(String uriPath, CompositeSubscription compositeSubscription) {
        if (IView != null) {
            ServiceHunt.getHuntRideByUri(
                    activity,
                    this,
                    compositeSubscription,
                    uriPath,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    @Override
    public void onSuccessGetHuntRide(HuntRideSchema huntRideSchema) {
        if (IView != null) {
            IView.hideProgress();
            IView.setItemShareRide(huntRideSchema);
            IView.viewSuccessShareRide();
        }
    }

    @Override
    public void onErrorGetHuntRide(String toastMessage) {
        if (IView != null) {
            IView.hideProgress();
            IView.viewErrorShareRide(toastMessage);
        }
    }

    @Override
    public void onFailureGetHuntRide() {
        if (IView != null) {
            IView.hideProgress();
            IView.viewFailureShareRide();
        }
    }

    /**
     * Delegates entirely to HuntRideSchema.isOwner; it reads no presenter state and works even
     * when the view is null.
     */
    public boolean checkIsOwner(String huntRiderId, HuntRideSchema huntRideSchema) {
        return HuntRideSchema.isOwner(huntRiderId, huntRideSchema);
    }

}

/*
 * Loads a user's recurring trips through ServiceGlobal and shows them in a view, using one of two
 * loading styles. progressType is set at construction and never reassigned. It picks which
 * indicator the constructor starts and which one each IShowMyTripRecurring callback later stops: 1
 * uses the progress bar, 0 a progress dialog. Any other value starts and stops no indicator, but
 * the list, error or failure is still delivered. All methods skip the view when it is null.
 */
package com.brivavik.presenter.trip;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.RecurringSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripRecurring;
import com.brivavik.webservice.interfaceView.trip.IViewRecurringTrip;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * @description         Presenter Recurring Trip
 */

public class PresenterRecurringTrip implements IShowMyTripRecurring {

    private Activity activity;
    private Context context;
    private IViewRecurringTrip iView;
    // 1: progress bar, 0: progress dialog
    private int progressType;

    /**
     * For example, progressType 1 calls showProgress and initView now and hideProgress in a later
     * callback, while progressType 0 calls showProgressDialog now and hideProgressDialog later.
     */
    public PresenterRecurringTrip(Activity activity, IViewRecurringTrip iView, int progressType) {
        this.iView = iView;
        this.activity = activity;
        context = this.activity.getApplicationContext();
        this.progressType = progressType;

        if (iView != null) {
            if (progressType == 1) {
                showProgressBar();
            } else if (progressType == 0) {
                showProgressDialog();
            }
        }
    }

    /**
     * Reached only from the constructor after the null check; initView runs only in this bar
     * style, never in the dialog style.
     */
    private void showProgressBar() {
        iView.showProgress();
        iView.initView();
    }

    private void showProgressDialog() {
        iView.showProgressDialog();
    }

    /**
     * The uid and the freshly read access token go to ServiceGlobal with this presenter, which
     * then receives the result through its callbacks.
     */
    public void recurringTrip(String uid, CompositeSubscription subscription){
        if (iView != null) {
            ServiceGlobal.myTripRecurring(
                    activity,
                    this,
                    subscription,
                    uid,
                    AuthenticationPreference.getAccessToken(context)
            );
        }
    }

    @Override
    public void onSuccesShowMyTripRecurring(List<RecurringSchema> recurringSchemaList) {
        if (iView != null) {
            if (progressType == 1) {
                iView.hideProgress();
            } else if (progressType == 0) {
                iView.hideProgressDialog();
            }

            iView.setItems(recurringSchemaList);
            iView.viewSuccessRecurring();
        }
    }

    @Override
    public void onErrorShowMyTripRecurring(String toast_message) {
        if (iView != null) {
            if (progressType == 1) {
                iView.hideProgress();
            } else if (progressType == 0) {
                iView.hideProgressDialog();
            }

            iView.viewErrorRecurring(toast_message);
        }
    }

    @Override
    public void onFailureShowMyTripRecurring() {
        if (iView != null) {
            if (progressType == 1) {
                iView.hideProgress();
            } else if (progressType == 0) {
                iView.hideProgressDialog();
            }

            iView.viewFailureRecurring();
        }
    }
}

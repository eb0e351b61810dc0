/*
 * Drives a notification-center screen. The constructor puts the view into its loading state.
 * requestDataNoficationCenter sends the filter map and the stored access token through
 * ServiceGlobal, passing this presenter as the callback, and the three on...NotificationCenter
 * methods end the loading state with a success, error or failure display. Every method does
 * nothing when the view is null.
 */
package com.brivavik.presenter;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.NotificationSchema;
import com.brivavik.webservice.API;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowNotificationCenter;
import com.brivavik.webservice.interfaceView.IView;

import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class Presenter implements IShowNotificationCenter{
    private Context context;

    private Activity activity;

    private IView iView;

    public Presenter(Activity activity, IView iView){
        this.iView = iView;
        this.activity = activity;
        // The application context is used only to read the access token; ServiceGlobal is given
        // the activity itself.
        this.context = activity.getApplicationContext();

        if(this.iView != null) {
            // The loading indicator is raised only here; the request method does not raise it
            // again, and each callback below lowers it.
            this.iView.showProgress();
            this.iView.initView();
        }
    }

    public void requestDataNoficationCenter(CompositeSubscription compositeSubscription, Map<String, String> filterQueries, API api){
        if(iView == null)
            return;

        // The filters go to the service unchanged, and the token is read from preferences on each
        // call, so a token stored between requests is picked up.
        ServiceGlobal.showNotificationCenter(activity, this, compositeSubscription, api, filterQueries,
                AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessShowNotificationCenter(List<NotificationSchema> data) {
        if(iView == null)
            return;

        // Items are handed over before the success display and before progress is hidden, so the
        // view already holds the list when it switches state.
        iView.setItems(data);
        iView.viewSuccessData();
        iView.hideProgress();
    }

    @Override
    public void onErrorShowNotificationCenter(String message) {
        if(iView == null)
            return;

        iView.hideProgress();
        iView.viewErrorData(message);
    }

    @Override
    public void onFailureNotificationCenter() {
        if(iView == null)
            return;

        iView.hideProgress();
        iView.viewFailureData();
    }

}

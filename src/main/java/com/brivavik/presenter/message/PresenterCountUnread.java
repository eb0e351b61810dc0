/*
 * Asks ServiceGlobal for a user's number of unread messages, using the stored access token, and
 * hands the count to an IViewCountUnread. Only success is handled here, and no progress is shown.
 * The activity drives the request, while its application context is kept only for reading the
 * token.
 */
package com.brivavik.presenter.message;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.message.ICountUnread;
import com.brivavik.webservice.interfaceView.message.IViewCountUnread;

import rx.subscriptions.CompositeSubscription;

public class PresenterCountUnread implements ICountUnread {

    private Activity activity;
    private Context context;
    private IViewCountUnread iView;

    public PresenterCountUnread(Activity activity, IViewCountUnread iView){
        this.activity = activity;
        context = activity.getApplicationContext();
        this.iView = iView;
    }

    public void countUnread(String userID, CompositeSubscription compositeSubscription){
        ServiceGlobal.checkCountUnread(activity, this, compositeSubscription, userID,
                AuthenticationPreference.getAccessToken(context));
    }


    /**
     * The count is set on the view before viewSuccessCountUnread signals that it is ready.
     */
    @Override
    public void onSuccessCountUnread(int unreadCount) {
        if (iView != null){
            iView.setItemsCountUnread(unreadCount);
            iView.viewSuccessCountUnread();
        }
    }


}

/*
 * Loads the buddy message list through ServiceGlobal and passes the result to an IViewMessage. The
 * caller supplies the API instance and the subscription container, and the stored access token is
 * added here. The constructor shows progress and initialises the view. Every callback hides
 * progress before passing on the list, the error or the failure.
 */
package com.brivavik.presenter.message;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.webservice.API;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.message.IMessage;
import com.brivavik.webservice.interfaceView.message.IViewMessage;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PresenterBuddyMessage implements IMessage {

    private Activity activity;
    private Context context;
    private IViewMessage iView;

    public PresenterBuddyMessage(Activity activity, IViewMessage iView){
        this.activity = activity;
        context = activity.getApplicationContext();
        this.iView = iView;

        if (iView != null){
            iView.showProgress();
            iView.initView();
        }
    }

    /**
     * This method has no null check on the view, unlike the callbacks, so the request is sent even
     * when iView is null and its result is then dropped by the guarded callbacks.
     */
    public void requestMessages(String userID, CompositeSubscription compositeSubscription, API api){
        ServiceGlobal.requestBuddyMessage(activity, this, compositeSubscription, api, userID,
                AuthenticationPreference.getAccessToken(context));
    }

    /**
     * Progress is hidden first, then the list is set, then success is signalled.
     */
    @Override
    public void onSuccessMessages(List<BuddyMessageSchema> list) {
        if (iView != null) {
            iView.hideProgress();
            iView.setItems(list);
            iView.viewSuccessMessages();
        }
    }

    /**
     * The server message goes to viewErrorMessages; only a failed connection ends in viewFailureMessages.
     */
    @Override
    public void onErrorMessages(String message) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorMessages(message);
        }
    }

    @Override
    public void onFailureMessages() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureMessages();
        }
    }
}

/*
 * Requests the BuddyMessageSchema list that ServiceGlobal's online-message call returns for a
 * user, using the stored access token, and passes it to an IViewOnlineMessage. The request is sent
 * whether or not there is a view. Only success is handled, and no progress is shown. The given
 * context serves both the request and the token lookup.
 */
package com.brivavik.presenter.message;

import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.message.IOnlineMessage;
import com.brivavik.webservice.interfaceView.message.IViewOnlineMessage;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PresenterOnlineMessage implements IOnlineMessage {

    private Context context;
    private IViewOnlineMessage iView;

    public PresenterOnlineMessage(Context context, IViewOnlineMessage iView){
        this.context = context;
        this.iView = iView;
    }

    public void requestIsOnline(String userID, CompositeSubscription compositeSubscription){
        ServiceGlobal.requestIsOnlineMessage(context, this, compositeSubscription, userID,
                AuthenticationPreference.getAccessToken(context));
    }


    @Override
    public void onSuccessOnlineMessage(List<BuddyMessageSchema> list) {
        if (iView != null) {
            iView.setItemsOnlineMessage(list);
            iView.viewSuccessOnlineMessage();
        }
    }
}

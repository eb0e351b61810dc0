/*
 * Looks up a UserSchema for a chat ID through ServiceGlobal's online-user call, using the stored
 * access token, and passes it to an IViewOnlineUser. The key is a chat ID, not the user ID that
 * PresenterOnlineMessage uses. Only success is handled, with no progress indicator, and a null
 * view simply drops the result.
 */
package com.brivavik.presenter.message;

import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.message.IOnlineUser;
import com.brivavik.webservice.interfaceView.message.IViewOnlineUser;

import rx.subscriptions.CompositeSubscription;

public class PresenterOnlineUser implements IOnlineUser {

    private Context context;
    private IViewOnlineUser iView;

    public PresenterOnlineUser(Context context, IViewOnlineUser iView){
        this.context = context;
        this.iView = iView;
    }

    public void requestIsOnline(String idChat, CompositeSubscription compositeSubscription){
        ServiceGlobal.requestIsOnlineUser(context, this, compositeSubscription, idChat,
                AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessOnlineUser(UserSchema userSchema) {
        if (iView != null) {
            iView.setItemsOnlineUser(userSchema);
            iView.viewSuccessOnlineUser();
        }
    }
}

/*
 * Requests the chat record for a user through ServiceGlobal and hands the returned
 * ChatMessageSchema to an IViewChatId. Only a success callback is implemented here, and no
 * progress indicator is shown or hidden. The context is stored as given and used both for the
 * request and for reading the access token.
 */
package com.brivavik.presenter.message;

import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.message.IChatId;
import com.brivavik.webservice.interfaceView.message.IViewChatId;

import rx.subscriptions.CompositeSubscription;

public class PresenterChatId implements IChatId {

    private Context context;
    private IViewChatId iView;

    public PresenterChatId(Context context, IViewChatId iView){
        this.context = context;
        this.iView = iView;
    }

    /**
     * The request goes out whether or not a view was supplied.
     */
    public void requstChatId(String userID, CompositeSubscription compositeSubscription){
        ServiceGlobal.requestChatId(context, this, compositeSubscription, userID,
                AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessChatId(ChatMessageSchema chatMessageSchema) {
        if (iView != null) {
            iView.setItemsChatId(chatMessageSchema);
            iView.viewSuccessChatId();
        }
    }
}

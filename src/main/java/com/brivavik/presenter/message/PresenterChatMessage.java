/*
 * Loads one page of messages in a chat through ServiceGlobal and passes the result to an
 * IViewChatMessage. The constructor shows progress and initialises the view. requestChatMessage
 * sends the user ID, chat ID, page number and stored access token. Each callback hides progress
 * before delivering the list, the error message or the failure. The request goes out even with a
 * null view, and the callbacks then do nothing.
 */
package com.brivavik.presenter.message;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.message.IChatMessage;
import com.brivavik.webservice.interfaceView.message.IViewChatMessage;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PresenterChatMessage implements IChatMessage {

    private Activity activity;
    private Context context;
    private IViewChatMessage iView;

    public PresenterChatMessage(Activity activity, IViewChatMessage iView){
        this.activity = activity;
        context = activity.getApplicationContext();
        this.iView = iView;

        if (iView != null){
            iView.showProgress();
            iView.initView();
        }
    }

    public void requestChatMessage(String userID, String chatID, int page, CompositeSubscription compositeSubscription){
        ServiceGlobal.requestChatMessage(activity, this, compositeSubscription, userID, chatID, page,
                AuthenticationPreference.getAccessToken(context));
    }

    /**
     * The same list is passed twice, first to setItems and then to viewSuccessChatMessages, so the
     * view gets it both as stored items and with the success signal.
     */
    @Override
    public void onSuccessChatMessages(List<ChatMessageSchema> list) {
        if (iView != null) {
            iView.hideProgress();
            iView.setItems(list);
            iView.viewSuccessChatMessages(list);
        }
    }

    @Override
    public void onErrorChatMessages(String message) {
        if (iView != null) {
            iView.hideProgress();
            iView.viewErrorChatMessages(message);
        }
    }

    @Override
    public void onFailureChatMessages() {
        if (iView != null) {
            iView.hideProgress();
            iView.viewFailureChatMessages();
        }
    }
}

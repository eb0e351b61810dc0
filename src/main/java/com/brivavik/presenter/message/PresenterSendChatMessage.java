/*
 * Sends one chat message through ServiceGlobal with the stored access token and reports the
 * outcome to an IViewSendChatMessage. The schema given to the success callback is set on the view
 * before viewSuccessSendChat. No progress is shown or hidden here, so any sending state belongs to
 * the view.
 */
package com.brivavik.presenter.message;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.message.ISendChatMessage;
import com.brivavik.webservice.interfaceView.message.IViewSendChatMessage;

import rx.subscriptions.CompositeSubscription;

public class PresenterSendChatMessage implements ISendChatMessage {

    private Activity activity;
    private Context context;
    private IViewSendChatMessage iView;

    public PresenterSendChatMessage(Activity activity, IViewSendChatMessage iView){
        this.activity = activity;
        context = activity.getApplicationContext();
        this.iView = iView;
    }

    public void sendChatMessage(ChatMessageSchema chatMessageSchema, CompositeSubscription compositeSubscription){
        ServiceGlobal.sendChatMessage(activity, this, compositeSubscription, chatMessageSchema,
                AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessSendChatMessage(ChatMessageSchema chatMessageSchema) {
        if (iView != null) {
            iView.setItemsSendChat(chatMessageSchema);
            iView.viewSuccessSendChat();
        }
    }

    /**
     * The argument reaches viewErrorSendChat unchanged; nothing here interprets it.
     */
    @Override
    public void onErrorSendChatMessage(String errCode) {
        if (iView != null) iView.viewErrorSendChat(errCode);
    }

    /**
     * A failure carries no detail, so the view gets only the signal.
     */
    @Override
    public void onFailureSendChatMessage() {
        if (iView != null) iView.viewFailureSendChat();
    }
}

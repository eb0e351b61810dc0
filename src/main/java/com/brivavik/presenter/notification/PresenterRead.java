/*
 * Relays a request to mark notification-center items as read and passes the server's answer back
 * to an IViewNotificationRead. requestReadNotifCenter hands the caller's parameter map and the
 * stored access token to ServiceGlobal, with this presenter as the callback object. The three
 * callback methods then forward success data, an error message or a failure to the view. Every
 * method first checks the view, so a presenter built with a null view sends no request and ignores
 * any result.
 */
package com.brivavik.presenter.notification;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.NotificationSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.notification.INotificationRead;
import com.brivavik.webservice.interfaceView.notification.IViewNotificationRead;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class PresenterRead implements INotificationRead {
    private Context context;
    private IViewNotificationRead iView;
    private Activity activity;

    public PresenterRead(Context context, IViewNotificationRead iView) {
        this.context = context;
        this.iView = iView;
    }

    /**
     * The access token is read from AuthenticationPreference on each call, so a request uses
     * whatever token is stored at that moment.
     */
    public void requestReadNotifCenter(CompositeSubscription subscription, Map<String, String> map) {
        if (iView != null) {
            ServiceGlobal.readNotificationCenter(context, this, subscription, map, AuthenticationPreference.getAccessToken(context));
        }
    }

    @Override
    public void onSuccessNotificationRead(NotificationSchema notification) {
        if (iView != null) {
            // Items are handed over before the success notice so the view already holds the data
            // when it reacts.
            iView.setItemsNotificationRead(notification);
            iView.viewSuccessNotificationRead();
        }
    }

    @Override
    public void onErrorNotificationRead(String error) {
        if (iView != null) {
            iView.viewErrorNotificationRead(error);
        }
    }

    @Override
    public void onFailureNotificationRead() {
        if (iView != null) {
            iView.viewFailureNotificationRead();
        }
    }
}

/*
 * Fetches a list of announcements for a view. requestAnnouncement forwards the index and the
 * stored access token to ServiceGlobal with this presenter as the callback. The success, error and
 * failure methods pass each outcome straight to the view, and no progress state is handled here.
 */
package com.brivavik.presenter.announcement;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.AnnouncementSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.announcement.IAnnouncement;
import com.brivavik.webservice.interfaceView.announcement.IViewAnnouncement;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PresenterAnnouncement implements IAnnouncement {

    public Activity activity;

    public Context context;

    public IViewAnnouncement iView;

    public PresenterAnnouncement(Activity activity, IViewAnnouncement iView){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;
    }

    public void requestAnnouncement(CompositeSubscription compositeSubscription, int index){
        // Unlike the callbacks, this has no null check on the view, so the request is sent even
        // without one and its result is then dropped.
        ServiceGlobal.checkAnnouncements(activity, this, compositeSubscription, index,
                AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessAnnouncements(List<AnnouncementSchema> data) {
        if(iView != null) {
            iView.viewSuccessAnnouncements(data);
        }
    }

    @Override
    public void onErrorAnnouncements(String message) {
        if(iView != null) {
            iView.viewErrorAnnouncements(message);
        }
    }

    @Override
    public void onFailureAnnouncements() {
        if(iView != null) {
            iView.viewFailureAnnouncements();
        }
    }
}

/*
 * Fetches a single announcement by its id. requestAnnouncement passes the id string and the stored
 * access token to ServiceGlobal with this presenter as the callback, and each on...Announcement
 * method forwards the result to the view when one is set.
 */
package com.brivavik.presenter.announcement;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.AnnouncementSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.announcement.IAnnouncementId;
import com.brivavik.webservice.interfaceView.announcement.IViewAnnouncementId;

import rx.subscriptions.CompositeSubscription;

public class PresenterAnnouncementId implements IAnnouncementId {

    public Activity activity;

    public Context context;

    public IViewAnnouncementId iView;

    public PresenterAnnouncementId(Activity activity, IViewAnnouncementId iView){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;
    }

    public void requestAnnouncement(CompositeSubscription compositeSubscription, String id){
        // The String argument selects the checkAnnouncements overload for one item, as opposed to
        // the int index used by PresenterAnnouncement; the request goes out even if the view is
        // null.
        ServiceGlobal.checkAnnouncements(activity, this, compositeSubscription, id,
                AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSuccessAnnouncement(AnnouncementSchema data) {
        if(iView != null) {
            iView.viewSuccessAnnouncement(data);
        }
    }

    @Override
    public void onErrorAnnouncement(String message) {
        if(iView != null) {
            iView.viewErrorAnnouncement(message);
        }
    }

    @Override
    public void onFailureAnnouncement() {
        if(iView != null) {
            iView.viewFailureAnnouncement();
        }
    }
}

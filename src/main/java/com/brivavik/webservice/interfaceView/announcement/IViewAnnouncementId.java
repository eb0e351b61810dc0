/*
 * Has the same three-way callback shape as the list variant, but success carries a single
 * AnnouncementSchema.
 */
package com.brivavik.webservice.interfaceView.announcement;

import com.brivavik.schema.AnnouncementSchema;

public interface IViewAnnouncementId {

    void viewSuccessAnnouncement(AnnouncementSchema announcementSchema);
    void viewErrorAnnouncement(String msg);
    void viewFailureAnnouncement();

}

/*
 * Declares callbacks that deliver a list of AnnouncementSchema on success, a String message on
 * error, or nothing on failure.
 */
package com.brivavik.webservice.interfaceView.announcement;

import com.brivavik.schema.AnnouncementSchema;

import java.util.List;

public interface IViewAnnouncement {

    void viewSuccessAnnouncements(List<AnnouncementSchema> announcementSchema);
    void viewErrorAnnouncements(String msg);
    void viewFailureAnnouncements();

}

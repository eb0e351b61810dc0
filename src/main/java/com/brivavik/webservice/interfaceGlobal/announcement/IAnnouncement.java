/*
 * Callbacks for an announcement list: success receives the list, error a message string, failure
 * no argument.
 */
package com.brivavik.webservice.interfaceGlobal.announcement;

import com.brivavik.schema.AnnouncementSchema;

import java.util.List;

public interface IAnnouncement {
    void onSuccessAnnouncements(List<AnnouncementSchema> data);
    void onErrorAnnouncements(String error);
    void onFailureAnnouncements();
}

/*
 * Callbacks for a single announcement: success receives one schema, error a message, failure
 * nothing.
 */
package com.brivavik.webservice.interfaceGlobal.announcement;

import com.brivavik.schema.AnnouncementSchema;

public interface IAnnouncementId {
    void onSuccessAnnouncement(AnnouncementSchema data);
    void onErrorAnnouncement(String error);
    void onFailureAnnouncement();
}

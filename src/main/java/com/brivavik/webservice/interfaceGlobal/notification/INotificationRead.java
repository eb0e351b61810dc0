package com.brivavik.webservice.interfaceGlobal.notification;

import com.brivavik.schema.NotificationSchema;

/**
 * Callbacks for a notification read result: success receives a notification schema, error a
 * string, failure nothing.
 */
public interface INotificationRead {
    void onSuccessNotificationRead(NotificationSchema data);
    void onErrorNotificationRead(String error);
    void onFailureNotificationRead();
}

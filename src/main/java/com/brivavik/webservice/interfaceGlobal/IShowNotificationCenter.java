/*
 * Success delivers a list of NotificationSchema, error a message string, and failure carries no
 * data at all.
 */
package com.brivavik.webservice.interfaceGlobal;

import com.brivavik.schema.NotificationSchema;

import java.util.List;

public interface IShowNotificationCenter {
    void onSuccessShowNotificationCenter(List<NotificationSchema> notificationSchemas);
    void onErrorShowNotificationCenter(String message);
    void onFailureNotificationCenter();
}

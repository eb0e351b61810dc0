/*
 * Declares success, error-with-message and failure callbacks plus an Object-typed setter, with no
 * setup or progress methods.
 */
package com.brivavik.webservice.interfaceView.notification;

public interface IViewNotificationRead {

    void viewSuccessNotificationRead();
    void viewErrorNotificationRead(String msg);
    void viewFailureNotificationRead();
    void setItemsNotificationRead(Object mData);
}

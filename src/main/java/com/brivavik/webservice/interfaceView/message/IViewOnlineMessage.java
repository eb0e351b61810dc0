/*
 * Declares only a no-argument success callback and an Object-typed setItemsOnlineMessage setter.
 */
package com.brivavik.webservice.interfaceView.message;

public interface IViewOnlineMessage {

    void viewSuccessOnlineMessage();
    void setItemsOnlineMessage(Object mData);
}

/*
 * Declares only a no-argument success callback and an Object-typed setItemsCountUnread setter.
 */
package com.brivavik.webservice.interfaceView.message;

public interface IViewCountUnread {

    void viewSuccessCountUnread();
    void setItemsCountUnread(Object mData);
}
